package com.solveren.weilian.basic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * 关联的H5页面（地址管理、新闻、H5插件打开的页面），页面可调用 CPlugin
 * 参数：url 页面地址；title 标题（为空时用网页标题）；yiVisiable 是否显示"翌"入口；
 * needDefaultTitle 没有标题时是否显示网页自身的标题
 */
public class H5RelateWebActivity extends CordovaActivity implements View.OnClickListener, IPluginAction {

    private static final String TAG = "H5RelateWebActivity";

    private LinearLayout layout_web_head;
    private ImageButton btn_web_back;
    private TextView title_web_view, tv_error;
    private DragScaleView globalYiEnterBtn;
    private LinearLayout layout_error;

    private String webtitle;
    private String backModel;
    private boolean needDefaultTitle = true;
    private String preUrl;

    protected LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_webview_navigation_qrcode);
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

        appView = (CordovaWebView) findViewById(R.id.cordova_webview);
        String defalutUA = appView.getSettings().getUserAgentString();
        appView.getSettings().setUserAgentString(defalutUA + "Weilian_Android");
        appView.setVerticalScrollBarEnabled(false);
        appView.setWebViewClient(new CordovaWebViewClient(this, appView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                layout_error.setEnabled(true);
                layout_error.setVisibility(View.VISIBLE);
                tv_error.setText("页面加载失败，点击重新加载");
            }
        });
        appView.setWebChromeClient(new CordovaChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 指定了标题时不用网页标题
                if (!TextUtils.isEmpty(webtitle) || !needDefaultTitle || TextUtils.isEmpty(title)) {
                    return;
                }
                if (title.length() > 8) {
                    title = title.substring(0, 8) + "...";
                }
                title_web_view.setText(title);
            }
        });

        Intent intent = getIntent();
        preUrl = intent.getStringExtra("url");
        webtitle = intent.getStringExtra("title");
        needDefaultTitle = intent.getBooleanExtra("needDefaultTitle", true);
        boolean yiVisiable = intent.getBooleanExtra("yiVisiable", false);
        layout_web_head.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(webtitle)) {
            title_web_view.setText(webtitle);
        }
        globalYiEnterBtn.setVisibility(yiVisiable ? View.VISIBLE : View.GONE);
        loadPage(preUrl);
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 加载页面
     */
    public void loadPage(String url) {
        NLog.e(TAG, "loadPage url=" + url);
        if (TextUtils.isEmpty(url)) {
            layout_error.setEnabled(false);
            layout_error.setVisibility(View.VISIBLE);
            tv_error.setText("页面地址无效");
            return;
        }
        if (!isNetworkConnected(this)) {
            layout_error.setEnabled(false);
            layout_error.setVisibility(View.VISIBLE);
            tv_error.setText("您的网络有问题啦，请检查...");
        } else {
            appView.loadUrl(url);
        }
    }

    @Override
    public boolean back() {
        return back(null);
    }

    @Override
    public boolean back(String model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appView.canGoBack()) {
                    appView.goBack();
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
                if (TextUtils.isEmpty(appView.getUrl())) {
                    loadPage(preUrl);
                } else {
                    appView.reload();
                }
                break;
            case R.id.global_yi_enter_btn:
                Intent mainIntent = new Intent(H5RelateWebActivity.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
        hideH5LoadDialog();
        super.onDestroy();
        ActivityPageManager.getInstance().removeActivity(this);
    }

    @Override
    public void showH5LoadDialog(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(H5RelateWebActivity.this);
                }
                loadingDialog.setMessage(title);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void hideH5LoadDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webtitle = title;
                title_web_view.setText(title);
            }
        });
    }

    @Override
    public void hideH5TitleBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout_web_head.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showhead(final String title, final boolean showFlag, final String model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout_web_head.setVisibility(showFlag ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(title)) {
                    webtitle = title;
                    title_web_view.setText(title);
                }
                backModel = model;
            }
        });
    }

    @Override
    public void setBackModel(String model) {
        backModel = model;
    }

    @Override
    public String getBackModel() {
        return backModel;
    }
}
