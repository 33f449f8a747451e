/*
 * Shows a Cordova web page whose URL, title and entry-button flag come from the launching Intent.
 * It also provides a title bar, an error panel that reloads the page on tap, and a button that
 * restarts the task at MainActivity. Picture uploads take one of two paths: takePicture sends the
 * camera result through PhotoViewActivity, while selectPicture gets paths straight from
 * MISActivity. Both arrive in onActivityResult, and each path is uploaded on its own background
 * request. Progress goes to the listener given to setUploadImageListener, which must be set before
 * those results come back. The static capture path links takePicture to its result callback, and
 * backModel changes how back() ends.
 */
package com.solveren.weilian.basic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.core.common.ActivityPageManager;
import com.sd.core.network.async.AsyncTaskManager;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NLog;
import com.solveren.huanjing.R;
import com.solveren.mis.MISActivity;
import com.solveren.mis.PhotoViewActivity;
import com.solveren.mis.utils.FileUtils;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.common.BaseOnDataRequest;
import com.solveren.weilian.basic.phonegap.plugin.CPlugin;
import com.solveren.weilian.basic.widgets.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class YiActivity extends CordovaActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell results apart: 2 is the camera, 3 is the
     * PhotoViewActivity pass and 4 is the MISActivity picker.
     */
    private static final int COMPRESS_PICTURE = 0X00000003;
    private RelativeLayout layout_web_head;//顶部栏布局
    private ImageButton btn_web_back;//返回按钮
    private TextView title_web_view;//标题
    private LinearLayout layout_error;//页面错误提示ui
    private TextView tv_error;//页面错误提示ui
    private ImageView globalYiEnterBtn;//Yi入口
    private boolean yiVisiable = false;//是否显示Yi入口
    private boolean changeTitle;
    //文件选择
    private static final int TAKE_PICTURE = 0X0000002;
    private static final String CAPTUREFILEPATH = "capturefilepath";
    /**
     * Static, so the value lives beyond this instance within the process. takePicture writes it,
     * and the TAKE_PICTURE branch of onActivityResult reads it back to find the captured file.
     */
    private static String tmpCaptureFileAbsolutePath = "";
    private static List<File> filelist = new ArrayList<File>();
    private static final int SELECT_PICTURE_CODE = 0X000004;

    /**
     * Only "exponent" is checked, in back(). It makes the activity finish there, and setBackModel
     * sets it.
     */
    private String backModel;//返回模式   exponent
    private CPlugin.UploadImageListener mUploadImageListener;//图片上传监听
    protected LoadingDialog loadingDialog;//加载dialog

    /**
     * The Intent's "url" extra overwrites this default in onCreate, even with null, so the default
     * is never loaded.
     */
    private String preUrl = "file:///android_asset/www/index.html";
    private String webtitle;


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
        globalYiEnterBtn = (ImageView) findViewById(R.id.global_yi_enter_btn);
        globalYiEnterBtn.setOnClickListener(this);
        globalYiEnterBtn.setVisibility(View.GONE);
        //cordovaview 初始化
        appView = (CordovaWebView) findViewById(R.id.cordova_webview);
        // The marker is appended with no separator, so it joins the last token of the device's
        // default user-agent string.
        String defalutUA = appView.getSettings().getUserAgentString();
        appView.getSettings().setUserAgentString(defalutUA + "Weilian_Android");

        appView.setVerticalScrollBarEnabled(false);  //取消垂直滚动
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        appView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The subclass keeps Cordova's behaviour for SSL errors and navigation, and only replaces
        // the load-error handling.
        appView.setWebViewClient(new CordovaWebViewClient(this, appView) {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            // Navigation is handed to Cordova's client, which applies its allow-list before
            // loading a URL in this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                return super.shouldOverrideUrlLoading(view, weburl);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Enabling the panel lets a tap reach onClick, which hides it and reloads.
                // loadPage disables it when offline, so tapping cannot retry then.
                layout_error.setEnabled(true);
                layout_error.setVisibility(View.VISIBLE);
                tv_error.setText("页面加载失败，点击重新加载");
            }
        });

        appView.setWebChromeClient(new CordovaChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            //处理提示框
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            //得到提示框返回字段串
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }


        });
        // The title bar is shown only for a non-empty "webtitle", and the entry button only when
        // "headVisiable" is true. Both stay in their layout or GONE state otherwise.
        yiVisiable = getIntent().getBooleanExtra("headVisiable", false);
        webtitle = getIntent().getStringExtra("webtitle");
        preUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(webtitle)) {
            layout_web_head.setVisibility(View.VISIBLE);
            title_web_view.setText(webtitle);
        }
        if (yiVisiable) {
            globalYiEnterBtn.setVisibility(View.VISIBLE);
        }
        changeTitle = getIntent().getBooleanExtra("changeTitle", false);
        // Loading goes through loadPage, so an empty or "blank" URL, or no network, leaves the
        // WebView empty.
        loadPage(preUrl);
    }

    /**
     * 判断网络连接是否存在
     * @param context
     * @return boolean
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so loading may still fail and
        // fall through to onReceivedError.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public void loadPage(final String url) {
        NLog.e("WebActivity", "-------------loadPage url-----------" + url);
        // Any URL containing "blank" anywhere is skipped, for example about:blank, as well as null
        // or empty input.
        if (TextUtils.isEmpty(url) || url.indexOf("blank") > -1) {
            return;
        }
        if (!isNetworkConnected(this)) {
            layout_error.setEnabled(false);
            layout_error.setVisibility(View.VISIBLE);
            tv_error.setText("您的网络有问题啦，请检查...");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing before the load and again one second after it keeps the back list
                    // from holding the previous page. The delayed clear also removes entries added
                    // while the new page was starting.
                    appView.clearView();
                    appView.clearHistory();
                    if (!TextUtils.isEmpty(url)) {
                        appView.loadUrl(url);
                    }
                }
            });

            appView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appView.clearHistory();
                }
            }, 1000);
        }
    }

    public void showhead(String title, boolean showFlag, String model) {
        // A parent activity is cast to TabWebActivity, so this method expects to be hosted in one
        // when nested. An empty title forces showFlag to true. Without a parent, showFlag and
        // model are ignored and the bar is always shown.
        if (this.getParent() != null) {
            if (TextUtils.isEmpty(title)) {
                ((TabWebActivity) (this.getParent())).showhead(title, true, model);
            } else {
                TabWebActivity tabWebActivity = (TabWebActivity) (this.getParent());
                tabWebActivity.showhead(title, showFlag, model);
            }
        } else {
            layout_web_head.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title))
                title_web_view.setText(title);
        }
    }

    public boolean back() {
        return back(null);
    }

    /**
     * The model argument is not used. The work is posted to the UI thread, and true is returned at
     * once, before any navigation happens.
     */
    public boolean back(String model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(backModel) && "exponent".equals(backModel)) {
                    // finish() only schedules the close, so the history check below still runs in
                    // the same pass.
                    finish();
                }
                if (appView.canGoBack()) {
                    // The 500 ms delay lets the WebView settle before the history copy is read.
                    appView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The list is a copy, so its indexes stay fixed while the goBack
                                // calls below take effect. Each entry before the current one that
                                // has the same URL adds one extra step back.
                                WebBackForwardList backForward = appView.copyBackForwardList();
                                if (backForward != null) {
                                    int curIndex = backForward.getCurrentIndex();
                                    String curUrl = backForward.getItemAtIndex(curIndex).getUrl();

                                    // Because of the "> 0" tests, only indexes 1 and 2 below the
                                    // current one are compared, and entry 0 never is. Example:
                                    // history [A, B, B] with current index 2 gives 1 > 0, so entry
                                    // 1 equals B and one goBack runs. 0 is not > 0, so the second
                                    // check is skipped, and the final goBack makes two steps in
                                    // all.
                                    if (curIndex - 1 > 0) {
                                        String url = backForward.getItemAtIndex(curIndex - 1).getUrl();
                                        if (!TextUtils.isEmpty(url) && url.equals(curUrl)) {
                                            NLog.e("WebActivity", "-------------backForward 111111-----------" + curUrl);
                                            appView.goBack();
                                        }
                                    }
                                    if (curIndex - 2 > 0) {
                                        String url = backForward.getItemAtIndex(curIndex - 2).getUrl();
                                        if (!TextUtils.isEmpty(url) && url.equals(curUrl)) {
                                            NLog.e("WebActivity", "-------------backForward 111111-----------" + curUrl);
                                            appView.goBack();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This step always runs once whenever the WebView can go back, whether
                            // or not the duplicate checks above matched.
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
        if (requestCode == TAKE_PICTURE) {
            try {
                if (!TextUtils.isEmpty(tmpCaptureFileAbsolutePath)) {
                    File tmpFile = new File(tmpCaptureFileAbsolutePath);
                    // A cancelled camera result, or a missing file, ends here silently. The toast
                    // below is shown only when no capture path was recorded.
                    if (resultCode == RESULT_OK && tmpFile.exists()) {
                        ArrayList<String> picUrls = new ArrayList<String>();
                        picUrls.add(tmpCaptureFileAbsolutePath);

                        Intent photoViewIntent = new Intent(YiActivity.this, PhotoViewActivity.class);
                        photoViewIntent.putStringArrayListExtra("picUrls", picUrls);
                        String storageDir = Constants.DEFAULT_SAVE_CACHE_PATH + "Image/";
                        photoViewIntent.putExtra("image_cache_dir", storageDir);
                        photoViewIntent.putExtra("view_model", false);
                        photoViewIntent.putExtra("after_complete_delete_origin_picture", false);
                        photoViewIntent.putExtra("complete_btn_text", "完成");
                        // The captured picture is passed through PhotoViewActivity first, and the
                        // paths it returns are uploaded in the COMPRESS_PICTURE branch.
                        startActivityForResult(photoViewIntent, COMPRESS_PICTURE);
                    }
                } else {
                    Toast.makeText(YiActivity.this, "onActivityResult----path is null", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(YiActivity.this, "onActivityResult----" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == COMPRESS_PICTURE) {
            // A result without data, for example a cancel, uploads nothing and leaves the listener
            // untouched.
            if (data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                ArrayList<String> afterHandlePicUrls = data.getStringArrayListExtra("result");
                if (afterHandlePicUrls != null && afterHandlePicUrls.size() > 0) {
                    // The listener is told the total before any upload starts, so it can count
                    // completions. It must have been set through setUploadImageListener, or this
                    // throws.
                    mUploadImageListener.setImgCount(afterHandlePicUrls.size());
                    for (int i = 0; i < afterHandlePicUrls.size(); i++) {
                        // Each image gets its own request code starting at 2000. Three images, for
                        // example, give 2000, 2001 and 2002.
                        uploadImageRequest(i + 2000, afterHandlePicUrls.get(i));
                    }
                }
            }
        } else if (requestCode == SELECT_PICTURE_CODE && resultCode == RESULT_OK) {
            // Paths come straight from MISActivity under "select_result", with no
            // PhotoViewActivity step.
            ArrayList<String> afterHandlePicUrls = data.getStringArrayListExtra("select_result");
            if (afterHandlePicUrls == null || afterHandlePicUrls.size() <= 0) {
                return;
            }
            mUploadImageListener.setImgCount(afterHandlePicUrls.size());
            for (int i = 0; i < afterHandlePicUrls.size(); i++) {
                uploadImageRequest(i + 2000, afterHandlePicUrls.get(i));
            }
        }
    }

    //--------------------------keyevent---------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each press of the hardware back key moves one history step. This differs from back(),
        // which can skip entries with the same URL.
        boolean rs = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) { //BACK_key
            if (appView.canGoBack()) {
                appView.goBack();
            } else {
                finish();
            }
        } else {
            // Keys other than back go to Cordova's handler, and its result is returned. The back
            // key always returns true.
            rs = super.onKeyDown(keyCode, event);
        }
        return rs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_error:
                layout_error.setVisibility(View.GONE);
                appView.reload();
                break;
            case R.id.global_yi_enter_btn:
                Intent mainIntent = new Intent(this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task, so MainActivity
                // starts as the only activity left in it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
                break;
            case R.id.btn_web_back:
                back();
                break;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // This pairs with the addActivity call in onCreate, so the manager drops the activity once
        // it is destroyed.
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
        // One dialog is created on first use and reused after that, with its message replaced on
        // each call. hideLoadDialog does nothing if none was ever shown.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoadDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * This must be called before any picture result arrives, because onActivityResult calls
     * setImgCount on the listener and passes it to each upload request.
     */
    public void setUploadImageListener(CPlugin.UploadImageListener mUploadImageListener) {
        this.mUploadImageListener = mUploadImageListener;
    }

    public void takePicture() {
        //判断是否挂载了SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String storageDir = Constants.DEFAULT_SAVE_CACHE_PATH + "Image/";
            // The temp file is created under the app cache's Image folder. Its path is saved
            // before the camera starts, so onActivityResult can find the file even if this
            // activity is recreated in the same process.
            File mTmpFile = FileUtils.createTmpFile(YiActivity.this, storageDir);
            tmpCaptureFileAbsolutePath = mTmpFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            Toast.makeText(YiActivity.this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * countMax is sent to MISActivity as "max_select_count", and the chosen paths come back under
     * SELECT_PICTURE_CODE.
     */
    public void selectPicture(int countMax) {
        Intent intent = new Intent(YiActivity.this, MISActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", 1);
        // This cache directory sits under external storage, unlike takePicture, which uses
        // Constants.DEFAULT_SAVE_CACHE_PATH directly.
        String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Constants.DEFAULT_SAVE_IMAGE_PATH + "Cache/Image/";
        intent.putExtra("max_select_count", countMax);
        intent.putExtra("image_cache_dir", storageDir);
        startActivityForResult(intent, SELECT_PICTURE_CODE);
    }

    /**
     * code is the request code handed to AsyncTaskManager. The listener is the one stored at the
     * moment of the call.
     */
    private void uploadImageRequest(int code, final String imgUrl) {
        final UserAction userAction = new UserAction(YiActivity.this);
        AsyncTaskManager mAsyncTaskManager = AsyncTaskManager.getInstance(this);
        mAsyncTaskManager.request(code, new BaseOnDataRequest(mUploadImageListener) {

            @Override
            public Object AbstractDoInBackground(int requsetCode)
                    throws HttpException {
                // The session id is read when the background task runs, not when the request is
                // queued.
                String sessionId = WeiLian
                        .getProperty("sessionId");
                WeiLian
                        .getProperty("current_login_userjid");
                File file = new File(imgUrl);
                // The upload name is the last part of the path, so /cache/Image/a.jpg is sent as
                // a.jpg.
                return userAction.uploadFileWithPic(sessionId, file,
                        file.getName());
            }
        });
    }


    /**
     * Only the first entry of AppConfig.getTabItemYI() is used. It is split on "@", so an entry
     * such as title@url gives the title and the URL, and an empty array returns at once.
     */
    public static void gotoYIMall(Context context) {
        String[] headDatas = AppConfig.getTabItemYI();
        if (headDatas.length == 0)
            return;
        String title = headDatas[0].split("@")[0];
        String yiUrl = headDatas[0].split("@")[1];
        // A URL that is empty or the literal text "null" opens nothing. Otherwise WebActivity, not
        // this class, is launched with the title, the URL and changeTitle set to true.
        if (!TextUtils.isEmpty(yiUrl) && !"null".equals(yiUrl.trim())) {
            Intent vpointIntent0 = new Intent(context, WebActivity.class);
            vpointIntent0.putExtra("webtitle", title);
            vpointIntent0.putExtra("url", yiUrl);
            vpointIntent0.putExtra("changeTitle", true);
            context.startActivity(vpointIntent0);
        }
    }
}
