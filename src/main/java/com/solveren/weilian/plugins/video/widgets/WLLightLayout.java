/*
 * A brightness panel with a seek bar and a percentage label that drives the host activity's window
 * brightness rather than the system setting. init reads the system brightness into currentLight
 * and the bar. Each progress change, including ones set from code, goes through setLightness and
 * refreshes the label. Becoming visible reapplies the system value when it differs from
 * currentLight. The Context must be an Activity, because every brightness call casts it.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.core.utils.NLog;
import com.solveren.huanjing.R;

public class WLLightLayout extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    private SeekBar mLightSeekBar;
    private TextView lightTv;
    /**
     * Brightness read from the system in init; nothing in this class updates it afterwards.
     */
    int currentLight = 0;
    /**
     * True while onVisibilityChanged last reported VISIBLE, false otherwise.
     */
    boolean flag = false;
    private Context mContext;
    private int showFlag = 2;

    /**
     * A message whose what equals showFlag (2) toggles between VISIBLE and GONE; other messages
     * are ignored.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == showFlag) {
                if (getVisibility() == View.VISIBLE) {
                    WLLightLayout.this.setVisibility(View.GONE);
                } else {
                    WLLightLayout.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public WLLightLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WLLightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public WLLightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public SeekBar getmLightSeekBar() {
        return mLightSeekBar;
    }

    public void setmLightSeekBar(SeekBar mLightSeekBar) {
        this.mLightSeekBar = mLightSeekBar;
    }

    /**
     * 获取系统亮度值
     */
    public int getLightness(Activity act) {
        // Returns the system brightness setting, or -1 when it is absent.
        return Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

    }

    /**
     * 自动调节亮度
     */
    public void startAutoBrightness(Activity activity) {
        // Writing system settings needs the platform's write-settings permission; without it
        // putInt throws.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 手动调节亮度的方法
     */
    @SuppressWarnings("deprecation")
    public void setLightness(Activity act, int value) {
        // Values of 0 or below, including the -1 from getLightness, are raised to 1 before scaling
        // by 255: value 128 gives 128 / 255 ≈ 0.50, and value -1 gives 1 / 255.
        try {
            // 获得当前屏幕亮度的参数对象
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            // 调节亮度(最小值为1,因为要保证屏幕有亮度)
            lp.screenBrightness = value > 0 ? value : 1;
            // 转化成float类型赋给系统亮度
            lp.screenBrightness = lp.screenBrightness / 255f;
            // 应用修改后的亮度值
            act.getWindow().setAttributes(lp);
        } catch (Exception e) {
            // Any failure is reported by toast and leaves the window unchanged.
            Toast.makeText(act, "无法改变亮度", Toast.LENGTH_SHORT).show();
        }

    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.video_view_light_layout, this);
        lightTv = (TextView) v.findViewById(R.id.light_tv);
        mLightSeekBar = (SeekBar) v.findViewById(R.id.light_seekbar);
        // The bar starts disabled, so the user cannot drag it until other code enables it;
        // setProgress below still fires onProgressChanged when the value changes, which applies
        // the brightness during construction.
        mLightSeekBar.setEnabled(false);
        mLightSeekBar.setOnSeekBarChangeListener(this);
        int currenLight = getLightness((Activity) mContext);
        currentLight = currenLight;
        mLightSeekBar.setProgress(currentLight);
        // The label shows currentLight over the bar's max, truncated: 128 with a max of 255 gives
        // 50.19, shown as 50.
        float temp1 = (float) currentLight / mLightSeekBar.getMax() * 100;
        String percentString = mContext.getString(R.string.video_mediaplayer_percent_info, "" + (int) temp1, "%");
        lightTv.setText(percentString);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        NLog.i("onProgressChanged", "progress=" + progress);
        setLightness((Activity) mContext, progress);
        // Same percentage formula as init, but from the reported progress.
        float temp1 = (float) progress / mLightSeekBar.getMax() * 100;
        String percentString = mContext.getString(R.string.video_mediaplayer_percent_info, "" + (int) temp1, "%");
        lightTv.setText(percentString);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            if (mContext != null) {
                // The fresh system value is compared with currentLight, the value from init, and
                // when they differ it is written to this window.
                if (getLightness((Activity) mContext) != currentLight) {
                    setLightness((Activity) mContext, getLightness((Activity) mContext));
                }
            }
            flag = true;
        } else {
            flag = false;
        }
    }

    public void hideLightLayout() {
        this.setVisibility(View.GONE);
    }
}
