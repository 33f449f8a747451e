/*
 * Changes the account's phone number in two server calls. The send button validates the new number
 * and asks UserAction to text a verification code to it, and the save button sends the number with
 * the typed code. A DownTimer started after a successful send drives onTick and onFinish, which
 * keep the send button disabled and counting down in seconds until it ends. On a successful save
 * the new number goes on the launching intent as "phone" and returns with RESULT_OK before the
 * activity closes.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.CommonUtils;
import com.solveren.common.utils.DownTimer;
import com.solveren.common.utils.DownTimerListener;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

/**
 * 修改手机号
 */
public class UpdatePhoneStepOneActivity extends NetworkBaseActivity implements View.OnClickListener, DownTimerListener
{
    private EditText usernameEt, codeEt;
    private Button sendBt, saveBt;
    private String username, code;
    private DownTimer downTimer;
    /**
     * The two codes select the call in doInBackground and the branch in onSuccess and onFailure;
     * each call reads the username and code fields that onClick set before requesting.
     */
    private final int SEND_CODE = 0x176b;
    private final int SAVE_CODE = 0x176c;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_updatephonestepone);
        initView();
    }

    private void initView()
    {
        initTitle();
        usernameEt = (EditText) findViewById(R.id.edit_username);
        codeEt = (EditText) findViewById(R.id.edit_code);
        sendBt = (Button) findViewById(R.id.btn_send);
        sendBt.setOnClickListener(this);
        saveBt = (Button) findViewById(R.id.btn_save);
        saveBt.setOnClickListener(this);
        // The timer reports back through this activity's onTick and onFinish via the listener
        // registered here.
        downTimer = new DownTimer();
        downTimer.setListener(this);
    }

    private void initTitle()
    {
        TitleHeaderBar titleHeaderBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        titleHeaderBar.setTitleText("修改手机号");
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException
    {
        UserAction action = new UserAction(this);
        String sessionid = WeiLian.getProperty("sessionId");
        switch (requsetCode)
        {
            case SEND_CODE:
                return action.updatePhoneStepOne(sessionid, username);
            case SAVE_CODE:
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
            case SEND_CODE:
                if (result != null)
                {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isGZSuccess())
                    {
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the button usable; onTick shows this value divided by 1000,
                        // so the first label is about 120.
                        downTimer.startDown(120000);
                        NToast.longToast(this, "发送短信验证码成功！请注意查收");
                    } else
                    {
                        NToast.longToast(this, res.getMessage());
                    }
                }
                // The dialog is hidden after both branches, including a null result, which shows
                // no toast.
                hideLoadDialog();
                break;
            case SAVE_CODE:
                if (result != null)
                {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isGZSuccess())
                    {
                        NToast.longToast(this, "修改成功");
                        // The caller's own intent is reused to carry the new number back, so a
                        // caller that started this screen for a result can read it from the
                        // "phone" extra.
                        Intent intent = getIntent();
                        intent.putExtra("phone", username);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else
                    {
                        NToast.longToast(this, res.getMessage());
                    }
                }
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
            case SEND_CODE:
                hideLoadDialog();
                NToast.longToast(this, "发送短信验证码失败，请重试");
                break;
            case SAVE_CODE:
                hideLoadDialog();
                NToast.longToast(this, "修改失败，请重试");
                break;
        }
    }

    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.btn_send:
                // Send checks emptiness and then format with CommonUtils.isMobileNumber before any
                // request is made.
                username = usernameEt.getText().toString().trim();
                if (TextUtils.isEmpty(username))
                {
                    NToast.longToast(this, "请输入新手机号码");
                } else if (!CommonUtils.isMobileNumber(username))
                {
                    NToast.longToast(this, "手机号码格式错误,请输入正常的号码");
                } else
                {
                    showLoadDialog("请求中...");
                    request(SEND_CODE);
                }
                break;
            case R.id.btn_save:
                // Save re-reads the number from the field, so it sends whatever is typed now, not
                // necessarily the number the code went to, and only checks that it is not empty.
                username = usernameEt.getText().toString().trim();
                code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(username))
                {
                    NToast.longToast(this, "请输入新手机号码");
                } else if (TextUtils.isEmpty(code))
                {
                    NToast.longToast(this, "请输入验证码");
                } else
                {
                    showLoadDialog("请求中...");
                    request(SAVE_CODE);
                }
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        // Disabling on every tick keeps the button off for the whole countdown; integer division
        // drops the fraction, so 119999 remaining shows 119.
        sendBt.setText(String.valueOf(millisUntilFinished / 1000));
        sendBt.setEnabled(false);
    }

    @Override
    public void onFinish()
    {
        // Restores the label and re-enables sending once the timer ends.
        sendBt.setText("发送验证码");
        sendBt.setEnabled(true);
    }
}
