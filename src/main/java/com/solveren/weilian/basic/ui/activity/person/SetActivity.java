/*
 * Shows the settings screen: it applies the saved skin theme, restores and saves the per-user
 * message sound and vibration switches, lets the user pick a new skin in a bottom dialog, and logs
 * out after confirmation. A skin choice is written to the property store first; the screen then
 * restarts itself so that onCreate applies the new theme. Logout runs through the base class's
 * request cycle: request(LOGONOUT_CODE) leads to doInBackground sending the server call, and both
 * onSuccess and onFailure end in the same local logout() sequence.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.sd.core.common.ActivityPageManager;
import com.sd.core.common.LruCacheManager;
import com.sd.core.network.http.HttpException;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SetActivity extends NetworkBaseActivity implements View.OnClickListener {
    /**
     * Request code that routes the logout call through doInBackground, onSuccess and onFailure.
     */
    private final int LOGONOUT_CODE = 1001;

    private Button btn_exit;
    private LinearLayout setSkin;
    private CheckBox slipswitch_voice;
    private CheckBox slipswitch_vibration;
    /**
     * Skin this instance was themed with in onCreate; the skin dialog compares it with the stored
     * value to decide whether a restart is needed.
     */
    private String skin;

    /**
     * Properties are keyed by this id plus a suffix, so each account keeps its own switch
     * settings.
     */
    private String curUserId = "";
    /**
     * Holds the stored "true"/"false" text for the sound switch; Vibravalue does the same for
     * vibration.
     */
    private String Slientvalue = "";
    private String Vibravalue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView, or the layout is inflated with the previous
        // theme.
        skin = WeiLian.getProperty("skin");
        switch (skin) {
            case "skin_blue_sea":
                setTheme(R.style.BlueSea);
                break;
            case "skin_green_water":
                setTheme(R.style.GreenWater);
                break;
            // Any value other than the two known skins is rewritten to green water and saved, so
            // later reads see a known value.
            default:
                setTheme(R.style.GreenWater);
                skin = "skin_green_water";
                WeiLian.setProperty("skin", skin);
                break;
        }
        setContentView(R.layout.basic_activity_set);
        curUserId = WeiLian.getProperty("userId");
        // Keys are plain concatenations: for user id "u1" this reads "u1presh_key_ring".
        Slientvalue = WeiLian.getProperty(curUserId + "presh_key_ring");
        Vibravalue = WeiLian.getProperty(curUserId + "presh_key_vibera");
        initViews();
    }

    private void initViews() {
        TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.base_set));

        btn_exit = getViewById(R.id.btn_right);
        btn_exit.setOnClickListener(this);

        setSkin = getViewById(R.id.set_skin);
        setSkin.setOnClickListener(this);

        // 消息提示音/振动开关
        slipswitch_voice = (CheckBox) findViewById(R.id.voice_slipswitch);
        slipswitch_vibration = (CheckBox) findViewById(R.id.vibration_slipswitch);
        // No stored value counts as on, so both switches start checked for a new account.
        if (StringUtils.isEmpty(Slientvalue)) {
            slipswitch_voice.setChecked(true);
        } else {
            if (Slientvalue.equals("true")) {
                slipswitch_voice.setChecked(true);
            } else {
                slipswitch_voice.setChecked(false);
            }
        }
        if (StringUtils.isEmpty(Vibravalue)) {
            slipswitch_vibration.setChecked(true);
        } else {
            if (Vibravalue.equals("true")) {
                slipswitch_vibration.setChecked(true);
            } else {
                slipswitch_vibration.setChecked(false);
            }
        }
        // The listeners are attached only after setChecked, so restoring the saved state neither
        // writes the property back nor calls the IM SDK.
        slipswitch_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means sound on, so the silent flag is the inverse; the vibration switch
                // below passes its state unchanged.
                SEIMSdk.getConfigInstance().setSlientNotify(!isChecked);
                WeiLian.setProperty(curUserId + "presh_key_ring", String.valueOf(isChecked));
            }
        });
        slipswitch_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SEIMSdk.getConfigInstance().setVibraNotify(isChecked);
                WeiLian.setProperty(curUserId + "presh_key_vibera", String.valueOf(isChecked));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                AppDialog appDialog = new AppDialog(this);
                appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener() {
                    @Override
                    public void itemClick(int type) {
                        // Only item type 1 sends the logout request; any other type does nothing
                        // here.
                        if (type == 1) {
                            // The request reads the session id in the background, so local logout
                            // waits for the server's answer.
                            request(LOGONOUT_CODE);
                        }
                    }
                });
                appDialog.show("确定要退出吗?");
                break;
            case R.id.set_skin:
                // The layout is inflated without a parent because it becomes the dialog window's
                // content below.
                View setSkinView = LayoutInflater.from(this).inflate(R.layout.layout_set_skin, null);
                final RadioGroup radioGroup = (RadioGroup) setSkinView.findViewById(R.id.rg_skin);
                final Dialog skinDialog = new Dialog(this);
                setSkinView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> param = new HashMap<>();
                        // If no radio button is checked, nothing is saved and the analytics map
                        // stays empty, so the reload check below finds no change.
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.rb_green_water:
                                WeiLian.setProperty("skin", "skin_green_water");
                                param.put("skin", "绿水青山");
                                break;
                            case R.id.rb_blue_sea:
                                WeiLian.setProperty("skin", "skin_blue_sea");
                                param.put("skin", "蓝色海洋");
                                break;
                        }
                        MobclickAgent.onEvent(SetActivity.this, "calSkin", param);
                        // The same dialog is reused: its window content is swapped from the picker
                        // to this completion view.
                        View completeView = LayoutInflater.from(SetActivity.this).inflate(R.layout.layout_skin_complete, null);
                        completeView.findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                skinDialog.dismiss();
                                // For example, a screen themed "skin_green_water" with blue sea
                                // now stored sees a difference and reloads; picking the current
                                // skin only closes the dialog.
                                if (!skin.equals(WeiLian.getProperty("skin"))) {
                                    reload();
                                }
                            }
                        });
                        skinDialog.getWindow().setContentView(completeView);
                    }
                });
                setSkinView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        skinDialog.dismiss();
                    }
                });
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // A transparent decor, full screen width and bottom gravity make the dialog a
                // bottom sheet without the default frame.
                skinDialog.getWindow().getDecorView().setBackgroundColor(getResources().getColor(io.vov.vitamio.R.color.transparent));
                skinDialog.getWindow().setContentView(setSkinView);
                WindowManager.LayoutParams lp = skinDialog.getWindow().getAttributes();
                lp.width = displayMetrics.widthPixels;
                skinDialog.getWindow().setAttributes(lp);
                skinDialog.getWindow().setGravity(Gravity.BOTTOM);
                // Touching outside does not close the dialog; only the cancel and completion
                // buttons dismiss it.
                skinDialog.setCanceledOnTouchOutside(false);
                skinDialog.show();
                break;
        }
    }

    /**
     * Restarts this screen with its own intent so onCreate reads the new skin; the no-animation
     * flag and the overridePendingTransition(0, 0) calls around finish hide the swap.
     */
    private void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        UserAction action = new UserAction(this);
        // The session id is read when the background call runs, not when the dialog was confirmed.
        String sessionId = WeiLian.getProperty("sessionId");
        switch (requsetCode) {
            case LOGONOUT_CODE:
                return action.logout(sessionId);
            default:
                return super.doInBackground(requsetCode);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case LOGONOUT_CODE:
                logout();
                break;
            default:
                super.onSuccess(requestCode, result);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case LOGONOUT_CODE:
                // A failed call also logs out, so the local logout does not depend on the server
                // accepting the request.
                logout();
                break;
            default:
                super.onFailure(requestCode, state, result);
                break;
        }
    }

    /**
     * Clears the cache, shuts down the SDK helper, removes IM notifications, logs out of IM and
     * the app, finishes the other activities through the page manager, then opens the login screen
     * before closing this one.
     */
    private void logout() {
        hideLoadDialog();
        LruCacheManager.getInstance().evictAll();
        SDKCoreHelper.getInstance().unInitial();
        SEIMSdk.getInstance().cleanAllNotification();
        SEIMSdk.getInstance().logout();
        WeiLian.logout();
        ActivityPageManager.getInstance().finishAllActivity(MainActivity.class);
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }
}
