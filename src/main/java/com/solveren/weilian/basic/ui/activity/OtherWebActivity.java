/*
 * Shows one web page, whose URL comes from the "url" intent extra, in a JavaScript-enabled WebView
 * with an optional header bar. The header title starts from the "webtitle" extra and is later
 * replaced by the title the page reports. The header back button and the system back key both go
 * through onBackPressed. That method steps back through the WebView history after a 500 ms delay,
 * or closes the activity when there is no history left. A draggable floating button closes the
 * page at once.
 */
package com.solveren.weilian.basic.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.WLActivity;
import com.solveren.weilian.basic.widgets.DragScaleView;

public class OtherWebActivity extends WLActivity {
    private WebView pre_webview;
    private String url;
    /**
     * The false initializer is always overwritten in onCreate, where a missing "showhead" extra
     * defaults to true, so the header shows unless a caller passes false.
     */
    private boolean showhead = false;
    private RelativeLayout layout_head;
    private ImageButton btn_back;
    private TextView title_view;
    private DragScaleView globalYiEnterBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_webview_pre);
        url = getIntent().getStringExtra("url");
        showhead = getIntent().getBooleanExtra("showhead", true);

        layout_head = (RelativeLayout) getViewById(R.id.layout_head);
        if (showhead) {
            layout_head.setVisibility(View.VISIBLE);
        } else {
            layout_head.setVisibility(View.GONE);
        }
        btn_back = (ImageButton) getViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed so that the header button and the system back key share the
                // same history-or-finish logic.
                onBackPressed();
            }
        });
        title_view = (TextView) getViewById(R.id.title_view);
        String titlestr = getIntent().getStringExtra("webtitle");
        if (TextUtils.isEmpty(titlestr)) {
            // Fallback text when the extra is missing or empty; onReceivedTitle replaces it once
            // the page reports its own title.
            titlestr = "详情页面";
        }
        title_view.setText(titlestr);
        pre_webview = (WebView) getViewById(R.id.pre_webview);
        WebSettings settings = pre_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // The overridden callbacks only call through to WebViewClient, so links keep the default
        // WebViewClient handling.
        pre_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        globalYiEnterBtn = (DragScaleView) findViewById(R.id.global_yi_enter_btn);
        globalYiEnterBtn.setVisibility(View.VISIBLE);
        globalYiEnterBtn.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity directly, skipping any WebView history, unlike the back
                // button.
                finish();
            }
        });
        pre_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // The page title overwrites whatever title came from the intent, even when the
                // header is hidden.
                title_view.setText(title);
            }
        });
        // With no URL the WebView is left blank and nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            pre_webview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a back press that arrives before onCreate has assigned the
                // WebView.
                if (pre_webview != null && pre_webview.canGoBack()) {
                    // The history step runs 500 ms after the press; when there is no history the
                    // activity finishes immediately instead.
                    pre_webview.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            pre_webview.goBack();

                        }
                    }, 500);
                } else {
                    finish();
                }
            }
        });
    }


}
