/*
 * Subclass of the IM title bar with no changes; only the two-argument constructor used by XML
 * inflation is exposed.
 */
package com.solveren.weilian.plugins.map.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 地图页面的标题栏，沿用IM标题栏的全部功能（标题、返回键、右侧按钮）
 */
public class TitleHeaderBar extends com.solveren.weilian.plugins.im.widgets.TitleHeaderBar {

    public TitleHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
