/*
 * Shows a text message in BaseDialog, inflating its own body that holds a single TextView. The
 * constructor fills the title, the message and the button labels from the non-empty arguments.
 * setMessage can replace the text later, as plain text or as parsed HTML. Back and search keys are
 * swallowed while canNotCancel is true.
 */
package com.solveren.weilian.basic.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solveren.huanjing.R;

public class MessageDialog extends BaseDialog
{

	private boolean canNotCancel = false;
	private View contentView;
	private TextView tv_message;

	@SuppressLint("InflateParams")
	public MessageDialog(Context context, String title, String confirmText, String cancelText, String message, boolean canNotCancel)
	{
		super(context);
		this.canNotCancel = canNotCancel;
		// Inflated in the constructor, so tv_message exists before any setMessage call; a null
		// parent means no layout params come from a root.
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.basic_dialog_message_layout, null);
		tv_message = (TextView) contentView.findViewById(R.id.tv_message);
		if (!TextUtils.isEmpty(title))
		{
			setTitle(title);
		}
		if (!TextUtils.isEmpty(message))
		{
			tv_message.setText(message);
		}
		// Unlike CommonDialog, empty text here does not hide a button; its visibility is left to
		// BaseDialog.
		if (!TextUtils.isEmpty(confirmText))
		{
			setConfirmBtnText(confirmText);
			setConfirmBtnVisible(true);
		}

		if (!TextUtils.isEmpty(cancelText))
		{
			setCancelBtnText(cancelText);
			setCancelBtnVisible(true);
		}
	}

	public MessageDialog(Context context, String message)
	{
		// The shortest form gets the "温馨提示" title and both "确定" and "取消" buttons.
		this(context, "温馨提示", "确定", "取消", message, false);
	}

	public MessageDialog(Context context, String title, String message)
	{
		this(context, title, "确定", "取消", message, false);
	}

	public MessageDialog(Context context, String title, String confirmText, String cancelText, String message)
	{
		this(context, title, confirmText, cancelText, message, false);
	}

	@Override
	public View createContentView()
	{
		return contentView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming these keys first keeps super.onKeyDown from closing the dialog while
		// canNotCancel is true.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) && canNotCancel)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setMessage(String text)
	{
		setMessage(text, false);
	}

	/**
	 * With isHtml true, the markup is parsed into styled text by Html.fromHtml; otherwise the
	 * string is shown as written.
	 */
	public void setMessage(String text, boolean isHtml)
	{
		if (isHtml)
		{
			tv_message.setText(Html.fromHtml(text));
		} else
		{
			tv_message.setText(text);
		}
	}
}
