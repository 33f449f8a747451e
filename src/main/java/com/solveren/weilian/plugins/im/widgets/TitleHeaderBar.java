/*
 * A title bar built by inflating a fixed layout into this RelativeLayout and keeping references to
 * its left, centre and right views. The title can come from the android:text attribute in XML or
 * from setTitleText. By default the left text view finishes the hosting Activity. Callers can
 * replace that click, attach a click to the right container, swap the right text for an image, or
 * hide the left area.
 */
package com.solveren.weilian.plugins.im.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;

/**
 * 通用标题栏：左侧返回键（默认关闭所在Activity），中间标题，右侧文字或图片按钮。
 * 布局中可用android:text给出标题。
 */
public class TitleHeaderBar extends RelativeLayout {

    private LinearLayout mLeftLayout;
    private TextView mLeftTextView;
    private TextView mTitleTextView;
    private LinearLayout mRightLayout;
    private TextView mRightTextView;
    private ImageView mRightImageView;

    public TitleHeaderBar(Context context) {
        this(context, null);
    }

    public TitleHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleHeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates with this view as root, so the ids below resolve within the inflated children;
        // the casts require the layout to declare those view types.
        LayoutInflater.from(context).inflate(R.layout.im_widget_title_header_bar, this, true);
        mLeftLayout = (LinearLayout) findViewById(R.id.ly_title_bar_left);
        mLeftTextView = (TextView) findViewById(R.id.tv_title_header_left);
        mTitleTextView = (TextView) findViewById(R.id.tv_title_header_title);
        mRightLayout = (LinearLayout) findViewById(R.id.ly_title_bar_right);
        mRightTextView = (TextView) findViewById(R.id.tv_title_header_right);
        mRightImageView = (ImageView) findViewById(R.id.iv_title_header_right);

        if (attrs != null) {
            // Requests only android:text, so index 0 refers to that single entry.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            // Without the attribute, the title keeps whatever text the layout defines.
            if (title != null) {
                mTitleTextView.setText(title);
            }
        }

        // 默认返回：关闭所在的Activity
        mLeftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getContext();
                // When the view's context is not an Activity, the default click does nothing.
                if (ctx instanceof Activity) {
                    ((Activity) ctx).finish();
                }
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitleText(String text) {
        mTitleTextView.setText(text);
    }

    /**
     * 当前标题
     */
    public CharSequence getText() {
        return mTitleTextView.getText();
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * 左侧返回按钮（带返回箭头）
     */
    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    /**
     * 替换左侧默认的关闭动作
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        // Replaces the default finish action; passing null removes the listener.
        mLeftTextView.setOnClickListener(listener);
    }

    /**
     * 右侧按钮点击，回调的View为右侧容器（id ly_title_bar_right）
     */
    public void setRightOnClickListener(OnClickListener listener) {
        // The listener sits on the container, not on the right text or image, so a tap anywhere in
        // the container triggers it.
        mRightLayout.setOnClickListener(listener);
    }

    /**
     * 右侧显示图片按钮，代替文字
     */
    public void setRightViewImageRes(int resId) {
        mRightImageView.setImageResource(resId);
        mRightImageView.setVisibility(View.VISIBLE);
        // The right text is hidden; getRightTextView gives access to show it again.
        mRightTextView.setVisibility(View.GONE);
    }

    /**
     * 是否显示左侧返回键
     */
    public void enableBackKey(boolean enable) {
        // GONE rather than INVISIBLE, so the hidden left area takes no space.
        mLeftLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
}
