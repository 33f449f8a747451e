package com.solveren.common.widgets.pulltorefresh.internal;

import android.view.View;

/**
 * An interface which allows us to call setEmptyView on the internal ListView.
 * This allows us to show our own Empty View when pulling to refresh.
 * 
 */
public interface EmptyViewMethodAccessor {
	/**
	 * The public setter, which may be overridden to show a custom empty view.
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Reaches the base list's own setEmptyView, bypassing any override.
	 */
	public void setEmptyViewInternal(View emptyView);
}
