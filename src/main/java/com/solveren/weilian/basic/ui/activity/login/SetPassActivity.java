/*
 * Lets the user finish resetting a password by entering an SMS verification code, a new password
 * and its confirmation. A click on the right button validates the three inputs into fields, shows
 * a loading dialog and issues a request tagged COMMIT_CODE. doInBackground reads those fields for
 * the call, so they must be set before request runs. onSuccess and onFailure match the same code
 * to close the dialog and, on success, send the user back to the login screen.
 */
package com.solveren.weilian.basic.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.MD5Utils;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.models.response.FindPasswordResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;

/**
 * Function: 输入验证码，输入密码界面
 */
public class SetPassActivity extends NetworkBaseActivity implements View.OnClickListener{
    private ImageButton btn_left;
    private Button btn_right;
    private EditText edit_username;
    private EditText edit_pass;
    private EditText edit_confirmpass;
    /**
     * Request code that ties request, doInBackground, onSuccess and onFailure together for the
     * code-and-password submission; any other code falls through to the base class.
     */
    private final int COMMIT_CODE=0x84d;// 提交验证码和新密码

    /**
     * Set in initViews (username) and onClick (the rest), then read by doInBackground when the
     * request runs.
     */
    private String username;
    private String code;
    private String pass;
    private String confirmpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_setpass);

        initViews();
    }

    private void initViews() {
        // Passed as received to the server call; if the extra is absent this stays null and is
        // sent as null.
        username = getIntent().getStringExtra("username");
        edit_username = (EditText)findViewById(R.id.edit_username);
        edit_pass = (EditText)findViewById(R.id.edit_pass);
        edit_confirmpass = (EditText)findViewById(R.id.edit_confirmpass);
        btn_left = (ImageButton)findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (Button)findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        UserAction action = new UserAction(this);
        Object result;
        switch (requsetCode) {
            case COMMIT_CODE:
                // The session id comes from the shared WeiLian properties, and the password is
                // sent only after passing through MD5Utils.encrypt, never as typed.
                String sessionId = WeiLian.getProperty("sessionId");
                // 提交验证码和新密码
                result = action.findPasswordStepTwo(sessionId, username, code, MD5Utils.encrypt(pass));
                break;
            default:
                // Codes this screen does not own are left to the parent activity.
                result = super.doInBackground(requsetCode);
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);

        switch (requestCode) {
            case COMMIT_CODE:
                // The dialog is closed before any check, so it disappears even when the result is
                // null or reports an error.
                hideLoadDialog();
                // A null result closes the dialog but shows no message to the user.
                if (result != null) {
                    FindPasswordResponse responseData = (FindPasswordResponse) result;
                    // On success the login screen is opened and this one finished, so Back does
                    // not return here; otherwise the server's message is shown and the user stays.
                    if (responseData.isGZSuccess()) {
                        NToast.longToast(this, "恭喜您，修改密码成功！");
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        NToast.longToast(this, responseData.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);

        switch (requestCode) {
            case COMMIT_CODE:
                // Any failure shows one fixed retry message, whatever the state or result.
                hideLoadDialog();
                NToast.longToast(this, "修改密码失败，请重试！");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // 校验参数
                code = edit_username.getText().toString();
                pass = edit_pass.getText().toString();
                confirmpass = edit_confirmpass.getEditableText().toString();
                // Checks run in order and stop at the first problem: code present, password
                // present, password at least 6 characters, confirmation present, then both equal.
                // The code is read from the field named edit_username.
                if (TextUtils.isEmpty(code)){
                    NToast.longToast(this,"请输入短信验证码");
                    return;
                }
                if (TextUtils.isEmpty(pass)){
                    NToast.longToast(this,"请输入密码");
                    return;
                }
                // Length counts characters, so "abc12" (5) is rejected and "abc123" (6) passes.
                if (pass.length()<6){
                    NToast.longToast(this,"密码至少6位");
                    return;
                }
                if (TextUtils.isEmpty(confirmpass)){
                    NToast.longToast(this,"请输入确认密码");
                    return;
                }
                // Exact, case-sensitive comparison: "Abc123" and "abc123" do not match.
                if (!pass.equals(confirmpass)){
                    NToast.longToast(this,"密码与确认密码不一致");
                    return;
                }
                // Shown only once every check passes; onSuccess or onFailure for COMMIT_CODE
                // closes it.
                showLoadDialog("请求中...");
                request(COMMIT_CODE);


                break;
        }
    }

}
