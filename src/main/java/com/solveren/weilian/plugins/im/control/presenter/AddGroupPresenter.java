/*
 * Drives a create-group screen: it keeps the member list chosen elsewhere, asks AddGroupModel to
 * create the group, and turns the outcome into toasts and navigation. Two events feed it. A
 * chooseContactorEvent replaces the member list and triggers a layout refresh, and a newGroupEvent
 * carries the creation status. Both pass through the inner handler, where handleMessageFunc does
 * all the view work, hiding the loading dialog before reporting the outcome. The constructor's
 * context must also implement IAddGroupAction.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;

import com.solveren.common.utils.ToastUtils;
import com.solveren.weilian.plugins.im.control.impl.IAddGroupAction;
import com.solveren.weilian.plugins.im.control.model.AddGroupModel;
import com.solveren.weilian.plugins.im.control.model.IAddGroupModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddGroupPresenter extends IMBasePresenter {

    /**
     * Handler codes: 33 refreshes the member layout from datasource, and 34 reports a creation
     * result held in arg1.
     */
    public static final int MSG_UPDATE_MEMBER = 33;
    public static final int MSG_UPDATE_NEWGROUP = 34;

    private IAddGroupAction impl = null;
    private IAddGroupModel imodel = null;

    /**
     * Starts empty and is replaced as a whole, never merged, by each accepted
     * chooseContactorEvent; getDatasource exposes this live list rather than a copy.
     */
    private List<ContactorVO> datasource = new ArrayList<ContactorVO>();

    public AddGroupPresenter(Context context) {
        this.mcontext = context;
        this.impl = (IAddGroupAction) context;
        updateMessageHander = new InnerHandler(this);
        this.imodel = new AddGroupModel();
    }

    public List<ContactorVO> getDatasource() {
        return datasource;
    }


    public void onEventAsync(IMAPPEvents.chooseContactorEvent ccev) {
        if (ccev != null) {
            int status = ccev.getStatus();
            // Only the add-choose-result status is accepted, and a null list leaves the current
            // members in place.
            if (status == IMAPPEvents.chooseContactorEvent.STATUS_ADD_CHOOSE_RESULT) {
                List<ContactorVO> tmpLst = ccev.getData();
                if (tmpLst != null) {
                    datasource = tmpLst;
                    if (updateMessageHander != null) {
                        updateMessageHander.sendEmptyMessage(MSG_UPDATE_MEMBER);
                    }
                }
            }
        }
    }


    public void onEventAsync(IMAPPEvents.newGroupEvent gev) {
        if (gev != null) {
            int status = gev.getStatus();
            Message msg = new Message();
            msg.what = MSG_UPDATE_NEWGROUP;
            msg.arg1 = status;
            // Success attaches the group info map; other statuses attach a text, either "group
            // already exists" or "creation failed, please try again later".
            if (status == IMAPPEvents.newGroupEvent.STATUS_SUCCESS) {
                HashMap<String, String> groupinfo = gev.getData();
                msg.obj = groupinfo;
            } else if (status == IMAPPEvents.newGroupEvent.STATUS_EXIST) {
                msg.obj = "群组已存在";
            } else {
                msg.obj = "创建失败，请稍后再试";
            }
            if (updateMessageHander != null) {
                updateMessageHander.sendMessage(msg);
            }
        }
    }

    public void createGroup(String groupname, String description, List<ContactorVO> data, boolean cansavetoimserver) {
        if (imodel != null) {
            imodel.createGroup(groupname, description, data, cansavetoimserver);
        }
    }


    private void updateLayout(List<ContactorVO> data) {
        if (impl != null) {
            impl.updateLayout(data);
        }
    }


    private void showToast(String str) {
        // Uses the application context, so the toast does not depend on the screen's context.
        ToastUtils.displayToast(mcontext.getApplicationContext(), str);
    }

    private void hideLoadDialog() {
        if (impl != null) {
            impl.hideInnerDialog();
        }
    }

    private void go2GChatActivity(String groupjid, String groupname) {
        if (impl != null) {
            impl.go2GChatAndFinish(groupjid, groupname);
        }
    }

    @Override
    protected void handleMessageFunc(BasePresenter obj, Message msg) {
        AddGroupPresenter theActivity = (AddGroupPresenter) obj;
        if (theActivity != null) {
            if (msg.what == MSG_UPDATE_MEMBER) {
                // Reads this presenter's datasource field, which the chooseContactorEvent handler
                // set before posting the message.
                theActivity.updateLayout(datasource);
            } else if (msg.what == MSG_UPDATE_NEWGROUP) {
                // The dialog is hidden first for every outcome, so a failed creation never leaves
                // the loading dialog showing.
                theActivity.hideLoadDialog();
                int status = msg.arg1;
                if (status == IMAPPEvents.newGroupEvent.STATUS_SUCCESS) {
                    // On success it shows "created successfully!" and then opens the group chat
                    // using the map's roomJid and roomName entries. A null map shows the toast
                    // without navigating.
                    HashMap<String, String> groupinfo = (HashMap<String, String>) msg.obj;
                    theActivity.showToast("创建成功！");
                    if (groupinfo != null) {
                        String groupjid = groupinfo.get("roomJid");
                        String groupname = groupinfo.get("roomName");
                        theActivity.go2GChatActivity(groupjid, groupname);
                    }
                } else if (status == IMAPPEvents.newGroupEvent.STATUS_EXIST) {
                    theActivity.showToast("群组已存在");
                } else {
                    // Any status other than success or exists counts as a failure.
                    theActivity.showToast("创建失败，请稍后再试");
                }
            }
        }
    }

}
