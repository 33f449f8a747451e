/*
 * Binds a phone number with a verification code that the launching intent supplies under the
 * "code" extra. onCreate captures that code, and a click on btn_save reads the typed number and
 * calls request(SAVE_CODE). doInBackground then sends both with the saved sessionId through
 * UserAction.updatePhoneStepTwo. On a server success it shows a toast and opens UserInfoActivity;
 * otherwise it shows the server message or a retry prompt.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

/**
 * 绑定手机号
 */
public class UpdatePhoneStepTwoActivity extends NetworkBaseActivity implements View.OnClickListener
{
    private EditText usernameEt;
    private String username, code;
    /**
     * The only request code handled here; other codes fall through to the base class in
     * doInBackground and are ignored in the callbacks.
     */
    private final int SAVE_CODE = 0x176c;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read once at creation and reused unchanged for every save attempt; getStringExtra gives
        // null when the extra is absent.
        code = intent.getStringExtra("code");
        setContentView(R.layout.base_activity_updatephonesteptwo);
        initView();
    }

    private void initView()
    {
        initTitle();
        usernameEt = (EditText) findViewById(R.id.edit_username);
    }

    private void initTitle()
    {
        TitleHeaderBar titleHeaderBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        titleHeaderBar.setTitleText("绑定手机号");
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException
    {
        switch (requsetCode)
        {
            case SAVE_CODE:
                UserAction action = new UserAction(this);
                String sessionid = WeiLian.getProperty("sessionId");
                return action.updatePhoneStepTwo(sessionid, username, code);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result)
    {
        super.onSuccess(requestCode, result);
        switch (requestCode)
        {
            case SAVE_CODE:
                if (result != null)
                {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isGZSuccess())
                    {
                        NToast.longToast(this, "绑定成功");
                        Intent intent = new Intent(this, UserInfoActivity.class);
                        // UserInfoActivity is started with no extras, so the new number is not
                        // passed to it.
                        startActivity(intent);
                    } else
                    {
                        NToast.longToast(this, res.getMessage());
                    }
                }
                // The dialog is hidden on every success path, including a null result, which shows
                // no toast.
                hideLoadDialog();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result)
    {
        super.onFailure(requestCode, state, result);
        switch (requestCode)
        {
            case SAVE_CODE:
                hideLoadDialog();
                NToast.longToast(this, "绑定失败，请重试");
                break;
        }
    }

    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.btn_save:
                // Only emptiness is checked here; unlike the send step in the first screen, the
                // number's format is not validated.
                username = usernameEt.getText().toString().trim();
                if (TextUtils.isEmpty(username))
                {
                    NToast.longToast(this, "请输入新手机号码");
                } else
                {
                    showLoadDialog("请求中...");
                    request(SAVE_CODE);
                }
                break;
        }
    }
}
