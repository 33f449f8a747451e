/*
 * Shows a spinning loading image and a message at the foot of a map list. No constructor builds
 * its children. Instead, onFinishInflate, which Android calls when the view is inflated from an
 * XML layout, inflates the footer layout into this view and then finds and animates the children.
 * A FooterView created directly in code therefore has no children, and setLoadingText would throw
 * NullPointerException on it.
 */
package com.solveren.weilian.plugins.map.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;

public class FooterView extends RelativeLayout {

    private Context mContext;
    private ImageView imageView;
    private TextView loadingTv;

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FooterView(Context context) {
        super(context);
        mContext = context;
    }

    public void setLoadingText(String tips) {
        loadingTv.setText(tips);
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imageview);
        loadingTv = (TextView) findViewById(R.id.dialog_loading_text);
        startAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating must come first, since initView looks up views that exist only after this
        // layout is attached.
        LayoutInflater.from(mContext).inflate(R.layout.map_list_foot_view, this);
        initView();
    }

    public void startAnimation() {
        Animation loadAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.im_loading);
        imageView.startAnimation(loadAnimation);
    }
}
