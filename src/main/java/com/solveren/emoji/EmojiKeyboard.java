/*
 * Shows emoji images from the Params face map on swipeable pages of 21 in a 7-column grid, with a
 * dot indicator and a backspace key. Taps report the face key or a backspace to the EventListener,
 * which is left to edit the text. The static backspace helper removes either one character or a
 * whole face key from an EditText. The current page can be saved to private preferences on each
 * page change and restored when the view attaches.
 */
package com.solveren.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solveren.emoji.pagerindicator.CirclePageIndicator;
import com.solveren.weilian.basic.common.Params;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情键盘：按页显示 Params 表情表中的表情，点击表情回调其文字（如 "[微笑]"），另有删除键
 */
public class EmojiKeyboard extends LinearLayout {

	/**
	 * Three rows of seven faces per page.
	 */
	private static final int PAGE_SIZE = 21;
	private static final int COLUMNS = 7;
	private static final String PREFS_NAME = "emoji_keyboard";
	private static final String KEY_LAST_TAB = "last_tab_index";

	/**
	 * Face keys in the map's iteration order, which decides the page each face lands on.
	 */
	private final List<String> mFaces;
	private final Map<String, Integer> mFaceMap;
	private final ViewPager mPager;
	private EventListener mEventListener;
	private boolean mRecordLastTabIndex = true;

	public EmojiKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.emoji_keyboard, this);
		mFaceMap = Params.getInstance().getFaceMap();
		mFaces = new ArrayList<String>(mFaceMap.keySet());
		mPager = (ViewPager) findViewById(R.id.child_pager);
		mPager.setAdapter(new FacePagerAdapter());
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		// The listener goes through the indicator, which forwards page events after moving its
		// dot. Setting one directly on the pager would replace the indicator's own listener.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mRecordLastTabIndex) {
					// commit() writes synchronously on every page change.
					prefs().edit().putInt(KEY_LAST_TAB, position).commit();
				}
			}
		});
		findViewById(R.id.back_space).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEventListener != null) {
					mEventListener.onBackspace();
				}
			}
		});
	}

	public void setEventListener(EventListener listener) {
		mEventListener = listener;
	}

	/**
	 * 是否记住并恢复上次停留的表情页
	 */
	public void setRecordLastTabIndex(boolean record) {
		mRecordLastTabIndex = record;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRecordLastTabIndex) {
			// Restored on every attach. ViewPager clamps a saved index that is past the page
			// count.
			mPager.setCurrentItem(prefs().getInt(KEY_LAST_TAB, 0));
		}
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 删除光标前的一个字符；光标前是一个完整的表情文字（如 "[微笑]"）时整个删除
	 */
	public static void backspace(EditText editText) {
		int end = editText.getSelectionStart();
		// A cursor at 0, or -1 when there is no selection, leaves nothing to delete.
		if (end <= 0) {
			return;
		}
		Editable text = editText.getText();
		int start = end - 1;
		// Example: for "hi[微笑]" with the cursor at 6, start is at ']' and the last '[' is at 2. If
		// "[微笑]" is a face key, delete(2, 6) leaves "hi". Otherwise only ']' is removed.
		if (text.charAt(start) == ']') {
			int open = text.toString().lastIndexOf('[', start);
			if (open >= 0 && Params.getInstance().getFaceMap().containsKey(text.subSequence(open, end).toString())) {
				start = open;
			}
		}
		text.delete(start, end);
	}

	private class FacePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Ceiling division: 45 faces give (45 + 20) / 21 = 3 pages, and no faces give 0.
			return (mFaces.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			// This page's slice of the keys. For 45 faces, page 2 covers indexes 42 to 44.
			final List<String> faces = mFaces.subList(page * PAGE_SIZE, Math.min(mFaces.size(), (page + 1) * PAGE_SIZE));
			GridView grid = new GridView(getContext());
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return faces.size();
				}

				@Override
				public Object getItem(int position) {
					return faces.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Recycled cells are reused. The map value is a drawable resource id.
					ImageView cell = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
					cell.setImageResource(mFaceMap.get(faces.get(position)));
					return cell;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mEventListener != null) {
						mEventListener.onEmojiSelected(faces.get(position));
					}
				}
			});
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are built fresh in instantiateItem, so a released grid is simply removed from
			// the pager.
			container.removeView((View) object);
		}
	}

	public interface EventListener {
		void onEmojiSelected(String res);

		void onBackspace();
	}
}
