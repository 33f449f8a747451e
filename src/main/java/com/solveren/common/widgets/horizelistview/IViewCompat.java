/*
 * Contract for offsetting a ViewGroup's children left-right or top-bottom by a given amount.
 */
package com.solveren.common.widgets.horizelistview;

import android.view.ViewGroup;

interface IViewCompat {

	public void offsetChildrenLeftAndRight(ViewGroup viewGroup, int offset);

	public void offsetChildrenTopAndBottom(ViewGroup viewGroup, int offset);
}
