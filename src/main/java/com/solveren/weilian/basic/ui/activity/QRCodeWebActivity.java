/*
 * Hosts a Cordova web view that loads the URL passed in the "url" extra, for example a scanned
 * link. It appends a marker to the user agent and swallows long presses. Before loading it checks
 * the network, and it shows an error overlay when there is no connection or a load fails. The
 * header title comes from the "webtitle" extra and is then replaced by a page title truncated to 8
 * characters. Back handling has two paths: back() from the header button or plugins skips
 * duplicate history entries after a delay, while the hardware key steps back at once. The activity
 * registers with ActivityPageManager in onCreate and unregisters in onDestroy.
 */
package com.solveren.weilian.basic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class QRCodeWebActivity extends CordovaActivity implements View.OnClickListener, IPluginAction {
    private LinearLayout layout_web_head;
    private ImageButton btn_web_back;
    private TextView title_web_view, tv_error;
    private DragScaleView globalYiEnterBtn;
    private LinearLayout layout_error;
    private boolean yiVisiable = false;

    private String backModel;

    private String webtitle;

    /**
     * This default is overwritten in onCreate by the "url" extra; if the extra is absent the value
     * becomes null and loadPage loads nothing.
     */
    private String preUrl = "file:///android_asset/www/index.html";

    protected LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_webview_navigation_qrcode);
        // Paired with removeActivity in onDestroy, so the manager only tracks this page while it
        // is alive.
        ActivityPageManager.getInstance().addActivity(this);
        layout_web_head = (LinearLayout) findViewById(R.id.layout_web_head);
        btn_web_back = (ImageButton) findViewById(R.id.btn_web_back);
        btn_web_back.setOnClickListener(this);
        title_web_view = (TextView) findViewById(R.id.title_web_view);
        findViewById(R.id.btn_web_close).setOnClickListener(this);

        layout_error = (LinearLayout) findViewById(R.id.layout_error);
        layout_error.setOnClickListener(this);
        tv_error = (TextView) findViewById(R.id.tv_error);
        globalYiEnterBtn = (DragScaleView) findViewById(R.id.global_yi_enter_btn);
        globalYiEnterBtn.setListener(this);
        // The button stays hidden unless the "yiVisiable" extra is true.
        globalYiEnterBtn.setVisibility(View.GONE);

        appView = (CordovaWebView) findViewById(R.id.cordova_webview);
        String defalutUA = appView.getSettings().getUserAgentString();
        // The marker is appended with no separator, so the user agent ends in "...Weilian_Android"
        // and pages can detect the app from it.
        appView.getSettings().setUserAgentString(defalutUA + "Weilian_Android");
        //屏蔽Y轴，声明显示
        appView.setVerticalScrollBarEnabled(false);
        //屏蔽长按事件
        appView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        appView.setWebViewClient(new CordovaWebViewClient(this, appView) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                return super.shouldOverrideUrlLoading(view, weburl);

            }

            // This callback does not call super, so the CordovaWebViewClient start-of-page
            // handling is not run here.
            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Enabled here so that a tap reaches onClick and reloads the page, unlike the
                // no-network case in loadPage, where the overlay is disabled.
                layout_error.setEnabled(true);
                layout_error.setVisibility(View.VISIBLE);
                tv_error.setText("页面加载失败，点击重新加载");
            }
        });
        appView.setWebChromeClient(new CordovaChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty page titles fall back to a fixed "QR code scan link" label.
                if (TextUtils.isEmpty(title)) {
                    title = "二维码扫描链接";
                }
                // A 12-character title, for example, becomes its first 8 characters plus "...", 11
                // characters in total. Any title from the intent is overwritten this way once the
                // page loads.
                if (title != null && title.length() > 8) {
                    title = title.substring(0, 8) + "...";
                }
                title_web_view.setText(title);
            }
        });

        // The extras are read after both clients are installed; the header is only made visible
        // here when a non-empty "webtitle" is passed.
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

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null), and true
     * while a network is connected or still connecting.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 加载页面
     */
    public void loadPage(String url) {
        NLog.e("WebActivity", "-------------loadPage url-----------" + url);
        // Skips empty URLs and any URL containing "blank" anywhere, such as "about:blank"; indexOf
        // returns -1 when the text is not found.
        if (!TextUtils.isEmpty(url) && url.indexOf("blank") <= -1) {
            if (!isNetworkConnected(this)) {
                // Disabled so that tapping the overlay does not trigger a reload while offline;
                // the overlay stays in place.
                layout_error.setEnabled(false);
                layout_error.setVisibility(View.VISIBLE);
                tv_error.setText("您的网络有问题啦，请检查...");
            } else {
                if (!TextUtils.isEmpty(url)) {
                    appView.loadUrl(url);
                }
            }
        }
    }

    @Override
    public boolean back() {
        // Delegates with a null model; back(String) does not use the model.
        return back(null);
    }

    @Override
    public boolean back(String model) {
        // Posts the work to the UI thread when it is called from elsewhere, for example from a
        // plugin, and always reports the back as handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appView.canGoBack()) {
                    appView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // After the 500 ms delay the history snapshot is checked: if the
                                // entry one step back (compared only when curIndex is at least 2)
                                // or two steps back (only when curIndex is at least 3) has the
                                // same URL as the current one, an extra goBack is issued. For
                                // example, with history [A, B, B] and curIndex 2, entry 1 matches,
                                // entry 0 is never compared, and together with the final goBack
                                // the view moves back twice.
                                WebBackForwardList backForward = appView.copyBackForwardList();
                                if (backForward != null) {
                                    int curIndex = backForward.getCurrentIndex();
                                    String curUrl = backForward.getItemAtIndex(curIndex).getUrl();
                                    if (curIndex - 1 > 0) {
                                        String url1 = backForward.getItemAtIndex(curIndex - 1).getUrl();
                                        if (!TextUtils.isEmpty(url1) && url1.equals(curUrl)) {
                                            NLog.e("WebActivity", "-------------backForward 111111-----------" + curUrl);
                                            appView.goBack();
                                        }
                                    }
                                    if (curIndex - 2 > 0) {
                                        String url2 = backForward.getItemAtIndex(curIndex - 2).getUrl();
                                        if (!TextUtils.isEmpty(url2) && url2.equals(curUrl)) {
                                            NLog.e("WebActivity", "-------------backForward 111111-----------" + curUrl);
                                            appView.goBack();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs even after an exception in the duplicate check, so at least one
                            // history step is always taken.
                            appView.goBack();
                        }
                    }, 500);
                } else {
                    // With no history left, the back closes the activity.
                    finish();
                }
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to PhotoUtils after Cordova has handled it, so photo results started
        // from the page are processed.
        PhotoUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public CordovaWebView getAppView() {
        return appView;
    }

    @Override
    public void setAppView(CordovaWebView cordovaWebView) {
        this.appView = cordovaWebView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (appView.canGoBack()) {
                appView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_error:
                layout_error.setVisibility(View.GONE);
                // Hides the overlay first, then reloads the current page.
                appView.reload();
                break;
            case R.id.global_yi_enter_btn:
                Intent mainIntent = new Intent(QRCodeWebActivity.this, MainActivity.class);
                // Starts MainActivity in a cleared new task, which removes every activity of the
                // current task, including this one.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
                break;
            case R.id.btn_web_back:
                back();
                break;
            case R.id.btn_web_close:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityPageManager.getInstance().removeActivity(this);
    }

    /**
     * These IPluginAction callbacks do nothing in this activity, so plugin requests for loading
     * dialogs, title changes, header changes and the back model have no effect, and getBackModel
     * always returns null.
     */
    @Override
    public void showH5LoadDialog(String title) {

    }

    @Override
    public void hideH5LoadDialog() {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void hideH5TitleBar() {

    }

    @Override
    public void showhead(String url, boolean flag, String webtitle) {

    }

    @Override
    public void setBackModel(String model) {

    }

    @Override
    public String getBackModel() {
        return null;
    }
}
