/*
 * Callback for a click on a list row, passing the row's view, its data object and its position.
 */
package com.solveren.weilian.plugins.im.widgets;

import android.view.View;

/**
 * ListView Item Click
 */
public interface ListViewItemClickListener {
    void onItemClick(View view, Object obj, int position);
}
