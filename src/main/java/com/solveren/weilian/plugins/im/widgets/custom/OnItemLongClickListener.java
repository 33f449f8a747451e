/*
 * Declares a single-method long-press callback that takes the adapter view, row view, position and
 * row id, and returns a boolean.
 */
package com.solveren.weilian.plugins.im.widgets.custom;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
