/*
 * Shows a shared link in a progress web view and lets the user forward it to chat contacts.
 * Callers build the launch intent with the static getIntent, whose extras initview reads back. The
 * title bar button lazily builds a ShareDialog around a CircleShareAction whose friend listener is
 * this activity. When that action calls shareForSendFriend, the member chooser opens, and its
 * result feeds showConfirmDialog, which sends the URL and an optional note to each chosen contact
 * through SEIMSdk. Web timers follow the activity lifecycle, and the back key walks the page
 * history before leaving.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.weilian.basic.share.ShareDialog;
import com.solveren.weilian.basic.share.action.CircleShareAction;
import com.solveren.weilian.basic.share.listener.ISendFriendListner;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;
import com.solveren.weilian.plugins.im.utils.EmojiFilter;
import com.solveren.weilian.plugins.im.widgets.ProgressWebView;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;

public class SocialUrlDetailActivity extends IMActivity implements ISendFriendListner {

	private ProgressWebView webview;

	private String url = "";
	private String title = "";
	private String imgUrl = "";
	private String content = "";// 分享内容
	private ShareDialog mShareDialog;
	private Context mContext;
	private final int CODE_REQUEST_SELSECT = 1;

	/**
	 * Takes parameters, so it does not override the no-argument Activity.getIntent that initview
	 * calls to read these same four extras.
	 */
	public static Intent getIntent(Context context, String title, String imgUrl, String url, String content) {
		Intent intent = new Intent(context, SocialUrlDetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("imgUrl", imgUrl);
		intent.putExtra("content", content);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activitv_distrbutedatail);

		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WebView timers are process-wide, so pausing in onPause and resuming here affects every
		// WebView in the app, not only this one.
		webview.resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webview.pauseTimers();
	}

	private void initview() {
		mContext = this;
		initTitle();
		webview = (ProgressWebView) findViewById(R.id.webview);
		initWebSettings();
		setWebClient();
		title = getIntent().getStringExtra("title");
		imgUrl = getIntent().getStringExtra("imgUrl");
		url = getIntent().getStringExtra("url");
		content = getIntent().getStringExtra("content");
		// An empty or missing URL leaves the page blank, but sharing still works from the other
		// extras.
		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}

	private void initWebSettings() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setDomStorageEnabled(true);
	}

	private void setWebClient() {
		webview.setWebViewClient(new WebViewClient() {
			// Each link clicked inside the page loads in this same view; returning true stops the
			// system from handling it again.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				super.onFormResubmission(view, dontResend, resend);
			}
		});
	}

	private void initTitle() {
		TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);

		titleBar.setTitleText("您分享了一个链接");
		titleBar.setRightViewImageRes(R.drawable.share_icon);
		titleBar.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShareDialog();
			}
		});
	}

	/**
	 * 返回键：网页可后退时后退，否则按默认处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl = false;
		// Back first steps through the page history; once the history is empty, or for other keys,
		// the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			bl = true;
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_REQUEST_SELSECT:
				ArrayList<ContactorVO> volist = (ArrayList<ContactorVO>) data
						.getSerializableExtra("intent_flag_back_result");

				showConfirmDialog(volist);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 点击分享
	 */
	private void showShareDialog() {
		// Built only once, so the url, title, content and image URL read in initview are captured
		// at the first tap.
		if (mShareDialog == null) {
			CircleShareAction action = new CircleShareAction(this, url, title, content, imgUrl);
			action.setmSendFriendListner(this);
			mShareDialog = new ShareDialog(this, action);
		}
		mShareDialog.show();
	}

	/**
	 * 发送转发消息弹窗
	 */
	protected void showConfirmDialog(final ArrayList<ContactorVO> toUsers) {

		final Dialog dialog = new Dialog(mContext, R.style.im_phone_dialog);

		final View contentView = android.view.View.inflate(mContext, R.layout.dialog_share_send, null);
		TextView titleTv = (TextView) contentView.findViewById(R.id.titleTv);
		TextView contentTv = (TextView) contentView.findViewById(R.id.contentTv);
		ImageView imageIv = (ImageView) contentView.findViewById(R.id.urlImageIV);
		final EditText msgEt = (EditText) contentView.findViewById(R.id.msgEt);

		titleTv.setText(title);
		// The link itself is shown when no description was passed in.
		if (TextUtils.isEmpty(content)) {
			contentTv.setText(url);
		} else {
			contentTv.setText(content);
		}

		// The same placeholder icon covers an empty image URL, a failed load and the time while
		// loading.
		DisplayImageOptions urlIconOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.im_social_url_icon)
				.showImageOnFail(R.drawable.im_social_url_icon).showImageOnLoading(R.drawable.im_social_url_icon).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(imgUrl, imageIv, urlIconOptions);

		TextView cancleTv = (TextView) contentView.findViewById(R.id.cancleTv);
		TextView sendTv = (TextView) contentView.findViewById(R.id.sendTv);

		cancleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sendTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SEIMMessage msg;

				// For each contact, the link is sent first and then the note if one was typed.
				// With two contacts and a note, four messages go out; with no note, two.
				for (ContactorVO user : toUsers) {
					msg = new SEIMMessage();
					msg.cmBody = url;
					msg.to = user.userJid;
					msg.friendNickName = user.name;
					sendforwardMessage(msg);

					// The note is re-read for each contact, so every recipient gets the same
					// trimmed text.
					String msgStr = msgEt.getText().toString().trim();
					if (!TextUtils.isEmpty(msgStr)) {
						msg = new SEIMMessage();
						msg.cmBody = msgStr;
						msg.to = user.userJid;
						msg.friendNickName = user.name;
						sendforwardMessage(msg);
					}
				}
				dialog.dismiss();

			}
		});

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);

		Window dialogWindow = dialog.getWindow();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The dialog width is 75% of the screen width; for example, a 1080 px wide screen gives
		// 810 px.
		lp.width = (int) (display.getWidth() * 0.75); // 宽度为屏幕宽度的75%
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	public void sendforwardMessage(SEIMMessage msg) {
		// The body is checked after trimming, but the message is sent with its original body; a
		// body that the emoji filter changes, or that is empty, only shows a toast and is not
		// sent.
		String tpmessage = msg.cmBody.trim();
		String message = EmojiFilter.filterEmoji(tpmessage);
		if (!tpmessage.equals(message)) {
			Toast.makeText(this, "暂不支持应用之外的表情！", Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(tpmessage)) {
			Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		SEIMSdk.getInstance().sendMessage(msg);
	}

	/*--------------------------------分享response-----------------------------*/

	@Override
	public void shareForSendFriend() {
		// Called by the share action through the listener registered in showShareDialog; the
		// chosen contacts return in onActivityResult under CODE_REQUEST_SELSECT.
		Intent intent = ChooseMemberActivity.newIntent2Share(this);
		startActivityForResult(intent, CODE_REQUEST_SELSECT);
	}
}
