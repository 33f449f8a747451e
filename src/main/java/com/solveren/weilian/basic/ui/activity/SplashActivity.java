/*
 * Entry screen that fades in over 2 seconds while fetching the app configuration XML into the
 * app's files directory. When offline it parses the file cached there instead. parseConfig stores
 * the parsed values in WeiLian properties and initializes plugins the first time. Leaving the
 * screen needs both the config load and the end of the animation, and whichever finishes second
 * opens either the guide or the main page. On failure a tip text is shown, and tapping it retries
 * the download.
 */
package com.solveren.weilian.basic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.util.http.HttpException;
import com.solveren.util.http.HttpUtils;
import com.solveren.util.http.ResponseInfo;
import com.solveren.util.http.callback.RequestCallBack;
import com.solveren.weilian.AppConfigManager;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.models.appconfig.AppConfigInfo;
import com.solveren.weilian.basic.ui.WLActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/***
 * 应用程序入口界面
 **/
public class SplashActivity extends WLActivity {
    private final static String TAG = "AppConfig";

    private ImageView basicConfigLoadIndicatorView;
    private TextView basicConfigLoadIndicatorText;

    /**
     * Replaced in onCreate by WeiLian.isFirstUse(); it chooses between the guide page and the main
     * page.
     */
    private Boolean isFirstUse = true;

    /**
     * Set only after a successful parse; it stays false after any failure, so the animation end
     * alone never redirects.
     */
    private Boolean appConfigLoad = false;

    /**
     * Set when the fade-in ends, so that a parse finishing later knows it must perform the
     * redirect itself.
     */
    private Boolean animationEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.basic_activity_splash, null);
        setContentView(view);

        if (!isApplyKitKatTranslucency()) {
            setTranslucentStatus(true);
        }

        basicConfigLoadIndicatorView = (ImageView) getViewById(R.id.basic_config_load_indicator_view);
        basicConfigLoadIndicatorText = (TextView) getViewById(R.id.basic_config_load_indicator_text);
        // The tip text doubles as a retry button after a failure.
        basicConfigLoadIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAppConfigFile();
            }
        });

        boolean upgradeConfig = true;
        if (upgradeConfig) {
            Log.i(TAG, "~~~~~ 配置信息有更新，进行远程下载配置信息");
            downloadAppConfigFile();
        } else {
            appConfigLoad = true;
            Log.i(TAG, "~~~~~ 使用本地缓存配置信息");
            AppConfigManager.printAppConfigInfo();
        }

        // When offline, parseConfig runs before this line, but it cannot redirect yet because
        // animationEnd is still false; the redirect on animation end then reads the value set
        // here.
        isFirstUse = WeiLian.isFirstUse();

        // 渐变展示启动屏
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Example: if the config loads at 1.2 s, the redirect happens here at 2 s; if it
                // loads at 3 s, this check fails and parseConfig redirects instead.
                animationEnd = true;
                if (appConfigLoad) {
                    if (isFirstUse) {
                        redirectToGuide();
                    } else {
                        redirectToMain();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
    }

    @Override
    protected boolean isApplyColorPrimary() {
        return false;
    }

    /**
     * 跳转到主页面
     */
    private void redirectToMain() {
        final Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        finish();
    }

    /**
     * 跳转到引导页面
     */
    private void redirectToGuide() {
        Intent intent = new Intent(this, GuidePageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 下载App配置
     */
    public void downloadAppConfigFile() {
        // The same path is the download target and the offline fallback, so the last downloaded
        // file acts as the cache.
        final String localAppConfigFilePath = getFilesDir().getAbsolutePath() + "/appconfig.xml";
        if (NetworkUtils.isNetworkAvailable(this)) {
            showTips(R.string.load_config_text);
            start();
            com.solveren.util.http.HttpUtils http = new com.solveren.util.http.HttpUtils();
            http.download("http://appconfig.example/huanbao/appconfig.xml"
                    , localAppConfigFilePath, new RequestCallBack<File>() {

                        @Override
                        public void onSuccess(
                                ResponseInfo<File> responseInfo) {
                            // A null response is handled like a failure: the indicator stops and
                            // the failure tip is shown.
                            if (responseInfo != null) {
                                File file = responseInfo.result;
                                parseConfig(file);
                            } else {
                                stop();
                                showTips(R.string.load_config_text_fail);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String info) {
                            stop();
                            showTips(R.string.load_config_text_fail);
                            Log.i(TAG, "~~~~~ 获取App配置信息异常 info=" + info);
                        }

                    });
        } else {
            Log.i(TAG, "~~~~~ 无网络, 获取本地App配置信息");
            File file = new File(localAppConfigFilePath);
            if (file.exists()) {
                parseConfig(file);
            } else {
                Log.i(TAG, "~~~~~ 本地无App配置信息文件");
                showTips(R.string.parse_config_text_fail);
            }
        }
    }

    /**
     * Each failure path (file missing, IOException, or a null parse result) stops the indicator,
     * shows the failure tip, and leaves appConfigLoad false, so the user must tap the tip to
     * retry.
     */
    private void parseConfig(File file) {
        showTips(R.string.parse_config_text);
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            Log.i(TAG, "~~~~~ 解析App配置信息 ~~~~~");
            try {
                AppConfigInfo appConfigInfo = AppConfigManager
                        .parse(fileInputStream);
                if (appConfigInfo != null) {
                    appConfigLoad = true;
                    Log.i(TAG, "AppConfigInfo\n"
                            + appConfigInfo.toString());
                    appConfigInfo.saveConfigToWeiLianProperty();
                    // 初始化插件
                    String configLoad = WeiLian.getProperty("config_is_load_flag");
                    // Plugins are initialized only while the flag property is not "load"; the flag
                    // is set just after, so later parses that still read "load" skip plugin
                    // initialization.
                    if (!"load".equals(configLoad)) {
                        WeiLian.getInstance().initPlugin();
                    }
                    WeiLian.setProperty("config_is_load_flag", "load");
                    stop();
                    hideTips();
                    // Redirects only if the fade-in has already finished; otherwise onAnimationEnd
                    // performs it.
                    if (animationEnd) {
                        if (isFirstUse) {
                            redirectToGuide();
                        } else {
                            redirectToMain();
                        }
                    }
                } else {
                    stop();
                    showTips(R.string.parse_config_text_fail);
                }
            } catch (IOException e) {
                stop();
                showTips(R.string.parse_config_text_fail);
                Log.i(TAG, "~~~~~ 解析App配置信息异常 info=" + e.getMessage());
            }
        } catch (FileNotFoundException e) {
            stop();
            showTips(R.string.parse_config_text_fail);
        }
    }

    /**
     * Hides the spinning indicator and clears its animation; every failure path and a successful
     * parse call this.
     */
    private void stop() {
        basicConfigLoadIndicatorView.setVisibility(View.GONE);
        basicConfigLoadIndicatorView.clearAnimation();
    }

    /**
     * Shows the indicator and starts the im_loading animation, which plays until stop() clears it.
     */
    private void start() {
        basicConfigLoadIndicatorView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.im_loading);
        basicConfigLoadIndicatorView.startAnimation(animation);
    }

    private void showTips(int resId) {
        basicConfigLoadIndicatorText.setVisibility(View.VISIBLE);
        basicConfigLoadIndicatorText.setText(resId);
    }

    private void hideTips() {
        // The text is cleared as well as hidden, so no stale message remains if the tip is shown
        // again.
        basicConfigLoadIndicatorText.setText("");
        basicConfigLoadIndicatorText.setVisibility(View.GONE);
    }
}
