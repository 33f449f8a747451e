/*
 * Extends the QR code web page with a visible title bar and overrides of the parent's page hooks.
 * Intent extras are read and the title is copied into webtitle before the parent onCreate runs.
 * The page's own title replaces the bar text only when no title was given, needDefaultTitle is set
 * and the page title is not empty. Hooks that touch views post their work through runOnUiThread,
 * while the back model is a plain field that is read and written directly.
 */
package com.solveren.weilian.basic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.widgets.LoadingDialog;

import org.apache.cordova.CordovaChromeClient;

/**
 * 关联的H5页面（地址管理、新闻、H5插件打开的页面），页面可调用 CPlugin。
 * 页面框架同二维码链接页；参数：url 页面地址；title 标题；yiVisiable 是否显示"翌"入口；
 * needDefaultTitle 没有指定标题时是否显示网页自身的标题
 */
public class H5RelateWebActivity extends QRCodeWebActivity {

    private LinearLayout layout_web_head;
    private TextView title_web_view;
    private String webtitle;
    private boolean needDefaultTitle;
    private String backModel;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        webtitle = intent.getStringExtra("title");
        // needDefaultTitle defaults to true, so without this extra the page's own title may be
        // shown.
        needDefaultTitle = intent.getBooleanExtra("needDefaultTitle", true);
        // 二维码链接页读取 webtitle 作为标题
        intent.putExtra("webtitle", webtitle);
        super.onCreate(savedInstanceState);

        layout_web_head = (LinearLayout) findViewById(R.id.layout_web_head);
        title_web_view = (TextView) findViewById(R.id.title_web_view);
        layout_web_head.setVisibility(View.VISIBLE);
        // 指定了标题时不再用网页标题覆盖
        appView.setWebChromeClient(new CordovaChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(webtitle) || !needDefaultTitle || TextUtils.isEmpty(title)) {
                    return;
                }
                // Titles longer than 8 characters are cut to 8 plus an ellipsis; a 10-character
                // title shows its first 8 characters followed by three dots.
                if (title.length() > 8) {
                    title = title.substring(0, 8) + "...";
                }
                title_web_view.setText(title);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void showH5LoadDialog(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread, at the moment the dialog would appear.
                if (isFinishing()) {
                    return;
                }
                // One dialog is reused across calls; hideH5LoadDialog drops it, so the next call
                // builds a new one.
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
                // Storing webtitle also stops later page titles from replacing this one in
                // onReceivedTitle.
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
        // backModel is set at once on the calling thread, while the bar changes wait for the UI
        // thread.
        backModel = model;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout_web_head.setVisibility(showFlag ? View.VISIBLE : View.GONE);
                // An empty title keeps the current text and leaves webtitle unchanged.
                if (!TextUtils.isEmpty(title)) {
                    webtitle = title;
                    title_web_view.setText(title);
                }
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
