/*
 * Builds an iOS-style bottom menu in code each time showMenu runs: an optional grey title, one
 * white rounded button per item and a red cancel button, stacked in a vertical LinearLayout.
 * Setters collect the title, items and listener beforehand, and showMenu turns them into views and
 * shows the dialog. Each button's view id holds its item index, so the single onClick tells items
 * from cancel by reading the id.
 */
package com.solveren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿iOS的底部操作菜单：可选的标题、若干选项和取消按钮。
 * 选项从0开始编号，点击选项或取消后菜单关闭。
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

	/**
	 * Item ids start at 0, so -1 cannot clash with any item index.
	 */
	private static final int CANCEL_ID = -1;

	/**
	 * Empty by default, so the cancel button has no text until setCancelButtonTitle is called.
	 */
	private String mCancelTitle = "";
	private String mSheetTitle;
	/**
	 * Items build up across addItems calls and are never cleared, so a second call appends to the
	 * first.
	 */
	private List<String> mItems = new ArrayList<String>();
	private MenuItemClickListener mItemClickListener;

	public ActionSheet(Context context) {
		super(context, R.style.ActionSheet);
		setCanceledOnTouchOutside(true);
	}

	public void setCancelButtonTitle(String title) {
		mCancelTitle = title;
	}

	public void setSheetTitle(String title) {
		mSheetTitle = title;
	}

	public void addItems(String... titles) {
		if (titles != null) {
			for (String title : titles) {
				mItems.add(title);
			}
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	/**
	 * Builds a new panel on each call and replaces the content view, so every item added before
	 * the call appears.
	 */
	public void showMenu() {
		float density = getContext().getResources().getDisplayMetrics().density;
		// 10 dp in pixels, for example 20 px at density 2. It is used for the panel padding, the
		// title padding and the gap above cancel.
		int padding = (int) (10 * density);
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(padding, padding, padding, padding);
		if (mSheetTitle != null) {
			TextView title = new TextView(getContext());
			title.setText(mSheetTitle);
			title.setTextColor(Color.GRAY);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, padding, 0, padding);
			title.setBackgroundDrawable(roundRect(density));
			panel.addView(title, itemParams(0));
		}
		for (int i = 0; i < mItems.size(); i++) {
			// A 1 dp top margin separates the item buttons.
			panel.addView(createButton(mItems.get(i), i, Color.BLACK, density), itemParams((int) density));
		}
		panel.addView(createButton(mCancelTitle, CANCEL_ID, Color.RED, density), itemParams(padding));

		Window window = getWindow();
		// The transparent window background lets only the white rounded pieces show, and the sheet
		// is pinned to the bottom.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		setContentView(panel);
		// Stretches the window across the full width while its height wraps the panel.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	private Button createButton(String text, int id, int textColor, float density) {
		Button button = new Button(getContext());
		// The id stores the item index or CANCEL_ID, and onClick reads it back.
		button.setId(id);
		button.setText(text);
		button.setTextColor(textColor);
		button.setBackgroundDrawable(roundRect(density));
		button.setOnClickListener(this);
		return button;
	}

	private static GradientDrawable roundRect(float density) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(6 * density);
		return bg;
	}

	private static LinearLayout.LayoutParams itemParams(int topMargin) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = topMargin;
		return lp;
	}

	@Override
	public void onClick(View v) {
		// Any click closes the sheet first. Cancel then returns without a callback.
		dismiss();
		if (v.getId() != CANCEL_ID && mItemClickListener != null) {
			mItemClickListener.onItemClick(v.getId());
		}
	}

	public static interface MenuItemClickListener {
		public void onItemClick(int itemPosition);
	}
}
