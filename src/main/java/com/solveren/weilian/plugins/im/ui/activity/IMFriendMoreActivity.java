/*
 * Shows a "more settings" screen for one contact. From it the user can open the contact's details,
 * start a discussion group, clear the chat history or delete the friend. onCreate reads the
 * contact's JID, registers with EventBus and asks ContactorManager for the contact's details. The
 * replies come back as main-thread events: the detail event fills the header and then asks
 * FriendsManager whether this is a friend, whose event shows or hides the delete button. A
 * successful delete event removes the friend request and messages and closes the screen.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.core.common.LruCacheManager;
import com.solveren.common.utils.StringUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.FriendRequestManager;
import com.solveren.weilian.plugins.im.control.FriendsManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.event.IMMessageEvent;
import com.solveren.weilian.plugins.im.ui.activity.contactor.ContactorDetailActivity;
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IMFriendMoreActivity extends NetworkBaseActivity implements View.OnClickListener {

    private LinearLayout mLayout, addgroup, detmsglayout;
    private CircleImageView icon;
    private TextView name, job;
    private Button detmsg;
    private TitleHeaderBar titleBar;

    /**
     * Holds the contacts loaded by showVCardInfo and is passed to the member picker; it stays
     * empty until the detail event arrives, and each detail event adds another entry.
     */
    private List<ContactorVO> contactList = new ArrayList<ContactorVO>();

    /**
     * userid holds the full JID from the intent and is used for messages and friend calls; fjid
     * holds the user-name part derived from it.
     */
    private String fjid, userid;

    private String sourceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_friend_more);
        this.getWindow().setBackgroundDrawable(null);
        Intent intentData = getIntent();
        // The extra named "fjid" is stored in userid, not in the field of that name.
        userid = intentData.getStringExtra("fjid");
        fjid = SEIMSdkHelper.getUserNameByJid(userid);
        // Passed along with the contact detail request.
        sourceName = getClass().getSimpleName();
        initview();
        syncContactorDetail();
    }

    private void initview() {
        // ContactorManager is initialised here because syncContactorDetail, which runs after
        // initview, calls it.
        ContactorManager.getInstance().init(getApplicationContext());
        mLayout = (LinearLayout) findViewById(R.id.relati_avatar);
        addgroup = (LinearLayout) findViewById(R.id.function_line);
        icon = (CircleImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.text_name);
        job = (TextView) findViewById(R.id.text_job);
        detmsg = (Button) findViewById(R.id.deleteBtn);
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        detmsglayout = (LinearLayout) findViewById(R.id.deletemsg_line);

        titleBar.setTitleText("更多设置");
        mLayout.setOnClickListener(this);
        addgroup.setOnClickListener(this);
        detmsg.setOnClickListener(this);
        detmsglayout.setOnClickListener(this);

        // Registering before syncContactorDetail sends its request means the replies reach the
        // onEventMainThread handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击头像查看好友详情
            case R.id.relati_avatar:
                Intent t = new Intent();
                t.setClass(this, ContactorDetailActivity.class);
                // The detail screen gets the user-name form fjid, not the full JID.
                t.putExtra("showPosition", false);
                t.putExtra("userJid", fjid);
                t.putExtra("isFriend", false);
                startActivity(t);
                break;
            // 创建讨论组
            case R.id.function_line:
                AppDialog msgDialog = new AppDialog(this);
                msgDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {

                    @Override
                    public void itemClick(int type) {
                        // Only item type 1 from the dialog goes on to open the member picker.
                        if (type == 1) {
                            // The contact list goes to ChooseMemberActivity through the shared LRU
                            // cache, not the intent; removing the key first replaces any list left
                            // there earlier.
                            LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
                            LruCacheManager.getInstance().put(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY, contactList);
                            Intent intent = new Intent(IMFriendMoreActivity.this, ChooseMemberActivity.class);
                            // ACTIVITY_GCHAT_CREATE_DISCUSS selects the picker mode used for starting a
                            // discussion group from a friend.
                            intent.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_CREATE_DISCUSS);
                            startActivity(intent);
                        }

                    }
                });
                msgDialog.showblueBtn("提示", "讨论组为临时性质，成员如果5天内没有留言，讨论组会自动解散。", "确定", "取消");
                break;
            case R.id.deletemsg_line:
                AppDialog dialog = new AppDialog(this);
                dialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {

                    @Override
                    public void itemClick(int type) {
                        if (type == 1) {
                            // Deletes by full JID and posts the delete event only when the SDK
                            // reports success.
                            Boolean result = SEIMSdk.getInstance().deleteMessageByUserJid(userid);
                            if (result) {
                                EventBus.getDefault().post(
                                        new IMMessageEvent(IMMessageEvent.MessageType.EVENT_MESSAGE_DELETE, result));
                            }
                        }
                    }
                });
                dialog.show("删除聊天记录?");
                break;
            case R.id.deleteBtn:
                final AppDialog appDialog = new AppDialog(this);
                appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {

                    @Override
                    public void itemClick(int type) {
                        // The result arrives later as a deleteFriendEvent, handled below.
                        if (type == 1)
                            FriendsManager.getInstance().deleteFriend(userid);
                    }
                });
                appDialog.show("删除好友?");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * fjid must be numeric; otherwise Long.parseLong throws NumberFormatException in onCreate.
     */
    private void syncContactorDetail() {
        ContactorManager.getInstance().getContactorDetail(getApplicationContext(),
                Long.valueOf(Long.parseLong(fjid)),
                ContactorManager.getInstance().getRequestCode(), true, sourceName);
    }

    /**
     * Reacts only to a success status with a non-null list, and shows just the first contact of
     * that list.
     */
    public void onEventMainThread(IMAPPEvents.loadContactorDetailEvent event) {
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS) {
                List<ContactorVO> list = event.getData();
                if (list != null) {
                    ContactorVO cvo = list.get(0);
                    showVCardInfo(cvo);
                }
            }
        }
    }

    /**
     * The name falls back to userJid when empty. The avatar is loaded only for a non-empty URL;
     * otherwise the icon keeps its layout image.
     */
    private void showVCardInfo(ContactorVO info) {
        if (info != null) {
            if (StringUtils.notEmpty(info.name)) {
                name.setText(info.name);
            } else {
                name.setText(info.userJid);
            }
            String avatar = info.iconUrl;
            if (StringUtils.notEmpty(avatar)) {
                ImageLoader.getInstance().displayImage(avatar, icon,
                        DisplayImageOptionsUtil.getUserAvatarNormalDisplayIO());
            }
            // After adding the contact, the friend check is started; its answer arrives as an
            // isFriendEvent.
            contactList.add(info);
            FriendsManager.getInstance().isFriend(userid);
        }
    }

    public void onEventMainThread(IMAPPEvents.deleteFriendEvent event) {
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.deleteFriendEvent.STATUS_SUCCESS) {
                ToastUtils.displayToast(this, "删除成功");
                // The owner is the logged-in user name read from the SDK, and it pairs with userid
                // to find the friend request to delete.
                String owner = SEIMSdk.getInstance()
                        .getProperty("loginUserName");
                FriendRequestManager.getInstance().deleteRequest(this, userid, owner);
                SEIMSdk.getInstance().deleteMessageByUserJid(userid);
                finish();
            } else {
                ToastUtils.displayToast(this, "删除失败，请稍后再试");
            }
        }
    }

    public void onEventMainThread(IMAPPEvents.isFriendEvent event) {
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.isFriendEvent.STATUS_SUCCESS) {
                // The delete button is shown only on a success status; any other status hides it.
                detmsg.setVisibility(View.VISIBLE);
            } else {
                detmsg.setVisibility(View.GONE);
            }
        }
    }
}
