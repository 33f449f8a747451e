/*
 * Dial-pad keypad built from a layout of twelve AppLinearLayout keys and an EditText. A single
 * shared click listener appends each key's digit, "*" or "#" to the text, and finds the key by its
 * view id. Each key also reports its first horizontal swipe to one internal listener, which
 * forwards it to whatever outer listener is set at that moment. The keypad exists only when the
 * attribute constructor runs init. The view consumes every touch that reaches it.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solveren.huanjing.R;

/**
 * 虚拟拨号键盘
 */
public class PhoneNumberView extends LinearLayout
{

	private Context mContext;

	private EditText edittext;

	/**
	 * Returns null when the single-argument constructor was used, because only init finds the
	 * EditText.
	 */
	public EditText getEditTextView()
	{
		return edittext;
	}

	public PhoneNumberView(Context context)
	{
		super(context);
		mContext = context;
	}

	/**
	 * Only this constructor builds the keypad; the single-argument one leaves the view empty.
	 */
	public PhoneNumberView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init(context);
	}

	/**
	 * Outer listener; it may be null, and it can be swapped at any time through
	 * setOnHorizonalTouchEventListener.
	 */
	private AppLinearLayout.OnHorizonalTouchEventListener onHorizonalTouchEventListener;//宣告回调事件

	/**
	 * 注入子层，转发子层的首次横向滑动事件
	 */
	private AppLinearLayout.OnHorizonalTouchEventListener internalOnHorizonalTouchEventListener = new AppLinearLayout.OnHorizonalTouchEventListener()
	{
		@Override
		public void onHorizonalTouchEvent()
		{
			// The keys hold this wrapper, not the outer listener, so a listener set after init
			// takes effect without registering again. While none is set, the swipe is dropped.
			if (onHorizonalTouchEventListener != null)
			{
				onHorizonalTouchEventListener.onHorizonalTouchEvent();
			}
		}
	};

	private void init(Context context)
	{
		// Attaching to this view means the inflated keys become children of this LinearLayout, and
		// the returned root is this view.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.voip_phone_layout, this, true);
		// One instance serves all twelve keys; onClick tells them apart by view id.
		MyOnClickListener listener = new MyOnClickListener();
		AppLinearLayout numberLayout1 = (AppLinearLayout) view.findViewById(R.id.numberLayout1);
		AppLinearLayout numberLayout2 = (AppLinearLayout) view.findViewById(R.id.numberLayout2);
		AppLinearLayout numberLayout3 = (AppLinearLayout) view.findViewById(R.id.numberLayout3);
		AppLinearLayout numberLayout4 = (AppLinearLayout) view.findViewById(R.id.numberLayout4);
		AppLinearLayout numberLayout5 = (AppLinearLayout) view.findViewById(R.id.numberLayout5);
		AppLinearLayout numberLayout6 = (AppLinearLayout) view.findViewById(R.id.numberLayout6);
		AppLinearLayout numberLayout7 = (AppLinearLayout) view.findViewById(R.id.numberLayout7);
		AppLinearLayout numberLayout8 = (AppLinearLayout) view.findViewById(R.id.numberLayout8);
		AppLinearLayout numberLayout9 = (AppLinearLayout) view.findViewById(R.id.numberLayout9);
		AppLinearLayout numberLayout0 = (AppLinearLayout) view.findViewById(R.id.numberLayout0);
		AppLinearLayout numberLayout10 = (AppLinearLayout) view.findViewById(R.id.numberLayout10);
		AppLinearLayout numberLayout11 = (AppLinearLayout) view.findViewById(R.id.numberLayout11);

		numberLayout0.setOnClickListener(listener);
		numberLayout1.setOnClickListener(listener);
		numberLayout2.setOnClickListener(listener);
		numberLayout3.setOnClickListener(listener);
		numberLayout4.setOnClickListener(listener);
		numberLayout5.setOnClickListener(listener);
		numberLayout6.setOnClickListener(listener);
		numberLayout7.setOnClickListener(listener);
		numberLayout8.setOnClickListener(listener);
		numberLayout9.setOnClickListener(listener);
		numberLayout10.setOnClickListener(listener);
		numberLayout11.setOnClickListener(listener);

		// Every key shares the same wrapper, so a swipe started on any key reaches the one outer
		// listener.
		numberLayout0.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout1.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout2.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout3.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout4.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout5.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout6.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout7.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout8.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout9.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout10.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);
		numberLayout11.setOnHorizonalTouchEventListener(internalOnHorizonalTouchEventListener);

		edittext = (EditText) view.findViewById(R.id.edittext);

	}

	/**
	 * Replaces the outer listener; passing null stops forwarding.
	 */
	public void setOnHorizonalTouchEventListener(AppLinearLayout.OnHorizonalTouchEventListener onHorizonalTouchEventListener)
	{
		this.onHorizonalTouchEventListener = onHorizonalTouchEventListener;
	}

	private class MyOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// The current text is trimmed before the key's character is added, and setText
			// replaces the whole content. Example: "138" plus a press on numberLayout5 becomes
			// "1385".
			String editContext = edittext.getText().toString().trim();
			switch (view.getId())
			{
			case R.id.numberLayout1:
				edittext.setText(editContext + "1");
				break;
			case R.id.numberLayout2:
				edittext.setText(editContext + "2");
				break;
			case R.id.numberLayout3:
				edittext.setText(editContext + "3");
				break;
			case R.id.numberLayout4:
				edittext.setText(editContext + "4");
				break;
			case R.id.numberLayout5:
				edittext.setText(editContext + "5");
				break;
			case R.id.numberLayout6:
				edittext.setText(editContext + "6");
				break;
			case R.id.numberLayout7:
				edittext.setText(editContext + "7");
				break;
			case R.id.numberLayout8:
				edittext.setText(editContext + "8");
				break;
			case R.id.numberLayout9:
				edittext.setText(editContext + "9");
				break;
			// numberLayout10 adds "*" and numberLayout11 adds "#"; the other keys add the digit in
			// their id.
			case R.id.numberLayout10:
				edittext.setText(editContext + "*");
				break;
			case R.id.numberLayout0:
				edittext.setText(editContext + "0");
				break;
			case R.id.numberLayout11:
				edittext.setText(editContext + "#");
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consumes every touch that reaches the keypad itself, so touches do not fall through to
		// views behind it.
		return true;
	}

}
