/*
 * Drives EmojiKeyboard inside a Robolectric activity. Clicking cells of the first face page
 * inserts bracketed tokens into an EditText at the cursor, and the keyboard's backspace button
 * removes either one whole token or one plain character.
 */
package com.solveren.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.solveren.weilian.basic.common.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardTest {

	@Test
	public void facesInsertKnownTokensAndBackspaceRemovesAWholeToken() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final EditText input = new EditText(activity);
		EmojiKeyboard keyboard = new EmojiKeyboard(activity, null);
		// as IMChatActivity: the chosen face's text goes in at the cursor, backspace goes to EmojiKeyboard
		keyboard.setEventListener(new EmojiKeyboard.EventListener() {
			@Override
			public void onEmojiSelected(String res) {
				input.getText().insert(input.getSelectionStart(), res);
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(input);
			}
		});
		keyboard.setRecordLastTabIndex(false);
		activity.setContentView(keyboard);
		// An explicit measure and layout give the ViewPager a size so it creates its page views;
		// without them getChildAt(0) would find no GridView.
		keyboard.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		keyboard.layout(0, 0, 480, 300);

		// The text "a]" with the cursor at its end prepares the last check, a "]" that closes no
		// face token.
		input.setText("a]");
		input.setSelection(2);
		ViewPager pager = (ViewPager) keyboard.findViewById(R.id.child_pager);
		GridView firstPage = (GridView) pager.getChildAt(0);
		// Positions 0 and 1 are expected to be [微笑] and [撇嘴]. Each insert moves the cursor past
		// itself, so the tokens append in click order.
		firstPage.performItemClick(null, 0, 0);
		firstPage.performItemClick(null, 1, 1);
		String text = input.getText().toString();
		assertEquals("a][微笑][撇嘴]", text);
		// Confirms the inserted token is a key of Params' face map.
		assertTrue(Params.getInstance().getFaceMap().containsKey("[撇嘴]"));

		// Each backspace removes the full bracketed token before the cursor, not just its "]".
		keyboard.findViewById(R.id.back_space).performClick();
		assertEquals("a][微笑]", input.getText().toString());
		keyboard.findViewById(R.id.back_space).performClick();
		assertEquals("a]", input.getText().toString());
		keyboard.findViewById(R.id.back_space).performClick(); // "]" that ends no face goes alone
		assertEquals("a", input.getText().toString());
	}
}
