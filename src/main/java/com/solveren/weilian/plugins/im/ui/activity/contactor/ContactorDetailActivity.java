/*
 * Shows a contact's profile and picks its actions by whether the viewer is looking at themselves,
 * a known friend or a stranger. onCreate creates the presenter and wires every clickable view to
 * one listener. The first onResume normalises the jid from the intent, shows any roster remark and
 * chooses which rows and toolbars appear. It then asks the presenter for the profile, which comes
 * back through showVCardInfo, while friendship answers come back through updateFriendView. Those
 * callbacks fill phonenum, iconUrl, targetUserVoipAccount and the nickname view, which the click
 * handlers read later, so the actions depend on loading having finished. Note edits return through
 * onActivityResult.
 */
package com.solveren.weilian.plugins.im.ui.activity.contactor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.mis.PhotoViewActivity;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.ui.activity.person.UpdateNickNameActivity;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.control.impl.IContactorDetailAction;
import com.solveren.weilian.plugins.im.control.presenter.ContactorDetailPresenter;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;

/**
 * 联系人详细信息界面
 *
 */
public class ContactorDetailActivity extends NetworkBaseActivity implements IContactorDetailAction {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.im_activity_contactor_detail);
        getWindow().setBackgroundDrawable(null);
        helper = new ContactorDetailPresenter(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume loads data, so coming back from the note editor does not reset the
        // remark that onActivityResult just set.
        if (!inited) {
            initial();
            inited = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released here, but the field keeps its reference.
        if (helper != null) {
            helper.destory();
        }
        super.onDestroy();
    }

    private ContactorDetailPresenter helper;

    private TextView userTV;
    private TextView wlaccountTV;
    private CircleImageView userimageView;
    private TextView nicknameTV;
    private TextView sexTV;
    private View telTVLayout;
    private TextView signatureTV;
    private TextView telTV;
    private ImageView chat;
    private ImageView call;
    private Button delBth;
    private LinearLayout bomToolbar;
    private TitleHeaderBar titleBar;
    private RelativeLayout addfriendLayout;
    private LinearLayout noteLayout;
    private TextView noteTV;

    private boolean inited = false;
    /**
     * Holds the full jid produced by SEIMSdkHelper.getFullJid and is passed to every action and
     * presenter call.
     */
    private String userJid = "";
    /**
     * The user-name part of the jid, used as the chat title when no nickname has loaded.
     */
    private String prefJid = "";
    /**
     * Stays empty until showVCardInfo runs, and go2AVActivity sends whatever it holds at tap time.
     */
    private String targetUserVoipAccount = "";
    private boolean isFriend = false;
    private boolean showPosition = false;


    private void initView() {
        initLayout();
        initEvents();
    }

    private void initLayout() {
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        userTV = (TextView) findViewById(R.id.ui_user_name);
        wlaccountTV = (TextView) findViewById(R.id.ui_user_userid);
        userimageView = (CircleImageView) findViewById(R.id.ui_user_icon);
        nicknameTV = (TextView) findViewById(R.id.ui_user_nickname);
        sexTV = (TextView) findViewById(R.id.ui_user_sex);
        telTV = (TextView) findViewById(R.id.ui_user_worktel);
        noteTV = (TextView) findViewById(R.id.tv_note);
        signatureTV = (TextView) findViewById(R.id.ui_user_signature);
        telTVLayout = findViewById(R.id.ui_user_worktel_layout);
        chat = (ImageView) findViewById(R.id.ui_user_message);
        call = (ImageView) findViewById(R.id.ui_user_call);
        delBth = (Button) findViewById(R.id.im_contact_detail_delBtn);
        bomToolbar = (LinearLayout) findViewById(R.id.bottom_toolbar);
        addfriendLayout = (RelativeLayout) findViewById(R.id.ui_user_addfriend_layout);
        noteLayout = (LinearLayout) findViewById(R.id.layout_note);
    }

    /**
     * A single listener dispatches on view id, with one case for each of the seven views
     * registered in initEvents.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ui_user_icon:
                    go2PhotoViewActivity();
                    break;

                case R.id.layout_note:
                    go2updatnoteActivity();
                    break;

                case R.id.ui_user_addfriend_layout:
                    go2AddFriendActivity();
                    break;

                case R.id.im_contact_detail_delBtn:
                    deleteFriend();
                    break;

                case R.id.ui_user_message:
                    go2ChatActivity();
                    break;

                case R.id.ui_user_call:
                    go2AVActivity();
                    break;

                case R.id.ui_user_worktel_layout:
                    go2VoipPhoneActivity();
                    break;

            }
        }
    };

    private void initEvents() {
        telTVLayout.setOnClickListener(clickListener);
        chat.setOnClickListener(clickListener);
        call.setOnClickListener(clickListener);
        delBth.setOnClickListener(clickListener);
        addfriendLayout.setOnClickListener(clickListener);
        userimageView.setOnClickListener(clickListener);
        noteLayout.setOnClickListener(clickListener);
    }

    private void initial() {
        userJid = getIntent().getStringExtra("userJid");
        showPosition = getIntent().getBooleanExtra("showPosition", false);
        // Both this jid and the login jid go through getFullJid, so the self check below and the
        // match in showVCardInfo compare strings in the same form.
        userJid = SEIMSdkHelper.getFullJid(userJid);
        prefJid = SEIMSdkHelper.getUserNameByJid(userJid);
        isFriend = getIntent().getBooleanExtra("isFriend", false);
        titleBar.setTitleText("详细资料");
        userTV.setText("");
        wlaccountTV.setText("微链号：");
        if (helper != null) {
            // A non-empty roster remark becomes both the shown note and the starting text for the
            // note editor. Otherwise notename stays empty.
            String remark = helper.getRosterEntryName(userJid);
            if (!TextUtils.isEmpty(remark)) {
                notename = remark;
                noteTV.setText(remark);
            }
        }
        // The add-friend row starts hidden, and only updateFriendView shows it, once a query
        // reports the user is not a friend.
        addfriendLayout.setVisibility(View.GONE);
        String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
        loginJid = SEIMSdkHelper.getFullJid(loginJid);
        // There are three cases. Viewing yourself shows neither the toolbar nor the delete button.
        // A caller-flagged friend gets the delete button with no query. A stranger gets the
        // toolbar and a friendship query whose answer later toggles the delete, note and add rows.
        if (userJid.equals(loginJid)) { //查看本人，不显示底部工具栏
            bomToolbar.setVisibility(View.GONE);
            delBth.setVisibility(View.GONE);
        } else if (isFriend) { //查看好友，不显示底部工具栏
            bomToolbar.setVisibility(View.GONE);
            delBth.setVisibility(View.VISIBLE);
        } else { //查看陌生人，且不是自己，显示底部工具栏
            bomToolbar.setVisibility(View.VISIBLE);
            if (helper != null) {
                helper.isFriend(userJid);//查询是否为好友
            }
        }
        if (helper != null) {
            // The jid must be set before loadContactorData, so that the presenter loads the
            // normalised jid and showVCardInfo's jid match succeeds.
            helper.setUserJid(userJid);
            helper.loadContactorData();
        }

    }

    /**
     * This ties the note editor's result, started in go2updatnoteActivity, to the handling in
     * onActivityResult.
     */
    private final int REQUEST_CODE_NAME = 10;
    private String notename = "";

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only an OK result for this request code changes the note. A cancelled edit leaves
        // notename and the view unchanged.
        if (requestCode == REQUEST_CODE_NAME && resultCode == RESULT_OK) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String name = data.getStringExtra("name");
                    notename = name;
                    noteTV.setText(name);
                }

            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateFriendView(int status) {
        // Only STATUS_SUCCESS counts as a friend. Every other status hides delete and note and
        // offers the add row.
        if (status == IMAPPEvents.isFriendEvent.STATUS_SUCCESS) {
            isFriend = true;
            delBth.setVisibility(View.VISIBLE);
            addfriendLayout.setVisibility(View.GONE);
            noteLayout.setVisibility(View.VISIBLE);
        } else {
            isFriend = false;
            delBth.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
            addfriendLayout.setVisibility(View.VISIBLE);
        }

    }

    private void go2AddFriendActivity() {
        Intent t = new Intent();
        // Adding a friend goes straight to the verification screen, the same target
        // AddFriendActivity uses for non-friends.
        t.setClass(this, FriendVerifyActivity.class);
        t.putExtra("userJid", userJid);
        startActivity(t);

    }

    private void go2updatnoteActivity() {
        Intent intent = new Intent(this, UpdateNickNameActivity.class);
        intent.putExtra("notename", notename);
        intent.putExtra("changetype", "note");
        intent.putExtra("userJid", userJid);
        startActivityForResult(intent, REQUEST_CODE_NAME);
    }

    private void deleteFriend() {
        AppDialog appDialog = new AppDialog(this);
        appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {

            @Override
            public void itemClick(int position) {

                // Only position 1 of the dialog starts deletion. The loading dialog shown first
                // stays up until hideInnerDialog is called.
                if (position == 1) {
                    ContactorDetailActivity.this.showLoadDialog("删除中...");
                    if (helper != null) {
                        helper.deleteFriend(userJid);
                    }
                }
            }
        });
        appDialog.show("删除好友?");
    }


    @Override
    public void showVCardInfo(ContactorVO info) {
        // Profiles for any other jid are ignored, so a callback meant for a different contact
        // cannot overwrite this screen.
        if (info != null && info.userJid.equals(userJid)) {
            // The name is shown only when it differs from the account, since the account already
            // appears on the account line.
            if (!info.account.equals(info.name)) {
                userTV.setText(info.name);
            } else {
                userTV.setText("");
            }

            nicknameTV.setText(info.extraName);
            // An empty value or "true" shows the male label and "false" shows the female label.
            // Any other value leaves the previous text in place.
            if (TextUtils.isEmpty(info.sex)) {
                sexTV.setText("男");
            } else if ("true".equalsIgnoreCase(info.sex)) {
                sexTV.setText("男");
            } else if ("false".equalsIgnoreCase(info.sex)) {
                sexTV.setText("女");
            }
            if (TextUtils.isEmpty(info.mobile)) {
                telTV.setText("");
            } else {
                if (showPosition) {
                    telTV.setText(formatMobileNumber(info.mobile));
                } else {
                    telTV.setText(formatMobileNumber(info.mobile));
                }
                // The unmasked number is kept for calling, while the view shows only the masked
                // form.
                phonenum = info.mobile;
            }
            wlaccountTV.setText("微链号：" + info.account);

            signatureTV.setText(info.signature);
            targetUserVoipAccount = info.voipAccount;
            String avatar = info.iconUrl;
            if (StringUtils.notEmpty(avatar)) {
                // iconUrl is set only for a non-empty avatar, so go2PhotoViewActivity ignores taps
                // until an avatar has loaded.
                iconUrl = avatar;
                ImageLoader.getInstance().displayImage(avatar, userimageView, DisplayImageOptionsUtil.getUserAvatarNormalDisplayIO());

            }
        }
    }

    /**
     * This masks the middle of the number. For example, "13812345678" becomes "138" + "****" +
     * "5678" = "138****5678", and a seven-character "1234567" becomes "123****".
     */
    private String formatMobileNumber(String mobile) {
        String res = "";
        if (!TextUtils.isEmpty(mobile)) {
            // 号码太短时无法打码，原样显示
            if (mobile.length() < 7) {
                return mobile;
            }
            res = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return res;
    }

    @Override
    public void hideInnerDialog() {
        hideLoadDialog();
    }

    @Override
    public void finishWindow() {
        finish();
    }

    private void go2PhotoViewActivity() {
        // With no avatar URL the tap does nothing, because PhotoViewActivity would have no picture
        // to show.
        if (!TextUtils.isEmpty(iconUrl)) {
            Intent photoViewIntent = new Intent(this, PhotoViewActivity.class);
            ArrayList<String> picUrls = new ArrayList<String>();
            picUrls.add(iconUrl);
            photoViewIntent.putStringArrayListExtra("picUrls", picUrls);
            startActivity(photoViewIntent);
        }

    }

    private String iconUrl = "";

    /**
     * 进入voip电话
     */
    protected void go2VoipPhoneActivity() {
        // Both the caller's own number, from the app property, and the contact's number must be
        // present. Each missing one gets its own toast.
        String userMobelPhone = WeiLian.getProperty("presh_key_mobelphone");
        if (TextUtils.isEmpty(userMobelPhone)) {
            Toast.makeText(ContactorDetailActivity.this, "未获取到本机号码,无法拨打电话", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(phonenum)) {
            Toast.makeText(ContactorDetailActivity.this, "未获取到对方号码,无法拨打电话", Toast.LENGTH_LONG).show();
        } else {
            // Spaces are stripped before the number is handed to the call screen as VoIPInput.
            phonenum = phonenum.replace(" ", "");
            Intent voiceIntent = new Intent(
                    ContactorDetailActivity.this,
                    CCPCallOutActivity.class);
            voiceIntent.putExtra("VoIPInput", phonenum);
            // This is the "back_talk" mode, which carries the caller's phone as srcPhone, unlike
            // the "voip_talk" mode in go2AVActivity.
            voiceIntent.putExtra("mode", "back_talk");
            voiceIntent.putExtra("srcPhone", userMobelPhone);
            startActivity(voiceIntent);
        }


    }

    /**
     * 进入voip视频通话
     */
    private void go2AVActivity() {
        Intent voiceIntent = new Intent(
                ContactorDetailActivity.this,
                CCPCallOutActivity.class);
        voiceIntent.putExtra("VoIPInput", targetUserVoipAccount);
        voiceIntent.putExtra("mode", "voip_talk");
        voiceIntent.putExtra("userjid", userJid);
        // The display name comes from the nickname view, which holds the profile's extraName and
        // is empty before the profile loads.
        String displayName = nicknameTV.getText().toString().trim();
        voiceIntent.putExtra("account", displayName);
        startActivity(voiceIntent);
    }

    private void go2ChatActivity() {
        Intent t = new Intent(getApplicationContext(), IMChatActivity.class);
        t.putExtra("userJid", userJid);
        // The trimmed nickname is used as the chat title, falling back to prefJid when it is
        // empty.
        t.putExtra("userNamae", !TextUtils.isEmpty(nicknameTV.getText().toString().trim()) ? nicknameTV.getText().toString().trim() : prefJid);
        t.putExtra("isPersistent", false);
        startActivity(t);
    }

    private String phonenum = "";

    /**
     * Asks for confirmation before dialing phonenum. Position 1 starts an ACTION_CALL intent with
     * a tel: URI, and any other position only dismisses the dialog.
     */
    private void makeCall() {
        if (StringUtils.notEmpty(phonenum)) {
            final AppDialog dio = new AppDialog(this);
            dio.setOnItemClickListener(new AppDialog.OnItemClickListener() {

                @Override
                public void itemClick(int position) {
                    if (position == 1) {
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + phonenum));
                        startActivity(intent);
                    } else if (position == 2) {
                        dio.dismiss();
                    } else {
                        dio.dismiss();
                    }
                }
            });
            dio.show("拨打号码：" + phonenum);
        }
    }


}
