/*
 * Shows the membership screen from its layout and sets the title bar text; it has no other
 * behaviour.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.os.Bundle;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

/**
 *  会员界面
 */
public class MembersActivity extends NetworkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_members);
        initViews();
    }

    private void initViews() {
        // The title is set in code as a fixed string, not from a string resource.
        TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("会员");
    }

}
