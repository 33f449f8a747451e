package com.solveren.weilian.demo.fragment;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.demo.control.event.H5RelateEvents;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;

/**
 * 加载H5页面的标签页, 参数 url 为页面地址
 * 页面通过插件调用宿主界面(IPluginAction)
 */
public class BaseWebViewFragment extends BaseDelayFragment {

    private CordovaWebView appView;
    private LinearLayout layoutError;
    private TextView tvError;
    private String url;
    /**
     * Set once loadUrl is issued. It stops repeated visibility callbacks from loading again and
     * gates reloads on refresh events.
     */
    private boolean loaded = false;

    /**
     * 让插件拿到宿主界面的Context
     */
    private static class CordovaContext extends ContextWrapper implements CordovaInterface {
        private final Activity activity;

        CordovaContext(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
        // Registered for the whole fragment life, not the view's, so the handlers below must allow
        // appView to be null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_view_webview_fragment, null);
        FrameLayout webContainer = (FrameLayout) view.findViewById(R.id.webview_container);
        layoutError = (LinearLayout) view.findViewById(R.id.layout_error);
        tvError = (TextView) view.findViewById(R.id.tv_error);
        layoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutError.setVisibility(View.GONE);
                loaded = false;
                loadPage();
            }
        });

        // The CordovaContext lets plugins reach the hosting Activity; the cast in setWebViewClient
        // below depends on this being the view's context.
        appView = new CordovaWebView(new CordovaContext(getActivity()), null);
        String defalutUA = appView.getSettings().getUserAgentString();
        // The page sees the default agent string with the marker appended directly after it.
        appView.getSettings().setUserAgentString(defalutUA + "Weilian_Android");
        appView.setVerticalScrollBarEnabled(false);
        appView.setWebViewClient(new CordovaWebViewClient((CordovaInterface) appView.getContext(), appView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows the error layout. Tapping it hides the layout, clears
                // loaded and loads again.
                layoutError.setVisibility(View.VISIBLE);
                tvError.setText(R.string.demo_web_load_error);
            }
        });
        webContainer.addView(appView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A rebuilt view holds a new WebView, so the page has to load again on the next visible
        // callback.
        loaded = false;
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        loadPage();
    }

    @Override
    protected void onFragmentVisible() {
        // 视图重建后再次可见时重新加载
        loadPage();
    }

    private void loadPage() {
        // Does nothing when already loaded, after the view is destroyed, or when no url argument
        // was given.
        if (loaded || appView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Without a network, loaded stays false, so the next visibility or a tap on the error
        // layout tries again.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            layoutError.setVisibility(View.VISIBLE);
            tvError.setText(R.string.demo_web_network_error);
            return;
        }
        loaded = true;
        appView.loadUrl(url);
    }

    /**
     * H5页面请求返回: 只处理当前显示的页面
     */
    public void onEventMainThread(IMAPPEvents.H5PluginEvent event) {
        // Back requests are handled only by the tab the user sees, and only while it is resumed,
        // so one page reacts.
        if (event == null || event.getStatus() != IMAPPEvents.H5PluginEvent.STATUS_SUCCESS
                || !"back".equals(event.getItem()) || appView == null
                || !getUserVisibleHint() || !isResumed()) {
            return;
        }
        // Steps back through web history first. Only at its start does it close the Activity.
        if (appView.canGoBack()) {
            appView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 相关页面数据变化后刷新H5页面
     */
    public void onEventMainThread(H5RelateEvents.refreshH5RelateEvent event) {
        if (event != null && event.getStatus() == H5RelateEvents.refreshH5RelateEvent.STATUS_SUCCESS
                && appView != null && loaded) {
            appView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its container before destroy, and the field is nulled so
        // later events and loadPage do nothing.
        if (appView != null) {
            ((ViewGroup) appView.getParent()).removeView(appView);
            appView.destroy();
            appView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
