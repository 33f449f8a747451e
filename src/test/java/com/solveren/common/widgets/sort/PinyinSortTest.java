package com.solveren.common.widgets.sort;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

	/** The phone book's first letter (LocalPhoneBookManager): "#" unless the pinyin starts with A-Z. */
	private static String firstLetter(String name) {
		String sortString = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		return sortString.matches("[A-Z]") ? sortString : "#";
	}

	@Test
	public void namesSortByPinyinAndSideBarReportsTheTouchedLetter() {
		assertEquals("Z", firstLetter("张三"));
		assertEquals("L", firstLetter("李四"));
		assertEquals("A", firstLetter("Amy"));
		assertEquals("#", firstLetter("110报警"));
		assertEquals("zhangsan", PingYinUtil.getPingYin("张三"));

		// ComparatorHelper's order: by the names' pinyin
		List<String> names = new ArrayList<String>(Arrays.asList("张三", "王五", "李四", "阿明"));
		Collections.sort(names, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return PingYinUtil.getPingYin(a).compareTo(PingYinUtil.getPingYin(b));
			}
		});
		assertEquals(Arrays.asList("阿明", "李四", "王五", "张三"), names);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 25, 0));
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 265, 0));
		assertEquals(Arrays.asList("C", "#"), touched);
		assertEquals("#", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 265, 0));
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}
