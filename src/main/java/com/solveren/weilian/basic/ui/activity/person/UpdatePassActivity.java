/*
 * Lets a signed-in user change their password. doUpdatePasswordAction reads and checks the three
 * fields, stores the old and new values in fields, shows a loading dialog and calls
 * request(CHANGE_CODE). doInBackground sends those stored values with the saved sessionId through
 * UserAction. onSuccess or onFailure then hide the dialog and report the outcome, and the screen
 * closes only when the server reports success. The save button and the Done key on the confirm
 * field both start the same check.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.SoftKeyboardUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;

/**
 * 修改密码
 */
public class UpdatePassActivity extends NetworkBaseActivity implements View.OnClickListener
{
    /**
     * Request code that links request, doInBackground and both callbacks for the password change;
     * any other code falls through to the base class.
     */
    private final int CHANGE_CODE = 0xb08;
    private EditText edit_oldpass, edit_pass, edit_confirmpass;
    private ImageButton btn_left;
    private Button btn_right; //返回,保存
    /**
     * Set by doUpdatePasswordAction just before request and read later in doInBackground, so each
     * request sends the values captured at that moment.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmpass;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_update_pass);
        initViews();
    }

    private void initViews()
    {
        edit_oldpass = (EditText) findViewById(R.id.edit_oldpass);
        edit_pass = (EditText) findViewById(R.id.edit_pass);
        edit_confirmpass = (EditText) findViewById(R.id.edit_confirmpass);
        // Done on the last field runs the same validation as the save button; returning true marks
        // it handled, while other actions return false so default handling still runs.
        edit_confirmpass.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    doUpdatePasswordAction();
                    return true;
                }
                return false;
            }
        });
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);

    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException
    {
        UserAction action = new UserAction(this);
        switch (requsetCode)
        {
            case CHANGE_CODE:
                String sessionId = WeiLian.getProperty("sessionId");
                // The new password is passed before the old one, matching the parameter order of
                // changePassword.
                return action.changePassword(sessionId, newPassword, oldPassword);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result)
    {
        super.onSuccess(requestCode, result);
        switch (requestCode)
        {
            case CHANGE_CODE:
                hideLoadDialog();
                // A null result hides the dialog but shows no message; a non-success response
                // shows the server's message and keeps the screen open for another try.
                if (result != null)
                {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isGZSuccess())
                    {
                        NToast.longToast(this, "恭喜您，修改密码成功！");
                        finish();
                    } else
                    {
                        NToast.longToast(this, res.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result)
    {
        super.onFailure(requestCode, state, result);
        switch (requestCode)
        {
            case CHANGE_CODE:
                hideLoadDialog();
                // Every failure, whatever its state, gets the same generic retry message.
                NToast.longToast(this, "修改密码失败，请重试！");
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_left:
                SoftKeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.btn_right:
                doUpdatePasswordAction();
                break;

        }

    }

    /**
     * 校验修改密码
     */
    private void doUpdatePasswordAction()
    {
        // Values are not trimmed, so spaces count toward the length and the match. Checks stop at
        // the first problem, so only one toast shows; new "abc12" (5 chars) stops at the length
        // check even if confirm is blank.
        oldPassword = edit_oldpass.getText().toString();
        newPassword = edit_pass.getText().toString();
        confirmpass = edit_confirmpass.getEditableText().toString();
        if (TextUtils.isEmpty(oldPassword))
        {
            NToast.longToast(this, "请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPassword))
        {
            NToast.longToast(this, "请输入新密码");
            return;
        }
        if (newPassword.length() < 6)
        {
            NToast.longToast(UpdatePassActivity.this, "新密码至少6位");
            return;
        }
        if (TextUtils.isEmpty(confirmpass))
        {
            NToast.longToast(this, "请输入确认新密码");
            return;
        }
        if (!newPassword.equals(confirmpass))
        {
            NToast.longToast(this, "新密码与确认新密码不一致");
            return;
        }
        showLoadDialog("请求中...");
        request(CHANGE_CODE);
    }
}
