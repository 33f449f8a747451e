/*
 * A GridLayoutManager, vertical by default, whose only addition is a constructor taking the
 * context and the number of columns.
 */
package com.solveren.weilian.plugins.im.widgets.cprecycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * CPRecyclerView用的网格布局，spanCount为列数。
 */
public class CPRecycleGridManager extends GridLayoutManager {

    public CPRecycleGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
