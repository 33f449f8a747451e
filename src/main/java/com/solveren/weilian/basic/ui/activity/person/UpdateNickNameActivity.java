/*
 * Edits one profile field on its own screen, chosen by the "changetype" extra: "region",
 * "signature", "note", "email", or the nickname when the extra is missing or any other value. A
 * note goes straight to the IM SDK as a roster rename and returns through its callback. Every
 * other field is sent by request(CHANGE_CODE): doInBackground resends the whole profile taken from
 * the intent extras with the edited value in its place, and onSuccess stores that value locally
 * and returns it to the caller. The save click writes modifyNameStr before either path starts, and
 * both paths read it afterwards.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateNickNameActivity extends NetworkBaseActivity implements View.OnClickListener {
    /**
     * These fields hold the caller's current profile values, because each update resends all of
     * them and only the edited one changes.
     */
    private String sex = "";
    private String photo = "";
    private String nickName = "";
    private String changeType = "";
    private String address = "";
    private String signature = "";
    private String notename = "";
    private String userJid = "";
    private String emial = "";
    private String backgroundImg = "";// 背景图
    private String jid = "";

    private EditText nameModifyEt;
    /**
     * Set by the save click and read later by the note callback, doInBackground and onSuccess.
     */
    private String modifyNameStr;

    /**
     * Cap for the nickname and region fields; the signature uses 30 and note and email have no
     * length filter.
     */
    private static final int NICKNAME_MAX_LENGTH = 10;
    private final int CHANGE_CODE = 6754;

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sex = getIntent().getStringExtra("sex");
        photo = getIntent().getStringExtra("photo");
        nickName = getIntent().getStringExtra("nickName");
        address = getIntent().getStringExtra("address");
        signature = getIntent().getStringExtra("signature");
        changeType = getIntent().getStringExtra("changetype");
        notename = getIntent().getStringExtra("notename");
        userJid = getIntent().getStringExtra("userJid");
        emial = getIntent().getStringExtra("email");
        backgroundImg = getIntent().getStringExtra("backgroundImg");
        // The current user's id, used as a suffix on the local property keys in onSuccess.
        jid = WeiLian.getProperty("userId");
        setContentView(R.layout.base_activity_nickmodify);
        initViews();
    }

    private void initViews() {
        initTitle();
    }

    private void initTitle() {
        TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        nameModifyEt = (EditText) this.findViewById(R.id.nickModifyEt);
        String str = "";
        // Each branch sets the title, the input limits and the text to prefill from the matching
        // extra.
        if (StringUtils.notEmpty(changeType) && changeType.equals("region")) {
            titleBar.setTitleText("修改地区");
            nameModifyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NICKNAME_MAX_LENGTH)});
            if(!TextUtils.isEmpty(address)){
                str = address;
            }
        } else if (StringUtils.notEmpty(changeType) && changeType.equals("signature")) {
            titleBar.setTitleText("修改签名");
            nameModifyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            if(!TextUtils.isEmpty(signature)){
                str = signature;
            }
        } else if (StringUtils.notEmpty(changeType) && changeType.equals("note")) {
            titleBar.setTitleText("修改备注");
            if(!TextUtils.isEmpty(notename)){
                str = notename;
            }
        } else if (StringUtils.notEmpty(changeType) && changeType.equals("email")) {
            titleBar.setTitleText("修改邮箱");
            nameModifyEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            if(!TextUtils.isEmpty(emial)){
                str = emial;
            }
        } else {
            titleBar.setTitleText("修改昵称");
            nameModifyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NICKNAME_MAX_LENGTH)});
            if(!TextUtils.isEmpty(nickName)){
                str = nickName;
                // Prefill is cut to fit the filter: a 12-character nickname keeps its first 10
                // characters.
                if (str.length() > NICKNAME_MAX_LENGTH) {
                    str = nickName.substring(0, NICKNAME_MAX_LENGTH);
                }
            }
        }
        if (!TextUtils.isEmpty(str)) {
            nameModifyEt.setText(str);
            // Puts the cursor after the prefilled text.
            nameModifyEt.setSelection(str.length());
        }

        titleBar.getRightTextView().setText("保存");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Surrounding spaces are dropped before the value is checked and sent.
                modifyNameStr = nameModifyEt.getText().toString().trim();
                if (TextUtils.isEmpty(modifyNameStr)) {
                }
                // The email format is checked only when the field is not empty, so an empty email
                // still goes on to the server request.
                if (StringUtils.notEmpty(changeType) && changeType.equals("email") && StringUtils.notEmpty(modifyNameStr)
                        && !emailFormat(modifyNameStr)) {
                    NToast.longToast(UpdateNickNameActivity.this, "请输入正确的邮箱");
                } else {
                    if (StringUtils.notEmpty(changeType) && changeType.equals("note")) {
                        // Notes skip the server request and the loading dialog; the IM SDK renames
                        // the contact and reports back through this callback.
                        SEIMSdk.getInstance().renameRosterItem(userJid, modifyNameStr, new SEIMSdk.SEIMOperationCallback() {
                            @Override
                            public void response(int eventType, Object result) {
                                // TYPE_RENAME_ROSTER_ITEM: 修改备注的回调事件
                                if (eventType == SEIMSdk.SEIMOperationCallback.TYPE_RENAME_ROSTER_ITEM) {
                                    // The callback result is treated as a Boolean; true means the
                                    // rename succeeded.
                                    boolean res = (Boolean) result;
                                    if (res) {
                                        // The new note goes back in the "name" extra of the launch
                                        // intent, and the event tells other screens which contact
                                        // changed.
                                        Intent data = getIntent();
                                        data.putExtra("name", modifyNameStr);
                                        setResult(RESULT_OK, data);
                                        EventBus.getDefault().post(new IMAPPEvents.updateFriendnoteEvent(
                                                IMAPPEvents.updateFriendnoteEvent.STATUS_SUCCESS, userJid));// 通知好友备注已更新
                                        finish();
                                    } else {
                                        tost("修改备注失败，请重试！");
                                    }
                                }
                            }
                        });
                    } else {
                        // The loading dialog stays up until onSuccess or onFailure hides it.
                        showLoadDialog("请求中...");
                        request(CHANGE_CODE);
                    }
                }
            }
        });
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        UserAction action = new UserAction(this);
        switch (requsetCode) {
            case CHANGE_CODE:
                // The session id and real name are read when the request runs in the background.
                String sessionId = WeiLian.getProperty("sessionId");
                String curName = WeiLian.getProperty("presh_key_realname");
                // Each branch sends the same full argument list; the edited value takes the slot
                // that the other branches fill with address, signature, email or nickName.
                if (StringUtils.notEmpty(changeType) && changeType.equals("region")) {
                    return action.updateUserInfo(sessionId, curName, nickName, sex, photo, modifyNameStr, signature,
                            emial, backgroundImg);
                } else if (StringUtils.notEmpty(changeType) && changeType.equals("signature")) {
                    return action.updateUserInfo(sessionId, curName, nickName, sex, photo, address, modifyNameStr,
                            emial, backgroundImg);
                } else if (StringUtils.notEmpty(changeType) && changeType.equals("email")) {
                    return action.updateUserInfo(sessionId, curName, nickName, sex, photo, address, signature,
                            modifyNameStr, backgroundImg);
                } else {
                    return action.updateUserInfo(sessionId, curName, modifyNameStr, sex, photo, address, signature,
                            emial, backgroundImg);
                }
            default:
                return super.doInBackground(requsetCode);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The base handler runs first for every request code, before the CHANGE_CODE handling.
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case CHANGE_CODE:
                hideLoadDialog();
                // A null result only hides the dialog; no toast is shown and the screen stays
                // open.
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isGZSuccess()) {
                        NToast.longToast(this, "保存成功");
                        // The nickname key has no suffix, while the others append the user id,
                        // e.g. "presh_key_email" + "u1".
                        if (StringUtils.isEmpty(changeType)) {
                            WeiLian.setProperty("presh_key_nickname", modifyNameStr);
                        } else if (StringUtils.notEmpty(changeType) && changeType.equals("signature")) {
                            WeiLian.setProperty("presh_key_signature" + jid, modifyNameStr);
                        } else if (StringUtils.notEmpty(changeType) && changeType.equals("email")) {
                            WeiLian.setProperty("presh_key_email" + jid, modifyNameStr);
                        } else if (StringUtils.notEmpty(changeType) && changeType.equals("region")) {
                            WeiLian.setProperty("presh_key_address" + jid, modifyNameStr);
                        }
                        // The caller receives both the new value and the change type, so one
                        // result handler can tell which field changed.
                        Intent data = getIntent();
                        data.putExtra("name", modifyNameStr);
                        data.putExtra("changetype", changeType);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        NToast.longToast(this, res.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case CHANGE_CODE:
                hideLoadDialog();
                // On failure the screen stays open with the entered text, so the user can retry.
                NToast.longToast(this, "修改个人信息失败，请重试！");
                break;
        }
    }


    private void tost(String value) {
        NToast.longToast(this, value);
    }

    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {


    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // The keyboard is hidden against the edit field's window before the activity pauses.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {

            imm.hideSoftInputFromWindow(nameModifyEt.getWindowToken(), 0);
        }

        super.onPause();
    }

    public static boolean emailFormat(String email) {
        boolean tag = true;
        final String pattern1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        // find() is used, but the ^ and $ anchors still require the whole string to match.
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }
}
