/*
 * Lays out adapter items side by side in a horizontal LinearLayout inside a HorizontalScrollView.
 * A DataSetObserver registered by setAdapter refills the row through fillViews whenever the data
 * changes, and setSelector also refills. fillViews reuses the child at each position when its
 * recorded view type still matches, so mTypes must stay in step with the children.
 */
package com.solveren.common.widgets.horizelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：按 adapter 的顺序从左到右摆放各项，超出宽度时横向滚动，数据变化时重新填充
 */
public class HListView extends HorizontalScrollView {

	private final LinearLayout mContainer;
	private ListAdapter mAdapter;
	private Drawable mSelector;
	/**
	 * The view type of each child from the last fill, used to decide whether a child can be passed
	 * back as convertView.
	 */
	private int[] mTypes = new int[0];

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 按下某项时在它上面显示的图
	 */
	public void setSelector(int resID) {
		mSelector = getResources().getDrawable(resID);
		fillViews();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	private void fillViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int[] types = new int[count];
		for (int i = 0; i < count; i++) {
			types[i] = mAdapter.getItemViewType(i);
			View oldView = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
			// An old child is reused only if its type is non-negative and unchanged. Types 0 then
			// 0 reuse the child, while 0 then 1 pass null.
			View convertView = oldView != null && types[i] >= 0 && i < mTypes.length && mTypes[i] == types[i] ? oldView : null;
			View child = mAdapter.getView(i, convertView, mContainer);
			// View.setForeground exists from API 23, so below that no selector is shown. Each
			// child gets its own drawable instance.
			if (mSelector != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				child.setForeground(mSelector.getConstantState().newDrawable());
			}
			// When the adapter returns a different view, the new view replaces the old one at the
			// same index.
			if (child != oldView) {
				if (oldView != null) {
					mContainer.removeViewAt(i);
				}
				mContainer.addView(child, i);
			}
		}
		mTypes = types;
		// Children left over from a longer list are removed from the end.
		while (mContainer.getChildCount() > count) {
			mContainer.removeViewAt(count);
		}
	}
}
