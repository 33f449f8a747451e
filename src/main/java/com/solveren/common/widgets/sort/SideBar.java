/*
 * Draws 27 index letters evenly down the view and turns touches into letter selections.
 * dispatchTouchEvent maps the touch y to a letter index, reports a new letter to the listener,
 * shows it in an optional TextView and stores it in selectedIndex, which onDraw uses to highlight
 * that letter. Lifting or cancelling the touch clears the selection and hides the TextView.
 */
package com.solveren.common.widgets.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条 A-Z 和 #
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no letter is touched.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// Converts 12 sp to pixels with scaledDensity, so the letters follow the user's font size
		// setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 触摸时显示当前字母的TextView
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division: a 540 px view gives 20 px per letter, and letter i's baseline sits at
		// the bottom of its slot.
		int singleHeight = getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == selectedIndex ? Color.parseColor("#3399ff") : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The index is proportional to y. At height 540, y = 100 gives 100 / 540 * 27 = 5, which
		// is F. Touches past the bottom give 27 or more and are ignored below.
		int touchedIndex = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			selectedIndex = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (touchedIndex != selectedIndex && touchedIndex >= 0 && touchedIndex < LETTERS.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[touchedIndex]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[touchedIndex]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			selectedIndex = touchedIndex;
		}
		invalidate();
		// Returning true claims the whole gesture, so move and up events keep arriving.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
