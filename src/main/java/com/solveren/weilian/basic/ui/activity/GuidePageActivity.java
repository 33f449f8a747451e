/*
 * Shows the guide images as pages of a ViewPager and reveals the start button only on the last
 * page. Pressing the button stores that first use is over and replaces this screen with
 * MainActivity.
 */
package com.solveren.weilian.basic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.WLActivity;
import com.solveren.weilian.basic.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面，第一次使用时显示，之后进入主界面
 */
public class GuidePageActivity extends WLActivity implements View.OnClickListener {

    /** 引导图 */
    private static final int[] GUIDE_IMAGES = {R.drawable.basic_guide_page_1, R.drawable.basic_guide_page_2,
            R.drawable.basic_guide_page_3};

    private ViewPager viewPager;
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_activity_guide);

        viewPager = getViewById(R.id.guide_viewpager);
        startBtn = getViewById(R.id.guide_start_btn);
        startBtn.setOnClickListener(this);

        // One ImageView is built for each entry of GUIDE_IMAGES, so adding a drawable to the array
        // adds a page.
        List<View> views = new ArrayList<View>();
        for (int resId : GUIDE_IMAGES) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(resId);
            views.add(imageView);
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页显示"立即体验"
                startBtn.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // onPageSelected is not called for the first page, so the starting state is set here. With
        // three images the button starts hidden and only page index 2 shows it; a single image
        // would show it at once.
        startBtn.setVisibility(GUIDE_IMAGES.length == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_start_btn) {
            goMain();
        }
    }

    /**
     * 记录已使用过本产品（WeiLian.isFirstUse 读取），进入主界面
     */
    private void goMain() {
        WeiLian.setProperty(WeiLian.PRESH_KEY_FRIEST_USE, "false");
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the guide from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }
}
