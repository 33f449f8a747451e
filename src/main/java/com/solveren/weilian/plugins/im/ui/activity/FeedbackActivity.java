/*
 * Shows the feedback layout; as an IMActivity its authority check follows the IM SDK's
 * authentication state.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.os.Bundle;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.im.ui.IMActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends IMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_feedback_layout);
    }
}
