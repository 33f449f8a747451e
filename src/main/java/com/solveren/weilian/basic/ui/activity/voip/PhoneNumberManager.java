/*
 * Drives a dial pad built from a number view, a bottom button bar and a show-keypad image button.
 * It registers itself as the bar's button listener and hands back click listeners for call, delete
 * and hide. It also attaches a text watcher to the number view's edit text. Every text change,
 * whether typed, deleted or cleared after a call, runs through that watcher, which toggles the
 * edit text, moves the cursor to the end and forwards the text to an optional search listener. The
 * visibility setters keep the keypad and the show button opposite each other.
 */
package com.solveren.weilian.basic.ui.activity.voip;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.widgets.PhoneNumberBottomView;
import com.solveren.weilian.basic.widgets.PhoneNumberView;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;

public class PhoneNumberManager implements
		PhoneNumberBottomView.IBottomBtnLister {

	protected static final String TAG = "PhoneNumberManager";

	private Context mContext;

	private PhoneNumberBottomView mPhoneNumberBottomView;

	private PhoneNumberView mPhoneNumberView;

	private ImageView mShowPhoneNumView;
	
	/**
	 * Optional; while it is null, text changes are not forwarded for searching.
	 */
	private ISearchPhoneNumberListener mSearchPhoneNumberListener;

	private EditText mEditTextView;
	
	public interface ISearchPhoneNumberListener{
		public void searchPhoneNumber(String key);
	}

	public void setmSearchPhoneNumberListener(
			ISearchPhoneNumberListener mSearchPhoneNumberListener) {
		this.mSearchPhoneNumberListener = mSearchPhoneNumberListener;
	}

	public PhoneNumberManager(Context context,
			PhoneNumberBottomView phoneNumberBottomView,
			PhoneNumberView phoneNumberView, ImageView showPhoneNumView) {
		this.mContext = context;
		this.mPhoneNumberBottomView = phoneNumberBottomView;
		// Registering here means the bar asks this object for its call, delete and hide listeners.
		this.mPhoneNumberBottomView.setBottomBtnListener(this);
		
		this.mPhoneNumberView = phoneNumberView;
		mEditTextView = mPhoneNumberView.getEditTextView();
		
		mPhoneNumberView.getEditTextView().addTextChangedListener(
				new EditChangedListener());
		
		this.mShowPhoneNumView = showPhoneNumView;

		// Tapping the show button brings back the number view and the bar and hides the button
		// itself, which reverses the hide action.
		mShowPhoneNumView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 显示键盘,隐藏显示键盘按钮
				setPhoneNumberViewVisible(View.VISIBLE);
				setPhoneNumberBottomViewVisible(View.VISIBLE);
				setShowPhoneNumViewVisible(View.GONE);
			}
		});
	}

	@Override
	public OnClickListener phoneBtClickAction() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text is trimmed, so input of only spaces counts as empty and shows the
				// prompt instead of dialing.
				String phoneNumStr = mEditTextView.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNumStr)) {
					Toast.makeText(mContext, "请输入电话号码...", Toast.LENGTH_LONG)
							.show();
				} else {
					// A call is placed only when the device's own number is stored under this
					// property; that number is passed as the source for a call-back mode call.
					String userMobelPhone = WeiLian
							.getProperty("presh_key_mobelphone");
					if(!TextUtils.isEmpty(userMobelPhone)){
						Intent voiceIntent = new Intent(mContext, CCPCallOutActivity.class);
						voiceIntent.putExtra("VoIPInput", phoneNumStr);
						voiceIntent.putExtra("mode", "back_talk");
						voiceIntent.putExtra("srcPhone", userMobelPhone);
						mContext.startActivity(voiceIntent);
						// Clearing the field fires the text watcher with an empty string, which
						// hides the edit text and sends an empty search key.
						mEditTextView.setText("");
					}else{
						Toast.makeText(mContext, "未获取到本机号码,无法拨打电话", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	@Override
	public OnClickListener deleteBtClickAction() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trims, then drops the last character: "138 " becomes "138" and then "13".
				// Setting the text triggers the watcher just as typing does.
				String phoneNumStr = mEditTextView.getText().toString()
						.trim();
				int length = phoneNumStr.length();
				if (length > 0) {
					phoneNumStr = phoneNumStr.substring(0, length - 1);
				}
				mPhoneNumberView.getEditTextView().setText(phoneNumStr);
			}
		};
	}

	@Override
	public OnClickListener hideBtClickAction() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setPhoneNumberViewVisible(View.GONE);
				setPhoneNumberBottomViewVisible(View.GONE);
				setShowPhoneNumViewVisible(View.VISIBLE);
			}
		};
	}

	/**
	 * The bottom bar follows the same flag and the show button gets the opposite one, so after any
	 * call the keypad and the button are never both visible.
	 */
	public void setPhoneNumberViewVisible(int flag) {
		mPhoneNumberView.setVisibility(flag);
		setPhoneNumberBottomViewVisible(flag);
		if (flag == View.VISIBLE) {
			// 隐藏显示键盘按钮
			setShowPhoneNumViewVisible(View.GONE);
		} else {
			// 键盘隐藏时,显示键盘按钮
			setShowPhoneNumViewVisible(View.VISIBLE);
		}
	}

	public void setShowPhoneNumViewVisible(int flag) {
		mShowPhoneNumView.setVisibility(flag);
	}

	public void setPhoneNumberBottomViewVisible(int flag) {
		mPhoneNumberBottomView.setVisibility(flag);
	}

	public boolean isPhoneNumberViewShow() {
		return true;
	}

	/**
	 * <p>
	 * 控制拨号编辑框的显示
	 * </p>
	 */
	private void contralPhoneNumEditTextShow() {
		// Hidden when the trimmed text is empty, so the box appears only once there is a digit to
		// show.
		String editStr = mEditTextView.getText().toString().trim();
		if (!TextUtils.isEmpty(editStr)) {
			mEditTextView.setVisibility(View.VISIBLE);
		} else {
			mEditTextView.setVisibility(View.GONE);
		}
	}
	
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 控制编辑框
			contralPhoneNumEditTextShow();

			// Untrimmed text is used from here on, so whitespace-only content still gets focus and
			// is forwarded to the search listener while the box itself stays hidden.
			String contentStr = mEditTextView.getText().toString();
			if (!TextUtils.isEmpty(contentStr)) {
				// 获取焦点并将光标移到末尾
				mEditTextView.requestFocus();
				// Puts the cursor after the last character, for example at position 3 for "138",
				// so the next key press appends.
				mEditTextView.setSelection(contentStr.length());
			}

			if (null != mSearchPhoneNumberListener) {
				mSearchPhoneNumberListener.searchPhoneNumber(contentStr);
			}
		}

	}

}
