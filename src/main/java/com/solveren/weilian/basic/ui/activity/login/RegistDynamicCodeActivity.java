/*
 * First registration step: validates a mobile number, requests an SMS code with registerStepOne
 * through the base activity's request cycle, and on success stores the returned session id and
 * opens RegistActivity with the number and the id. This screen stays open underneath;
 * RegistActivity closes it through ActivityPageManager once registration ends.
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
import com.solveren.common.utils.CommonUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.models.response.RegisterStepOneResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;

/**
 * 注册相关模块，填写注册动态代码
 */
public class RegistDynamicCodeActivity extends NetworkBaseActivity implements View.OnClickListener {
    private ImageButton btnLeft;
    private Button btnRight;
    private EditText editUsername;
    private String username;
    /**
     * Identifies the send-code request in doInBackground, onSuccess and onFailure.
     */
    private final int SEND_CODE = 5995;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_regist_dynamiccode);
        initViews();
    }

    private void initViews() {
        editUsername = (EditText) this.findViewById(R.id.edit_username);
        btnLeft = (ImageButton) this.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (Button) this.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object o = null;
        switch (requsetCode) {
            case SEND_CODE: //发送验证码
                UserAction action = new UserAction(this);
                o = action.registerStepOne(username);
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
            case SEND_CODE: //发送验证码结果
                // A null result shows no message, but the dialog is still hidden below.
                if (result != null) {
                    RegisterStepOneResponse res = (RegisterStepOneResponse) result;
                    if (res.isGZSuccess()) {
                        //发送成功，返回 sessionId
                        sessionId = res.getData();
                        WeiLian.setProperty("sessionId", sessionId);
                        NToast.longToast(this, "发送短信验证码成功！请注意查收");
                        Intent intent = new Intent(this, RegistActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("sessionId", sessionId);
                        // This activity is not finished here, so going Back from RegistActivity
                        // returns to it.
                        startActivity(intent);
                    } else {
                        NToast.longToast(this, res.getMessage());
                    }
                }
                hideLoadDialog();
                break;
        }
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case SEND_CODE:
                hideLoadDialog();
                NToast.longToast(this, "发送短信验证码失败，请重试");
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
                // The number must be non-empty and pass CommonUtils.isMobileNumber; either failure
                // shows a toast and sends nothing.
                username = editUsername.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    NToast.longToast(this, "请输入手机号");
                    return;
                }
                if (!CommonUtils.isMobileNumber(username)) {
                    NToast.longToast(this, "手机号码格式错误,请输入正常的号码");
                    return;
                }
                showLoadDialog("请求中...");
                request(SEND_CODE);
                break;
        }
    }


}
