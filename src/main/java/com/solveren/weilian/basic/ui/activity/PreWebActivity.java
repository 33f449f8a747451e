/*
 * Shows a full-screen layout and waits for a tap anywhere on its body. The tap opens
 * TabMainActivity with the tab list from AppDatas.getYiIconDatas() and an offset of -1, then
 * finishes this screen.
 */
package com.solveren.weilian.basic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solveren.huanjing.R;
import com.solveren.weilian.AppDatas;
import com.solveren.weilian.basic.ui.WLActivity;
import com.solveren.weilian.demo.ui.TabMainActivity;

public class PreWebActivity extends WLActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_pre_web);
        findViewById(R.id.body).setOnClickListener(this);
        if (!isApplyKitKatTranslucency()) {
            setTranslucentStatus(true);
        }
    }

    @Override
    protected boolean isApplyColorPrimary() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.body:
                goRecyclerTabMain();
                break;
        }
    }

    /**
     * finish() removes this screen from the back stack, so pressing back in TabMainActivity does
     * not return here.
     */
    public void goRecyclerTabMain() {
        Intent yiIntent = new Intent(this, TabMainActivity.class);
        yiIntent.putParcelableArrayListExtra("tabs", AppDatas.getYiIconDatas());
        yiIntent.putExtra("offset", -1);
        startActivity(yiIntent);
        finish();
    }
}
