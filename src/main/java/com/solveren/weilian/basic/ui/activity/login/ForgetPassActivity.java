/*
 * Collects a phone number, asks the server to send an SMS code for password recovery, and on
 * success opens SetPassActivity. onClick checks the field and calls request(FIND_CODE).
 * doInBackground answers that code by calling UserAction.findPasswordStepOne with the stored
 * username. The response comes back through onSuccess or onFailure under the same code. The
 * username field is read when the button is clicked, then reused both for the request and as the
 * extra handed to the next screen.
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
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.models.response.FindPasswordResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;

/**
 * 忘记密码输入手机号码页面
 * 
 */
public class ForgetPassActivity extends NetworkBaseActivity implements
		View.OnClickListener {

	/**
	 * Request code that routes the recovery request through doInBackground, onSuccess and
	 * onFailure; every other code falls through to the base class.
	 */
	private final int FIND_CODE = 952;

	private EditText edit_username;
	private ImageButton btn_left;
	private Button btn_right;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_activity_forgetpass);
		initViews();
	}

	private void initViews() {
		edit_username = (EditText) findViewById(R.id.edit_username);

		btn_left = (ImageButton) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		Object object = null;
		switch (requsetCode) {
		case FIND_CODE:
			UserAction userAction = new UserAction(this);
			object = userAction.findPasswordStepOne(username);
			break;
		default:
			object = super.doInBackground(requsetCode);
			break;
		}
		return object;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {
		case FIND_CODE:
			if (result != null) {
				FindPasswordResponse res = (FindPasswordResponse) result;
				if (res.isGZSuccess()) {
					NToast.longToast(this, "发送短信动态码成功，请注意查收！");
					Intent intent = new Intent(this, SetPassActivity.class);
					// The response payload is saved under the sessionId property, and this screen
					// is finished so that Back from SetPassActivity does not return here.
					WeiLian.setProperty("sessionId", res.getData());
					intent.putExtra("username", username);
					startActivity(intent);
					finish();
				} else {
					NToast.longToast(this, res.getMessage());
				}
			}
			// The dialog is hidden on both the success and the server-error outcome; a null result
			// hides it without showing any toast.
			hideLoadDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case FIND_CODE:
			NToast.longToast(this, "发送短信动态码失败，请重试！");
			hideLoadDialog();
			break;

		default:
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
			// The input is not trimmed, so a value made only of spaces passes the emptiness check
			// and is sent.
			username = edit_username.getText().toString();
			if (TextUtils.isEmpty(username)) {
				NToast.longToast(this, "请输入手机号码！");
			} else {
				showLoadDialog("请求中...");
				request(FIND_CODE);
			}
			break;

		default:
			break;
		}
	}

}
