/*
 * A subclass that adds nothing to the shared search bar, giving it a class in this package; only
 * the XML-inflation constructor is available.
 */
package com.solveren.weilian.plugins.map.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 地图页面的搜索栏，沿用通用搜索栏（搜索文字、输入框、菜单按钮）
 */
public class SearchMenueCustom extends com.solveren.weilian.demo.widget.SearchMenueCustom {

    public SearchMenueCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
