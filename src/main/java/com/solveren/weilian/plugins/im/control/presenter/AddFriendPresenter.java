/*
 * Mediates a friend check between an add-friend screen and AddFriendModel. isFriend forwards the
 * keyword to the model, and the result later arrives as an isFriendEvent. Its status is packed
 * into a handler message for handleMessageFunc, which passes it to the screen's updateAddView. The
 * context given to the constructor also serves as the view.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;

import com.solveren.weilian.plugins.im.control.impl.IAddFriendAction;
import com.solveren.weilian.plugins.im.control.model.AddFriendModel;
import com.solveren.weilian.plugins.im.control.model.IAddFriendModel;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

public class AddFriendPresenter extends IMBasePresenter {

    /**
     * Message code for a friend-status update; handleMessageFunc ignores any other code.
     */
    private static final int MSG_UPDATE_ADDVIEW = 17;

    private IAddFriendAction impl = null;
    private IAddFriendModel imodel = null;

    public AddFriendPresenter(Context context) {
        this.mcontext = context;
        // The context must implement IAddFriendAction, or this cast throws ClassCastException.
        this.impl = (IAddFriendAction) context;
        updateMessageHander = new InnerHandler(this);
        this.imodel = new AddFriendModel();
    }

    public void isFriend(String keyword) {
        if (imodel != null) {
            imodel.isFriend(keyword);
        }
    }

    /**
     * A null event or a missing handler is dropped without a message, so the view is not updated.
     */
    public void onEventAsync(IMAPPEvents.isFriendEvent iev) {
        if (iev != null) {
            int status = iev.getStatus();
            if (updateMessageHander != null) {
                Message msg = new Message();
                msg.what = MSG_UPDATE_ADDVIEW;
                msg.arg1 = status;
                updateMessageHander.sendMessage(msg);
            }
        }
    }


    private void updateAddView(int status) {
        if (impl != null) {
            impl.updateAddView(status);
        }
    }


    @Override
    protected void handleMessageFunc(BasePresenter obj, Message msg) {
        AddFriendPresenter theActivity = (AddFriendPresenter) obj;
        if (theActivity != null && msg.what == MSG_UPDATE_ADDVIEW) {
            int status = msg.arg1;
            theActivity.updateAddView(status);
        }
    }
}
