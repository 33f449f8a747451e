/*
 * Drives a staged sign-in. The account and password are first checked against the HTTP API, then
 * used to log in to the IM service, then account details are fetched from getRonLianInfo before
 * the session is committed. login() checks the input and calls request(REQ_LOGIN_CODE);
 * doInBackground maps each request code to a UserAction call, and onSuccess or onFailure handle
 * the result under the same code. A successful API login fills rowData and many WeiLian
 * properties, then starts SEIMSdk.login, whose listener feeds mHandler. IM success triggers
 * GET_RONLIAN_CODE, and every path after that ends in registerSuccess.
 */
package com.solveren.weilian.basic.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.core.common.parse.JsonMananger;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.LoginRowData;
import com.solveren.weilian.basic.models.RonLianInfo;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.models.response.LoginResponse;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.demo.bean.TabBean;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.response.RonLianInfoResponse;
import com.solveren.weilian.plugins.im.ui.activity.contactor.ContactorDetailActivity;

import java.util.ArrayList;

/**
 * 登录模块
 * 
 */
public class LoginActivity extends NetworkBaseActivity implements SDKCoreHelper.RegistCallBack, View.OnClickListener {

	/**
	 * Request code for the API login. GET_RONLIAN_CODE and GET_TIPS_AFTER_REGISTER use the same
	 * dispatch in doInBackground and onSuccess, while ACTION_LOGIN is only a Handler message code.
	 */
	private final int REQ_LOGIN_CODE = 1;

	/** 一般登录 */
	private final int ACTION_LOGIN = 2;

	/** 注册成功后由系统触发后台推送App的提示消息 */
	private final int GET_TIPS_AFTER_REGISTER = 4;

	/** 获取容联云通讯账号信息 */
	private final int GET_RONLIAN_CODE = 5;

	/** 属性：登录完成后将要跳转的目标页面的全路径 */
	public static final String EXTRA_TARGET_ACTIVITY = "targetActivity";

	/** 属性：是否是扫码登录 */
	public static final String EXTRA_FROM_SCAN = "fromScan";

	/** 用于接收扫描后获取到的联系人userjid */
	public static final String EXTRA_USER_JID = "fromScanUserJID";

	/**
	 * Fully qualified class name read from EXTRA_TARGET_ACTIVITY; registerSuccess starts it inside
	 * this package when the launch did not come from a scan.
	 */
	private String mTargetActivity = "";

	private Button loginBtn;
	private TextView registBtn;
	private TextView forgetpassBtn;
	private ImageButton btnLeft;

	/**
	 * offset and tabBeans are only carried from the launching intent through to the target
	 * activity.
	 */
	private int offset = 0;
	private ArrayList<TabBean> tabBeans;

	private EditText userNameV;

	private EditText pwdV;

	/**
	 * loginAccount and loginPwd are captured by login(), reused for the IM login and saved as the
	 * current-login properties; sessionId and userId come from the API response and feed the later
	 * requests.
	 */
	private String loginAccount;
	private String loginPwd;
	private String sessionId;
	private String account;
	private String userId;

	private UserInfoRowData rowData;

	/**
	 * flag and userJid come from the scan extras; when flag is true, registerSuccess opens the
	 * scanned contact instead of the target activity.
	 */
	private boolean flag = false;
	private String userJid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_activity_login);
		initView();
	}

	protected void onResume() {
		super.onResume();
		IMApplication.reConnectStatus = 1;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets a relaunch prefill the account and move focus to the password field; an empty or
		// missing extra leaves the fields unchanged.
		String preLoginAccount = intent.getStringExtra("pre_login_account");
		if (!TextUtils.isEmpty(preLoginAccount)) {
			userNameV.setText(preLoginAccount);
			userNameV.setSelection(preLoginAccount.length());
			pwdV.requestFocus();
		}
	}

	protected void initView() {

		tabBeans = getIntent().getParcelableArrayListExtra("tabs");
		offset = getIntent().getIntExtra("offset", 0);
		mTargetActivity = getIntent().getStringExtra(EXTRA_TARGET_ACTIVITY);
		flag = getIntent().getBooleanExtra("fromScan", false);// 是否是二维码扫描跳转过来
		userJid = getIntent().getStringExtra("fromScanUserJID");

		userNameV = (EditText) getViewById(R.id.login_username);
		pwdV = (EditText) getViewById(R.id.login_pwd);
		// Caps typed passwords at 20 characters; login() separately rejects anything shorter than
		// 6 after trimming.
		pwdV.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		pwdV.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action submits exactly like the login button; other actions
				// return false and get default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					login();
					return true;
				}
				return false;
			}
		});

		// Prefills the account saved by the last successful login, so only the password needs
		// typing.
		String lastLoginUserName = WeiLian.getProperty("current_login_account");
		if (!TextUtils.isEmpty(lastLoginUserName)) {
			userNameV.setText(lastLoginUserName);
			userNameV.setSelection(lastLoginUserName.length());
			pwdV.requestFocus();
		}

		btnLeft = (ImageButton) getViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);

		loginBtn = (Button) getViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		registBtn = (TextView) getViewById(R.id.regist_btn);
		registBtn.setOnClickListener(this);
		forgetpassBtn = (TextView) getViewById(R.id.forgetpass_btn);
		forgetpassBtn.setOnClickListener(this);
	}

	public Object doInBackground(int requsetCode) throws HttpException {
		Object object = null;

		UserAction action = new UserAction(this);
		if (requsetCode == REQ_LOGIN_CODE) {
			setLoginText("正在登录...");
			object = action.login(loginAccount, loginPwd);
		} else if (requsetCode == GET_TIPS_AFTER_REGISTER) {
			object = action.fetchTipsAfterRegister(sessionId);
		} else if (requsetCode == GET_RONLIAN_CODE) {
			// Uses the sessionId and userId saved from the login response; this code is requested
			// only after the IM login succeeds.
			object = action.getRonLianInfo(sessionId, userId);
		} else {
			object = super.doInBackground(requsetCode);
		}
		return object;
	}

	/**
	 * Posts the label change to the UI thread, so it can be called from doInBackground.
	 */
	private void setLoginText(final String txtStr) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				loginBtn.setText(txtStr);
			}
		});
	}

	@Override
	public void onSuccess(int requestCode, Object result) {

		switch (requestCode) {
		case REQ_LOGIN_CODE:
			if (result != null) {
				LoginResponse res = (LoginResponse) result;
				if (res.isGZSuccess()) {
					LoginRowData data = res.getData();

					sessionId = data.getSessionId();
					account = data.getAccount();
					userId = data.getUserId();

					// A non-empty background path is prefixed with USER_HEADIMG_ROOT_URL and saved
					// per user; for example, userId 42 gives the key presh_key_perbgimg42.
					String bgUrl = data.getBackgroundImg();
					if (!TextUtils.isEmpty(bgUrl)) {
						bgUrl = Constants.USER_HEADIMG_ROOT_URL + bgUrl;
						WeiLian.setProperty("presh_key_perbgimg" + userId, bgUrl);
					}

					// rowData is kept as a field because the GET_RONLIAN_CODE handling and
					// registerSuccess later extend and persist it.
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
					UserInfoCacheManager.putUserInfo(userId, res.key, rowData);

					WeiLian.setProperty("presh_key_email" + userId, data.getEmail());
					WeiLian.setProperty("presh_key_address" + userId, data.getAddress());
					WeiLian.setProperty("presh_key_signature" + userId, data.getSignature());
					// Unlike the keys around it, presh_key_photo carries no userId suffix, so it
					// holds only the latest login's raw photo path.
					WeiLian.setProperty("presh_key_photo", data.getPhoto());

					Log4j.debug("~~~~~~~  登录供轴成功");
					Log4j.debug("~~~~~~~  sessionId=" + sessionId);
					Log4j.debug("~~~~~~~  account=" + account);
					Log4j.debug("~~~~~~~  userId=" + userId);
					// 登录成功了，将用户类的部分信息放到缓存中，方便其他地方使用
					WeiLian.setProperty("presh_key_wlcode", rowData.getUserName());
					WeiLian.setProperty("presh_key_nickname", rowData.getNick());
					WeiLian.setProperty("presh_key_realname", rowData.getName());
					WeiLian.setProperty("presh_key_mobelphone", rowData.getMobile());

					// Maps the text flag to a label: "true" gives 男, "false" gives 女, empty gives
					// "", and any other value stays null.
					String sex = null;
					if (TextUtils.isEmpty(rowData.getSex())) {
						sex = "";
					} else if (rowData.getSex().equalsIgnoreCase("true")) {
						sex = "男";
					} else if (rowData.getSex().equalsIgnoreCase("false")) {
						sex = "女";
					}
					WeiLian.setProperty("presh_key_sex", sex);

					// An empty photo path is saved as it is, rather than as the bare root URL.
					String iconUrl = rowData.getPhoto();
					if (!TextUtils.isEmpty(iconUrl)) {
						iconUrl = Constants.USER_HEADIMG_ROOT_URL + iconUrl;
					}
					WeiLian.setProperty("presh_key_headimg" + userId, iconUrl);

					Log4j.debug("~~~~~~~ 登录openfire  userId=" + userId);

					// The API password is reused for the IM login; the listener wraps the error
					// code in an ACTION_LOGIN message and passes it straight to
					// mHandler.handleMessage.
					SEIMSdk.getInstance().login(userId, loginPwd, new SEIMSdk.SEIMLoginStatusListener() {
						@Override
						public void response(SEIMSdk.SEIMLoginStatusListener.ErrorCode err) {
							Message msg = new Message();
							msg.obj = err;
							msg.what = ACTION_LOGIN;
							mHandler.handleMessage(msg);
						}
					});
				} else {
					// On an API-level failure the dialog is closed, the server message is shown
					// and the button label is reset for a retry.
					hideLoadDialog();
					NToast.shortToast(this, res.getMessage());
					setLoginText("立即登录");
				}
			} else {
				hideLoadDialog();
			}
			break;
		case GET_TIPS_AFTER_REGISTER:
			// Status "0" counts as success here and in the GET_RONLIAN_CODE branch.
			if (result != null && "0".equals(((BaseResponse) result).getStatus())) {
				Log4j.debug("~~~~~~~  触发系统推送App提示消息成功");
			}
			break;
		case GET_RONLIAN_CODE:
			if (result != null) {
				RonLianInfoResponse res = (RonLianInfoResponse) result;
				// Missing data, missing rowData, a non-zero status or a null result all still
				// complete the login through registerSuccess; only full account details take the
				// SDK re-init path, which finishes in onRegistResult.
				if ("0".equals(res.getStatus())) {
					RonLianInfo data = res.getData();
					if (data == null) {
						registerSuccess();
					} else {
						if (rowData == null) {
							registerSuccess();
						} else {
							rowData.setCOuterUserId(data.getCOuterUserId());
							rowData.setCOuterUserToken(data.getCOuterUserToken());
							rowData.setCOuterUserVopId(data.getCOuterUserVopId());
							rowData.setOutpwd(data.getOutpwd());

							// The values are copied both onto rowData, which registerSuccess later
							// saves as user_info, and into separate properties.
							WeiLian.setProperty("sub_account", rowData.getCOuterUserId());

							WeiLian.setProperty("sub_token", rowData.getCOuterUserToken());

							WeiLian.setProperty("voip_account", rowData.getCOuterUserVopId());
							WeiLian.setProperty("voip_password", rowData.getOutpwd());

							// The callback is registered before unInitial and init, so the
							// registration result reaches onRegistResult.
							SDKCoreHelper.getInstance().setRegistCallback(LoginActivity.this);
							SDKCoreHelper.getInstance().unInitial();
							SDKCoreHelper.getInstance().init();
						}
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
		super.onFailure(requestCode, state, result);
		// A failed account-details fetch still commits the session, because the IM login already
		// succeeded; any other failure resets the button and closes the dialog.
		if (requestCode == GET_RONLIAN_CODE) {
			registerSuccess();
		} else {
			loginBtn.setText("重新登录");
			hideLoadDialog();
		}
	}

	/** 登录openfire服务器的回调 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_LOGIN:

				// WeiLian.logout() runs before the result is examined, for every IM outcome.
				WeiLian.logout();

				SEIMSdk.SEIMLoginStatusListener.ErrorCode errorCode = (SEIMSdk.SEIMLoginStatusListener.ErrorCode) msg.obj;
				String resultMsg = errorCode.getMessage();

				// On success the login properties are saved and GET_RONLIAN_CODE is requested; the
				// break skips the toast, and the dialog stays up until registerSuccess.
				if (errorCode == SEIMSdk.SEIMLoginStatusListener.ErrorCode.SUCCESS) {
					IMApplication.reConnectStatus = 1;
					Log4j.debug("~~~~~~~ 登录openfire 成功");
					loginBtn.setText("登录成功");

					WeiLian.setProperty("login", "true");// 登陆状态
					WeiLian.setProperty("current_login_account", loginAccount);
					WeiLian.setProperty("current_login_pwd", loginPwd);
					WeiLian.setProperty("current_login_userjid", userId);
					WeiLian.setProperty("sessionId", sessionId);
					WeiLian.setProperty("userId", userId);
					request(GET_RONLIAN_CODE);
					break;
				} else if (errorCode == SEIMSdk.SEIMLoginStatusListener.ErrorCode.UNKNOWN) {
					hideLoadDialog();
					loginBtn.setText("重新登录");
					resultMsg = "登录失败,无法连接到IM服务器";
				} else {
					hideLoadDialog();
					loginBtn.setText("登录");
				}
				Toast.makeText(LoginActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Commits the session. It is reached from the account-details response, from that request's
	 * failure, or from onRegistResult, and it relies on the rowData built from the login response.
	 */
	private void registerSuccess() {

		try {
			hideLoadDialog();
			loginBtn.setText("登录成功");

			// Rewrites the properties that mHandler already saved; on every path that reaches here
			// they hold the same values.
			WeiLian.setProperty("login", "true");// 登陆状态
			WeiLian.setProperty("current_login_account", loginAccount);
			WeiLian.setProperty("current_login_pwd", loginPwd);
			WeiLian.setProperty("current_login_userjid", userId);
			WeiLian.setProperty("sessionId", sessionId);
			WeiLian.setProperty("userId", userId);

			int disableCount = 0;

			// Per-user preferences are keyed with the userId first, as in 42presh_key_ring; a
			// missing value or "true" keeps that alert on.
			String Slientvalue = WeiLian.getProperty(userId + "presh_key_ring");
			String Vibravalue = WeiLian.getProperty(userId + "presh_key_vibera");

			if (TextUtils.isEmpty(Slientvalue)) {
				SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
				SEIMSdk.getConfigInstance().setSlientNotify(false);
			} else if ("true".equalsIgnoreCase(Slientvalue)) {
				SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
				SEIMSdk.getConfigInstance().setSlientNotify(false);
			} else {
				disableCount++;
				SEIMSdk.getConfigInstance().setSlientNotify(true);
			}

			if (TextUtils.isEmpty(Vibravalue)) {
				SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
				SEIMSdk.getConfigInstance().setVibraNotify(true);
			} else if ("true".equalsIgnoreCase(Vibravalue)) {
				SEIMSdk.getConfigInstance().setMessageNotifyOn(true);
				SEIMSdk.getConfigInstance().setVibraNotify(true);
			} else {
				disableCount++;
				SEIMSdk.getConfigInstance().setVibraNotify(false);
			}

			// Message notification is turned off only when both ring and vibration are explicitly
			// off; for example, ring "false" with vibration empty gives a count of 1, so
			// notification stays on.
			if (disableCount == 2) {
				SEIMSdk.getConfigInstance().setMessageNotifyOn(false);
			}

			SEIMSdk.getInstance().syncRosterInfo(null);

			rowData.setSessionId(sessionId);

			rowData.setCurrent_login_account(loginAccount);
			rowData.setCurrent_login_pwd(loginPwd);
			rowData.setCurrent_login_userjid(userId);

			// The record, now carrying the session and current-login fields, is serialized as JSON
			// into user_info.
			WeiLian.setProperty("user_info", JsonMananger.beanToJson(rowData));

			// Scan launches take precedence: a non-empty userJid opens the contact as a
			// non-friend, and the target activity is ignored either way.
			if (flag) {
				if (!TextUtils.isEmpty(userJid)) {
					Intent t = new Intent();
					t.setClass(getApplicationContext(), ContactorDetailActivity.class);
					t.putExtra("userJid", userJid);
					t.putExtra("isFriend", false);
					t.putExtra("showPosition", false);
					startActivity(t);
				}
			} else {
				if (!TextUtils.isEmpty(mTargetActivity)) {
					try {
						Intent goTargetActivity = new Intent();
						// The class name is resolved inside this app's package; a failure to start
						// it is swallowed and the activity still finishes.
						goTargetActivity.setClassName(this.getPackageName(), mTargetActivity);
						goTargetActivity.putParcelableArrayListExtra("tabs", tabBeans);
						goTargetActivity.putExtra("offset", offset);

						startActivity(goTargetActivity);
					} catch (Exception e) {
					}
				}
			}
			finish();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus() can return null; the resulting exception is caught, so Back
				// still finishes.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 隐藏软键盘
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.regist_btn:
			Intent intent1 = new Intent(this, RegistDynamicCodeActivity.class);
			startActivity(intent1);
			break;
		case R.id.forgetpass_btn:
			Intent intent2 = new Intent(this, ForgetPassActivity.class);
			startActivity(intent2);
			break;
		}
	}

	private void login() {
		// The account and password are trimmed before they are checked, sent and saved.
		loginAccount = userNameV.getText().toString().trim();
		if (TextUtils.isEmpty(loginAccount)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else {
			loginPwd = pwdV.getText().toString().trim();
			if (TextUtils.isEmpty(loginPwd)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (loginPwd.length() < 6) {
				Toast.makeText(this, "密码最少不能少于6位!", Toast.LENGTH_SHORT).show();
			} else {
				showLoadDialog("登录中...");
				// Starts the API login; the dialog is closed on the failure paths or in
				// registerSuccess.
				request(REQ_LOGIN_CODE, true);
			}
		}
	}

	@Override
	public void onRegistResult(final int reason, final String msg) {
		// Handling is posted to the UI thread because the SDK callback is not guaranteed to arrive
		// on it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// WHAT_ON_CONNECT: 注册成功；WHAT_ON_DISCONNECT / WHAT_INIT_ERROR: 注册失败
					if (reason == SDKCoreHelper.WHAT_ON_CONNECT) {
						Log4j.debug("~~~~  容联云通讯注册成功");
					} else if (reason == SDKCoreHelper.WHAT_ON_DISCONNECT || reason == SDKCoreHelper.WHAT_INIT_ERROR) {
						Log4j.debug("~~~~  容联云通讯注册失败... errorMsg=" + msg);
					} else {
						Log.i(SDKCoreHelper.TAG, "Sorry , can't handle a message " + msg);
					}
				} catch (Exception e) {
				}
				// The reason is only logged: the callback is cleared and registerSuccess runs
				// whether registration connected or failed.
				SDKCoreHelper.getInstance().setRegistCallback(null);
				registerSuccess();
			}
		});
	}

}
