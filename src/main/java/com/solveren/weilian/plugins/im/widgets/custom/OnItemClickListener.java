/*
 * Declares a single-method click callback that receives the adapter view, the clicked row view,
 * its position and its row id.
 */
package com.solveren.weilian.plugins.im.widgets.custom;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
