/*
 * Shows a screen that only inflates the profile layout and has no other behaviour.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solveren.huanjing.R;

public class ProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_profile);

    }
}
