/*
 * Checks two contact-list widgets on a Robolectric activity. The first is ContactFriendAdapter's
 * ordering and first letters. The second is SideBar's choice of letter from the touch position,
 * which it mirrors in a dialog TextView.
 */
package com.solveren.common.widgets.sort;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.ui.adapter.ContactFriendAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

	private static FriendVO friend(String name, String remarkName) {
		FriendVO friend = new FriendVO();
		friend.name = name;
		friend.remarkName = remarkName;
		return friend;
	}

	@Test
	public void friendsSortByFirstLetterWithNoNameLastAndSideBarReportsTheTouchedLetter() {
		// the contacts list's adapter: the remark wins over the name, "#" (no name) goes last
		List<FriendVO> friends = new ArrayList<FriendVO>(Arrays.asList(friend("张三", null), friend("", null),
				friend("Zed", "阿明"), friend("李四", "")));
		// setup() drives the activity to resumed so the views below get a working context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<FriendVO> sorted = new ContactFriendAdapter(activity, friends).getList();
		List<String> letters = new ArrayList<String>();
		for (FriendVO friend : sorted) {
			// Prefixing each name with its letter checks both the order and the letters in one
			// list comparison.
			letters.add(friend.firstLetter + friend.name);
		}
		// Zed sorts under A from its remark 阿明, while 李四's empty remark falls back to the name.
		// The nameless friend prints "null", a null firstLetter joined to the empty name, and
		// comes last.
		assertEquals(Arrays.asList("AZed", "L李四", "Z张三", "null"), letters);

		// SideBar is built with no attributes, and the dialog is attached before any touch so it
		// can show the letter.
		SideBar sideBar = new SideBar(activity, null);
		TextView dialog = new TextView(activity);
		sideBar.setTextView(dialog);
		final List<String> touched = new ArrayList<String>();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				touched.add(s);
			}
		});
		sideBar.layout(0, 0, 30, 270); // 27 letters of 10 px
		long now = SystemClock.uptimeMillis();
		// With 10 px bands, y 25 falls in the third band (20–30), expected "C", and the move to y
		// 265 falls in the 27th, expected "#".
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 25, 0));
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 265, 0));
		assertEquals(Arrays.asList("C", "#"), touched);
		// While a finger is down, the dialog shows the most recent letter and is visible.
		assertEquals("#", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// Lifting the finger hides the dialog as INVISIBLE rather than GONE.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 265, 0));
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}
