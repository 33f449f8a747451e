/*
 * Drives a rename-group screen. changeGroupName forwards the new name, broadcast list,
 * description, save flag and icon to ChangeGroupNameModel, and the result returns as a
 * changeGroupNameEvent. The event handler hides the loading dialog at once, then posts the status
 * through the inner handler. There handleMessageFunc shows a toast and closes the screen only on
 * success. The constructor's context must implement IChangeGroupNameAction.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;

import com.solveren.common.utils.ToastUtils;
import com.solveren.weilian.plugins.im.control.impl.IChangeGroupNameAction;
import com.solveren.weilian.plugins.im.control.model.ChangeGroupNameModel;
import com.solveren.weilian.plugins.im.control.model.IChangeGroupNameModel;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import java.util.List;

public class ChangeGroupNamePresenter extends IMBasePresenter {


    public static final int MSG_UPDATE_GROUPNAME = 49;

    private IChangeGroupNameAction impl = null;
    private IChangeGroupNameModel imodel = null;


    public ChangeGroupNamePresenter(Context context) {
        this.mcontext = context;
        this.impl = (IChangeGroupNameAction) context;
        updateMessageHander = new InnerHandler(this);
        this.imodel = new ChangeGroupNameModel();
    }


    public void changeGroupName(Context context, String jid, String roomname, List<String> bordercastinfo, String description, boolean canBeSaved, String icon) {
        if (imodel != null) {
            imodel.changeGroupName(context, jid, roomname, bordercastinfo, description, canBeSaved, icon);
        }
    }


    private void showToast(String msg) {
        // Uses the stored context directly, unlike AddGroupPresenter's application-context toast.
        ToastUtils.displayToast(this.mcontext, msg);
    }

    private void hideInnerDialog() {
        if (impl != null) {
            impl.hideInnerDialog();
        }
    }


    public void onEventAsync(IMAPPEvents.changeGroupNameEvent changeGroupNameEv) {
        // Runs before the null check, so the dialog is hidden even when the event is null or no
        // handler exists.
        this.hideInnerDialog();
        if (changeGroupNameEv != null && updateMessageHander != null) {
            Message msg = new Message();
            msg.arg1 = changeGroupNameEv.getStatus();
            msg.what = MSG_UPDATE_GROUPNAME;
            updateMessageHander.sendMessage(msg);
        }
    }


    private void finish() {
        if (impl != null) {
            impl.finishWindow();
        }
    }

    @Override
    protected void handleMessageFunc(BasePresenter obj, Message msg) {
        ChangeGroupNamePresenter theActivity = (ChangeGroupNamePresenter) obj;
        if (theActivity != null && msg.what == MSG_UPDATE_GROUPNAME) {
            int status = msg.arg1;
            if (status == IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS) {
                // On success the toast reads "modified successfully" and the window closes. On any
                // other status it reads "modification failed, please try again later" and the
                // screen stays open for a retry.
                theActivity.showToast("修改成功");
                theActivity.finish();
            } else {
                theActivity.showToast("修改失败，请稍后再试");
            }
        }
    }

}
