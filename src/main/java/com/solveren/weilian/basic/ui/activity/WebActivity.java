/*
 * Shows one Cordova web page, either on its own or as a child page of TabWebActivity. onCreate
 * wires the views and a WebViewClient that sends outside http links to OtherWebActivity and loads
 * the rest in place, then loads the "url" extra. The header and title methods forward to the
 * parent TabWebActivity when there is one, and otherwise update this screen's own header. back()
 * walks the web history and skips repeated URLs. The IPluginAction methods post loading-dialog and
 * title-bar changes to the UI thread.
 */
package com.solveren.weilian.basic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.core.common.ActivityPageManager;
import com.sd.core.utils.NLog;
import com.solveren.common.utils.PhotoUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.phonegap.plugin.IPluginAction;
import com.solveren.weilian.basic.widgets.DragScaleView;
import com.solveren.weilian.basic.widgets.LoadingDialog;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class WebActivity extends CordovaActivity
		implements
			View.OnClickListener, IPluginAction {
	private RelativeLayout layout_web_head;
	private TextView title_web_view;
	private ImageButton btn_web_back;
	private LinearLayout layout_error;
	private TextView tv_error;
	private DragScaleView globalYiEnterBtn;
	/**
	 * Read from the "yiVisiable" extra; when true, the floating button that returns to
	 * MainActivity is shown.
	 */
	private boolean yiVisiable = false;
	/**
	 * Replaced in onCreate by the "url" extra, which may be null.
	 */
	private String preUrl = "file:///android_asset/www/index.html";
	/**
	 * Set through setBackModel; the value "exponent" makes back() finish the activity.
	 */
	private String backModel;
	/**
	 * A fixed title from the intent; when it is set, showhead keeps it and does not overwrite it.
	 */
	private String webtitle;
	protected LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_activity_webview_navigation);
		ActivityPageManager.getInstance().addActivity(this);
		layout_web_head = (RelativeLayout) findViewById(R.id.layout_web_head);
		btn_web_back = (ImageButton) findViewById(R.id.btn_web_back);
		btn_web_back.setOnClickListener(this);
		title_web_view = (TextView) findViewById(R.id.title_web_view);

		layout_error = (LinearLayout) findViewById(R.id.layout_error);
		layout_error.setOnClickListener(this);
		tv_error = (TextView) findViewById(R.id.tv_error);

		globalYiEnterBtn = (DragScaleView) findViewById(R.id.global_yi_enter_btn);
		globalYiEnterBtn.setListener(this);
		globalYiEnterBtn.setVisibility(View.GONE);

		appView = (CordovaWebView) findViewById(R.id.cordova_webview);
		String defalutUA = appView.getSettings().getUserAgentString();
		// The marker is appended to the default user agent with no separator.
		appView.getSettings().setUserAgentString(defalutUA + "Weilian_Android");
		appView.setVerticalScrollBarEnabled(false);

		appView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView never starts its default
				// long-press handling.
				return true;
			}
		});
		appView.setWebViewClient(new CordovaWebViewClient(this, appView) {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
				String host = weburl == null ? null : Uri.parse(weburl).getHost();
				// URLs with no host, such as file URLs, are matched on their whole text instead.
				String target = host != null ? host : weburl;
				// A null or empty URL stops at the first test, so target is never dereferenced. A
				// URL containing "http" whose target contains none of the three words opens in
				// OtherWebActivity. Both branches return true, so the WebView never handles a link
				// itself.
				if (!TextUtils.isEmpty(weburl)
						&& weburl.indexOf("http") > -1
						&& target.indexOf("alipay") < 0
						&& target.indexOf("yiji") < 0
						&& target.indexOf("weilian") < 0) {
					Intent intent = new Intent(getContext(),
							OtherWebActivity.class);
					intent.putExtra("url", weburl);
					startActivity(intent);
					return true;
				} else {
					appView.loadUrl(weburl);
					return true;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// In a tab parent, the non-empty title with showFlag false hides both headers and
				// locks swiping. On its own, the header is shown and the title becomes "alipay"
				// unless webtitle is set.
				if (!TextUtils.isEmpty(url) && url.indexOf("alipay.com") > -1) {
					showhead("alipay", false, "alipay");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Enabled, so a tap on the panel reaches onClick, which hides it and reloads.
				layout_error.setEnabled(true);
				layout_error.setVisibility(View.VISIBLE);
				tv_error.setText("页面加载失败，点击重新加载");
			}
		});
		appView.setWebChromeClient(new CordovaChromeClient(this) {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
		});

		yiVisiable = getIntent().getBooleanExtra("yiVisiable", false);
		webtitle = getIntent().getStringExtra("webtitle");
		preUrl = getIntent().getStringExtra("url");

		if (!TextUtils.isEmpty(webtitle)) {
			layout_web_head.setVisibility(View.VISIBLE);
			title_web_view.setText(webtitle);
		}
		if (yiVisiable) {
			globalYiEnterBtn.setVisibility(View.VISIBLE);
		}
		loadPage(preUrl);
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * @Description: 页面加载
	 * @param
	 * @return void
	 * @throws
	 */
	public void loadPage(final String url) {
		NLog.e("WebActivity", "-------------loadPage url-----------" + url);
		// Empty URLs and any URL containing "blank", such as about:blank, are ignored.
		if (!TextUtils.isEmpty(url) && url.indexOf("blank") <= -1) {
			if (!isNetworkConnected(this)) {
				// Disabled, so taps do not trigger a reload while offline.
				layout_error.setEnabled(false);
				layout_error.setVisibility(View.VISIBLE);
				tv_error.setText("您的网络有问题啦，请检查...");
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing before loading stops back navigation from returning to the page
						// this one replaces.
						appView.clearView();
						appView.clearHistory();
						if (!TextUtils.isEmpty(url)) {
							appView.loadUrl(url);
						}
					}
				});
				// A second clear after 1000 ms also drops entries added after the first clear,
				// while the new URL was loading.
				appView.postDelayed(new Runnable() {
					@Override
					public void run() {
						appView.clearHistory();
					}
				}, 1000);
			}
		}
	}

	/**
	 * @Description: 显示头部
	 * @param title
	 * @param showFlag
	 * @return void
	 * @throws
	 */
	public void showhead(String title, boolean showFlag,
			final String model) {
		// A parent exists only when this activity runs inside TabWebActivity. An empty title
		// brings back the tab header and unlocks swiping, while a title shows or hides the titled
		// header by showFlag and locks swiping.
		if (getParent() != null) {
			if (TextUtils.isEmpty(title)) {
				TabWebActivity tabWebActivity = (TabWebActivity) getParent();
				tabWebActivity.showhead(title, true, model);
				tabWebActivity.slidePager(true);
			} else {
				TabWebActivity tabWebActivity = (TabWebActivity) getParent();
				tabWebActivity.showhead(title, showFlag, model);
				tabWebActivity.slidePager(false);
			}
		} else {
			if (layout_web_head.getVisibility() == View.GONE) {
				layout_web_head.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(webtitle)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						title_web_view.setText(title);
					}
				});
			}
		}
	}

	/**
	 * @Description: 设置头部标题名称
	 * @param title
	 * @return void
	 * @throws
	 */
	public void setTitle(final String title) {
		// Overloads rather than overrides Activity.setTitle(CharSequence), so calls with a String
		// argument reach this version. Inside a tab parent, the titled header is shown and swiping
		// is locked.
		if (getParent() != null) {
			showhead(title, true, "default");
		} else {
			if (layout_web_head.getVisibility() == View.GONE) {
				layout_web_head.setVisibility(View.VISIBLE);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					title_web_view.setText(title);
				}
			});
		}
	}

	/**
	 * @Description: 页面返回
	 * @return boolean
	 * @throws
	 */
	public boolean back() {
		// Always returns true.
		return back(null);
	}

	/**
	 * @Description: 根据回退类型回退
	 * @return boolean
	 * @throws
	 */
	public boolean back(String model) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// finish() does not stop this runnable, so the history step below still runs.
				if (!TextUtils.isEmpty(backModel)
						&& "exponent".equals(backModel)) {
					finish();
				}
				if (appView.canGoBack()) {
					// After 500 ms the history is read, and each entry one or two steps back whose
					// URL equals the current one adds an extra goBack before the final one. For
					// example, with [A, B, C, C] at index 3, the entry at index 2 matches and
					// index 1 does not, so two goBack calls land on B. Index 0 is never compared
					// because of the "> 0" tests.
					appView.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								WebBackForwardList w = appView
										.copyBackForwardList();
								if (w != null) {
									int currentindex = w.getCurrentIndex();
									String currenturl = w
											.getItemAtIndex(currentindex)
											.getUrl();
									if (currentindex - 1 > 0) {
										String currenturl1 = w
												.getItemAtIndex(
														currentindex - 1)
												.getUrl();
										if (!TextUtils.isEmpty(currenturl1)
												&& currenturl1
														.equals(currenturl)) {
											NLog.e(
													"WebActivity",
													"-------------backForward 111111-----------"
															+ currenturl);
											appView.goBack();
										}
									}
									if (currentindex - 2 > 0) {
										String currenturl2 = w
												.getItemAtIndex(
														currentindex - 2)
												.getUrl();
										if (!TextUtils.isEmpty(currenturl2)
												&& currenturl2
														.equals(currenturl)) {
											NLog.e(
													"WebActivity",
													"-------------backForward 111111-----------"
															+ currenturl);
											appView.goBack();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs even when reading the history threw, so at least one step back
							// is always taken.
							appView.goBack();
						}
					}, 500);
				} else {
					finish();
				}
			}
		});
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on to PhotoUtils after Cordova's own handling.
		PhotoUtils.onActivityResult(WebActivity.this, requestCode, resultCode,
				data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here and moves one step at a time, without the duplicate
		// skipping that back() does.
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (appView.canGoBack()) {
				appView.goBack();
			} else {
				finish();
			}
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_error :
				layout_error.setVisibility(View.GONE);
				appView.reload();
				break;
			case R.id.btn_web_back :
				back();
				break;
			case R.id.global_yi_enter_btn :
				Intent mainIntent = new Intent(WebActivity.this,
						MainActivity.class);
				// The task is cleared and restarted with MainActivity, which becomes its only
				// activity.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(mainIntent);
				finish();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the page manager drops this activity once it is
		// destroyed.
		ActivityPageManager.getInstance().removeActivity(this);
	}

	public CordovaWebView getAppView() {
		return appView;
	}

	public void setAppView(CordovaWebView appView) {
		this.appView = appView;
	}

	public String getBackModel() {
		return backModel;
	}

	public void setBackModel(String backModel) {
		this.backModel = backModel;
	}

	public void showLoadDialog(String message) {
		// Created on first use and reused after that; hideLoadDialog does nothing before the first
		// show.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	public void hideLoadDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// CPlugin 把宿主页面当作 IPluginAction 调用
	public void showH5LoadDialog(final String title) {
		// Posted to the UI thread because dialogs must be shown from it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoadDialog(title);
			}
		});
	}

	public void hideH5LoadDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoadDialog();
			}
		});
	}

	public void hideH5TitleBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layout_web_head.setVisibility(View.GONE);
			}
		});
	}
}
