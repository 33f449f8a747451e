/*
 * Each constructor only forwards its arguments, so this class behaves like its parent in every
 * way, including when inflated from a layout.
 */
package com.solveren.weilian.plugins.im.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形遮罩头像，绘制同CircleImageView。
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
