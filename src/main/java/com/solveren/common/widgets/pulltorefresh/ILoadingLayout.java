/*
 * Setters for a loading indicator's texts (pull, release, refreshing, last-updated), its drawable
 * and the typeface of its text.
 */
package com.solveren.common.widgets.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	public void setLastUpdatedLabel(CharSequence label);
	public void setLoadingDrawable(Drawable drawable);
	public void setPullLabel(CharSequence label);

	public void setRefreshingLabel(CharSequence label);

	public void setReleaseLabel(CharSequence label);

	public void setTextTypeface(Typeface tf);
}
