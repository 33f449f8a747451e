/*
 * Base activity that applies the saved skin theme, status bar translucency and status bar colour
 * in onCreate, and registers itself with ActivityPageManager. It keeps one lazily built loading
 * dialog, one video dialog and one main-thread Handler. Subclasses change the status bar behaviour
 * by overriding isApplyKitKatTranslucency and isApplyColorPrimary. onDestroy dismisses both
 * dialogs, clears pending Handler work and unregisters the activity before calling super.
 */
package com.solveren.weilian.basic.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sd.core.common.ActivityPageManager;
import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.widgets.LoadingDialog;
import com.solveren.weilian.plugins.video.widgets.WLVideoDialog;

/**
 * 所有界面的基类
 */
public class WLActivity extends FragmentActivity {

    private LoadingDialog mLoadingDialog;
    private WLVideoDialog mVideoDialog;
    private Handler mBaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 换肤：主题要在布局加载前设置；不使用主题主色的界面（闪屏、通话、视频等）保持自己的主题
        if (isApplyColorPrimary()) {
            applySkin();
        }
        super.onCreate(savedInstanceState);
        // 登记到界面栈，退出系统（ActivityPageManager.exit）时一并关闭；onDestroy 中移除
        ActivityPageManager.getInstance().addActivity(this);
        // 沉浸式状态栏
        if (isApplyKitKatTranslucency()) {
            setTranslucentStatus(true);
        }
        // 状态栏着色为主题的主色
        if (isApplyColorPrimary()) {
            applyColorPrimary();
        }
    }

    /**
     * 是否使用透明状态栏，子类覆盖
     */
    protected boolean isApplyKitKatTranslucency() {
        return false;
    }

    /**
     * 是否用主题的 colorPrimary 给状态栏着色，默认是
     */
    protected boolean isApplyColorPrimary() {
        return true;
    }

    /**
     * 设置状态栏透明
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves every other window flag as
            // it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void applySkin() {
        String skin = WeiLian.getProperty(WeiLian.SP_KEY_SKIN);
        // Any other stored value, or none at all, leaves the manifest theme in place.
        if (WeiLian.SKIN_BLUE_SEA.equals(skin)) {
            setTheme(R.style.BlueSea);
        } else if (WeiLian.SKIN_GREEN_WATER.equals(skin)) {
            setTheme(R.style.GreenWater);
        }
    }

    private void applyColorPrimary() {
        // Status bar colouring needs API 21 or later; older devices keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TypedValue value = new TypedValue();
        // Colours the bar only when colorPrimaryDark resolves, following references, to a plain
        // colour value. A drawable or an unresolved attribute leaves the bar alone.
        if (getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(value.data);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) findViewById(id);
    }

    /**
     * 界面线程的 Handler
     */
    protected Handler getBaseHandle() {
        if (mBaseHandler == null) {
            // Built on the main looper, so posted work runs on the UI thread whichever thread
            // calls this.
            mBaseHandler = new Handler(Looper.getMainLooper());
        }
        return mBaseHandler;
    }

    public void showLoadDialog(String message) {
        // A finishing activity shows no dialog; the call is ignored.
        if (isFinishing()) {
            return;
        }
        // The same dialog is reused across calls until hideLoadDialog drops it; the next show then
        // builds a new one.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    /**
     * 更新加载框的文字
     */
    public void updateMessage(String message) {
        // Does nothing when no dialog has been built, or after hideLoadDialog has dropped it.
        if (mLoadingDialog != null) {
            mLoadingDialog.setMessage(message);
        }
    }

    public void hideLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showVideoDialog() {
        if (isFinishing()) {
            return;
        }
        if (mVideoDialog == null) {
            mVideoDialog = new WLVideoDialog(this);
        }
        mVideoDialog.show();
    }

    public void hideVideoDialog() {
        if (mVideoDialog != null) {
            mVideoDialog.dismiss();
            mVideoDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadDialog();
        hideVideoDialog();
        if (mBaseHandler != null) {
            // A null token removes every pending callback and message, so nothing posted through
            // getBaseHandle runs after the activity is gone.
            mBaseHandler.removeCallbacksAndMessages(null);
        }
        ActivityPageManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
