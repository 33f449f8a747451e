/*
 * Shows the about page: the app's version name, and a web view loading the address stored under
 * the "presh_key_share_addr" property. The title bar's right text acts as a share button that
 * shares that same address. Web settings and the client are installed before the page is loaded.
 * If the property is empty, the page stays blank and sharing only shows an error toast.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.solveren.common.utils.VersionUtil;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.share.ShareDialog;
import com.solveren.weilian.basic.share.action.AppShareAction;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.im.widgets.ProgressWebView;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

/**
 * 关于界面
 */
public class AboutActivity extends NetworkBaseActivity implements View.OnClickListener {
    private ProgressWebView webview;
    /**
     * Created on the first successful share click and reused after that.
     */
    private ShareDialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_about);
        initView();
    }

    private void initView() {
        TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.about_titlebar);
        titleBar.getRightTextView().setText("分享");
        titleBar.getRightTextView().setOnClickListener(this);
        titleBar.setTitleText(getString(R.string.base_about));

        TextView versionTv = (TextView) findViewById(R.id.versionTv);
        // The version name is filled into the format string base_about_text1.
        versionTv.setText(getString(R.string.base_about_text1, VersionUtil.getVersionName(this)));

        webview = (ProgressWebView) findViewById(R.id.webview);

        initWebSettings();
        setWebClient();

        // Null or empty means nothing is loaded; no message is shown here.
        String url = WeiLian.getProperty("presh_key_share_addr");
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // The address is read again on every click, but the dialog keeps the address from the
        // click that built it, so a later change to the property is not picked up once the dialog
        // exists.
        String url = WeiLian.getProperty("presh_key_share_addr");
        if (!TextUtils.isEmpty(url)) {
            if (mShareDialog == null) {
                AppShareAction action = new AppShareAction(this, url, "应用分享",
                        "示例应用");
                mShareDialog = new ShareDialog(this, action);
                // The send-to-friend option is hidden once, when the dialog is built.
                mShareDialog.hideSendFriendButton();
            }
            mShareDialog.show();
        } else {
            Toast.makeText(this, "获取分享页面失败!", Toast.LENGTH_SHORT).show();
        }
    }

    // 设置支持JavaScript等
    private void initWebSettings() {
        // Saved passwords and form data are turned off, and JavaScript, zoom, wide viewport,
        // caching, file access and DOM storage are turned on.
        WebSettings webSettings = webview.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        // 设置使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 使用内置的缩放机制
        webSettings.setBuiltInZoomControls(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        // 设置是否可以使用宽视口(支持视图端口元标记)
        webSettings.setUseWideViewPort(true);
        // 以概览模式加载页面(缩放内容以适应屏幕宽度)
        webSettings.setLoadWithOverviewMode(true);
        // 使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启应用缓存
        webSettings.setAppCacheEnabled(true);
        // 允许WebView使用File协议来获取文件
        webSettings.setAllowFileAccess(true);
        // 开启 DOM storage API功能
        webSettings.setDomStorageEnabled(true);
    }

    private void setWebClient() {
        // Returning true after loadUrl keeps every followed link inside this web view instead of
        // handing it to an external browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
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
}
