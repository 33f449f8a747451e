/*
 * Registers a new account from the mobile number and session id handed over by the code-request
 * screen, then signs the user in. On click, the password, the confirmation and the SMS code are
 * checked, and REGIST_CODE is sent through the base activity's request/doInBackground/onSuccess
 * cycle. A successful reply fills sessionId, userId and rowData, saves profile values as WeiLian
 * properties and starts an SEIMSdk login; the login result comes back through mHandler, which then
 * requests GET_RONLIAN_CODE. The RonLian reply either re-initialises SDKCoreHelper, which then
 * calls onRegistResult, or goes straight to registerSuccess. That method saves the login state and
 * opens MainActivity.
 */
package com.solveren.weilian.basic.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sd.core.common.ActivityPageManager;
import com.sd.core.common.parse.JsonMananger;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.RegisterData;
import com.solveren.weilian.basic.models.RonLianInfo;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.models.response.RegisterResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.response.RonLianInfoResponse;

/**
 * 注册相关模块，注册静态代码
 */
public class RegistActivity extends NetworkBaseActivity implements View.OnClickListener, SDKCoreHelper.RegistCallBack {
    private ImageButton btn_left;
    private Button btn_right;
    private EditText edit_pass, edit_confirmpass, edit_code;
    /**
     * sessionId and loginAccount come from the intent, code and loginPwd are read on click, and
     * userId, account and a new sessionId are set by the register reply; every later step reads
     * these, so they must be filled in that order.
     */
    private String code, sessionId, userId, account, loginPwd, loginAccount, confirmpass;
    /**
     * Request codes that tie each background call in doInBackground to its branch in onSuccess and
     * onFailure.
     */
    private final int REGIST_CODE = 0x01;
    private final int ACTION_LOGIN_OPENFIRE = 0x03;
    private final int GET_TIPS_AFTER_REGISTER = 0x04;
    private final int GET_RONLIAN_CODE = 0x05;
    /**
     * Built from the register reply and later extended with the RonLian fields; registerSuccess
     * dereferences it, which is only reached after the register success branch has set it.
     */
    private UserInfoRowData rowData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_regist);
        initViews();
    }


    /**
     * Reads the extras that RegistDynamicCodeActivity puts on the intent ("username", "sessionId")
     * and wires both title buttons to onClick.
     */
    private void initViews() {
        Intent intent = this.getIntent();
        sessionId = intent.getStringExtra("sessionId");
        loginAccount = intent.getStringExtra("username");
        edit_code = (EditText) this.findViewById(R.id.edit_code);
        edit_pass = (EditText) this.findViewById(R.id.edit_pass);
        edit_confirmpass = (EditText) this.findViewById(R.id.edit_confirmpass);
        btn_left = (ImageButton) this.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (Button) this.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object o = null;
        UserAction action = new UserAction(this);
        switch (requsetCode) {
            case REGIST_CODE:
                o = action.register(loginAccount, loginPwd, code, sessionId);
                break;
            case GET_TIPS_AFTER_REGISTER: {
                o = action.fetchTipsAfterRegister(sessionId);
            }
            break;

            case GET_RONLIAN_CODE: {
                o = action.getRonLianInfo(sessionId, userId);
            }
            break;
            default:
                o = super.doInBackground(requsetCode);
                break;
        }
        return o;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case REGIST_CODE:
                if (result != null) {
                    RegisterResponse res = (RegisterResponse) result;
                    // The reply was parsed but the server may still refuse, for example because of
                    // a wrong SMS code; that case shows the server's own message and hides the
                    // dialog.
                    if (res.isGZSuccess()) {
                        //注册成功，返回 相关账号信息
                        NToast.longToast(this, "注册成功！");

                        RegisterData data = res.getData();
                        sessionId = data.getSessionId();
                        account = data.getAccount();
                        userId = data.getUserId();
                        String bgUrl = data.getBackgroundImg();
                        // The background image is stored only when the server returns one,
                        // prefixed with the image root, so "bg.jpg" is saved as
                        // USER_HEADIMG_ROOT_URL + "bg.jpg" under a key ending in the userId.
                        if (!TextUtils.isEmpty(bgUrl)) {
                            bgUrl = Constants.USER_HEADIMG_ROOT_URL + bgUrl;
                            WeiLian.setProperty("presh_key_perbgimg" + userId, bgUrl);
                        }
                        //把用户信息存储到实体中，然后存入内存通讯录里面，以备下次用；
                        rowData = new UserInfoRowData();
                        rowData.setAccount(data.getAccount());
                        rowData.setAddress(data.getAddress());
                        rowData.setBackgroundImg(data.getBackgroundImg());
                        rowData.setEmail(data.getEmail());
                        rowData.setMobile(data.getMobile());
                        rowData.setName(data.getName());
                        rowData.setNick(data.getNick());
                        rowData.setPhoto(data.getPhoto());
                        rowData.setSessionId(data.getSessionId());
                        rowData.setSex(data.getSex());
                        rowData.setUserName(data.getUserName());
                        rowData.setSignature(data.getSignature());
                        // Most of these keys are suffixed with userId so that each account keeps
                        // its own values; the photo key is not.
                        WeiLian.setProperty("presh_key_email" + userId, data.getEmail());
                        WeiLian.setProperty("presh_key_address" + userId, data.getAddress());
                        WeiLian.setProperty("presh_key_photo", data.getPhoto());
                        WeiLian.setProperty("presh_key_signature" + userId, data.getSignature());

                        Log4j.debug("~~~~~~~  注册成功，返回供轴信息");
                        Log4j.debug("~~~~~~~  sessionId=" + sessionId);
                        Log4j.debug("~~~~~~~  account=" + account);
                        Log4j.debug("~~~~~~~  userId=" + userId);
                        // rowData was just assigned, so the cache write always happens here.
                        if (rowData != null) {
                            UserInfoCacheManager.putUserInfo(userId, res.key, rowData);
                        }
                        WeiLian.setProperty("presh_key_wlcode", rowData.getUserName());
                        WeiLian.setProperty("presh_key_nickname", rowData.getNick());
                        WeiLian.setProperty("presh_key_realname", rowData.getName());
                        WeiLian.setProperty("presh_key_mobelphone", rowData.getMobile());
                        String iconUrl = rowData.getPhoto();
                        // Unlike the background image, the head image is saved even when empty;
                        // the root prefix is added only when there is a path.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            iconUrl = Constants.USER_HEADIMG_ROOT_URL + iconUrl;
                        }
                        WeiLian.setProperty("presh_key_headimg" + userId, iconUrl);
                        Log4j.debug("~~~~~~~  getrealname=" + rowData.getName());
                        Log4j.debug("~~~~~~~  getnickname=" + rowData.getNick());
                        Log4j.debug("~~~~~~~  getHeadImg=" + rowData.getPhoto());
                        //注册成功以后，登录openfire
                        updateMessage("登录中...");
                        Log4j.debug("~~~~~~~ 登录openfire  userId=" + userId);
                        // Logs in with userId rather than the typed account. The listener wraps
                        // the result code in a Message with ACTION_LOGIN_OPENFIRE and hands it to
                        // mHandler, which continues the flow.
                        SEIMSdk.getInstance().login(userId, loginPwd, new SEIMSdk.SEIMLoginStatusListener() {
                            @Override
                            public void response(SEIMSdk.SEIMLoginStatusListener.ErrorCode result) {
                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = ACTION_LOGIN_OPENFIRE;
                                mHandler.handleMessage(msg);
                            }
                        });
                    } else {
                        this.hideLoadDialog();
                        NToast.longToast(this, res.getMessage());
                    }
                } else {
                    NToast.longToast(this, "注册失败,请稍后再试");
                    hideLoadDialog();
                }
                break;

            case GET_TIPS_AFTER_REGISTER:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if ("0".equals(res.getStatus())) {
                        Log4j.debug("~~~~~~~  触发系统推送App提示消息成功");
                    }
                }
                break;

            // Only a "0" status with non-null data and a non-null rowData takes the SDK path. A
            // null result, any other status, null data or a missing rowData all go straight to
            // registerSuccess, because the account is already registered and logged in.
            case GET_RONLIAN_CODE:
                if (result != null) {
                    RonLianInfoResponse res = (RonLianInfoResponse) result;
                    String status = res.getStatus();
                    if ("0".equals(status)) {
                        RonLianInfo data = res.getData();
                        if (data == null) {
                            registerSuccess();
                        } else {
                            if (rowData == null) {
                                registerSuccess();
                                return;
                            }
                            rowData.setCOuterUserId(data.getCOuterUserId());
                            rowData.setCOuterUserToken(data.getCOuterUserToken());
                            rowData.setCOuterUserVopId(data.getCOuterUserVopId());
                            rowData.setOutpwd(data.getOutpwd());
                            // The four RonLian values are saved as properties before the SDK
                            // restarts.
                            WeiLian.setProperty("sub_account", rowData.getCOuterUserId());
                            WeiLian.setProperty("sub_token", rowData.getCOuterUserToken());
                            WeiLian.setProperty("voip_account", rowData.getCOuterUserVopId());
                            WeiLian.setProperty("voip_password", rowData.getOutpwd());
                            // The callback is set before unInitial/init, so the init outcome
                            // reaches onRegistResult, which finishes the flow; registerSuccess is
                            // not called here.
                            SDKCoreHelper.getInstance().setRegistCallback(this);
                            SDKCoreHelper.getInstance().unInitial();
                            SDKCoreHelper.getInstance().init();
                        }
                    } else {
                        registerSuccess();
                    }
                } else {
                    registerSuccess();
                }
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        hideLoadDialog();
        switch (requestCode) {
            case REGIST_CODE: //注册失败
                NToast.longToast(this, "注册失败,请稍后再试");
                break;

            case GET_RONLIAN_CODE:
                registerSuccess();
                break;
        }
    }

    /**
     * The account exists but the IM login did not succeed, so the user is sent to LoginActivity
     * with the account prefilled, and both registration screens are closed.
     */
    private void onRegisterSuccessButLoginFail() {
        NToast.longToast(this, "注册成功！请重新登录");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("pre_login_account", loginAccount);
        startActivity(intent);
        ActivityPageManager.getInstance().finishActivity(RegistDynamicCodeActivity.class);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;

            // The checks run in a fixed order and each one stops at the first problem without
            // sending a request; for example, "12345" passes the empty check but fails the
            // six-character minimum.
            case R.id.btn_right:
                code = edit_code.getText().toString();
                loginPwd = edit_pass.getText().toString();
                confirmpass = edit_confirmpass.getEditableText().toString();
                if (TextUtils.isEmpty(loginPwd)) {
                    NToast.longToast(this, "请输入密码");
                    return;
                }
                if (loginPwd.length() < 6) {
                    NToast.longToast(this, "密码至少6位");
                    return;
                }
                if (TextUtils.isEmpty(confirmpass)) {
                    NToast.longToast(this, "请输入确认密码");
                    return;
                }
                if (!(loginPwd.equals(confirmpass))) {
                    NToast.longToast(this, "密码与确认密码不一致");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    NToast.longToast(this, "短信验证码不能为空");
                    return;
                }
                // sessionId only comes from the intent, so an empty value means the code-request
                // step did not hand one over.
                if (TextUtils.isEmpty(sessionId)) {
                    NToast.longToast(this, "绑定手机错误，请重新绑定");
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    NToast.longToast(this, "无网络服务，请检查网络设置");
                    return;
                }
                showLoadDialog("注册中...");
                request(REGIST_CODE);
                break;
        }

    }


    @Override
    public void onRegistResult(int reason, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadDialog();
                try {
                    if (reason == SDKCoreHelper.WHAT_ON_CONNECT) {
                        Log4j.debug("~~~~  容联云通讯注册成功");
                    } else if (reason == SDKCoreHelper.WHAT_ON_DISCONNECT || reason == SDKCoreHelper.WHAT_INIT_ERROR) {
                        Log4j.debug("~~~~  容联云通讯注册失败... errorMsg=" + msg);

                    } else {
                        Log.i(SDKCoreHelper.TAG, "Sorry , can't handle a message " + msg);
                    }
                } catch (Exception e) {
                }
                SDKCoreHelper.getInstance().setRegistCallback(null);
                registerSuccess();
            }
        });

    }

    /**
     * Final step of every successful path: saves the login state, applies this user's notification
     * settings, syncs the roster, saves rowData as JSON, opens MainActivity and closes the login
     * and registration screens.
     */
    private void registerSuccess() {
        try {
            hideLoadDialog();
            WeiLian.setProperty("login", "true");
            WeiLian.setProperty("current_login_account", loginAccount);
            WeiLian.setProperty("current_login_pwd", loginPwd);
            WeiLian.setProperty("current_login_userjid", userId);
            WeiLian.setProperty("sessionId", sessionId);
            WeiLian.setProperty("userId", userId);

            // These keys put userId in front, unlike the suffixed keys written at registration.
            String Slientvalue = WeiLian.getProperty(userId + "presh_key_ring");
            String Vibravalue = WeiLian.getProperty(userId + "presh_key_vibera");
            // notifyFlag counts the settings that are explicitly not "true". An empty value counts
            // as enabled, so with ring "false" and vibration "false" the flag reaches 2 and
            // message notification is switched off; with ring empty, sound stays on and the flag
            // stays below 2.
            int notifyFlag = 0;
            if (TextUtils.isEmpty(Slientvalue)) {
                SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
                SEIMSdk.getConfigInstance().setSlientNotify(false);
            } else {
                if ("true".equalsIgnoreCase(Slientvalue)) {
                    SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
                    SEIMSdk.getConfigInstance().setSlientNotify(false);
                } else {
                    notifyFlag++;
                    SEIMSdk.getConfigInstance().setSlientNotify(true);
                }
            }
            if (TextUtils.isEmpty(Vibravalue)) {
                SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
                SEIMSdk.getConfigInstance().setVibraNotify(true);
            } else {
                if ("true".equalsIgnoreCase(Vibravalue)) {
                    SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
                    SEIMSdk.getConfigInstance().setVibraNotify(true);
                } else {
                    notifyFlag++;
                    SEIMSdk.getConfigInstance().setVibraNotify(false);
                }
            }
            if (notifyFlag == 2) {
                SEIMSdk.getConfigInstance().setMessageNotifyOn(false);
            }
            SEIMSdk.getInstance().syncRosterInfo(null);

            //保存用户信息
            rowData.setSessionId(sessionId);
            rowData.setCurrent_login_account(loginAccount);
            rowData.setCurrent_login_pwd(loginPwd);
            rowData.setCurrent_login_userjid(userId);
            // The JSON includes any RonLian fields added earlier, plus the current credentials set
            // just above.
            WeiLian.setProperty("user_info", JsonMananger.beanToJson(rowData));
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            // 登陆成功结束界面，
            ActivityPageManager.getInstance().finishActivity(RegistDynamicCodeActivity.class);
            ActivityPageManager.getInstance().finishActivity(LoginActivity.class);
            finish();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the IM login result through a direct handleMessage call from the login listener.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_LOGIN_OPENFIRE: //登陆openfire
                    // WeiLian.logout() runs for every login result, before the error code is
                    // checked.
                    WeiLian.logout();
                    SEIMSdk.SEIMLoginStatusListener.ErrorCode errorCode = (SEIMSdk.SEIMLoginStatusListener.ErrorCode) msg.obj;
                    if (errorCode == SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS) {
                        // On success it sets IMApplication.reConnectStatus and moves on to the
                        // RonLian request, keeping the load dialog open until registerSuccess
                        // hides it.
                        IMApplication.reConnectStatus = 1;
                        Log4j.debug("~~~~~~~ 登录openfire 成功");
                        request(GET_RONLIAN_CODE); //获取容联token
                    } else {
                        hideLoadDialog();
                        onRegisterSuccessButLoginFail();
                    }
                    break;
            }
        }
    };
}
