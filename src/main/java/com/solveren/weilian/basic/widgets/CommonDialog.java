/*
 * Wraps a caller-supplied view in BaseDialog with an optional title and optional confirm and
 * cancel buttons; each button is shown only when its text is non-empty. When canNotCancel is true,
 * the back and search keys are swallowed.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

public class CommonDialog extends BaseDialog
{
	/**
	 * Read on every key press, so setCanNotCancel takes effect on the next key.
	 */
	private boolean canNotCancel = false;

	private View contentView;

	public CommonDialog(Context context, String title, String confirmText, String cancelText, boolean canNotCancel, View contentView)
	{
		super(context);
		this.canNotCancel = canNotCancel;
		this.contentView = contentView;
		if (!TextUtils.isEmpty(title))
		{
			setTitle(title);
		}

		// Empty or null confirmText hides the button instead of keeping a default label.
		if (!TextUtils.isEmpty(confirmText))
		{
			setConfirmBtnText(confirmText);
			setConfirmBtnVisible(true);
		} else
		{
			setConfirmBtnVisible(false);
		}

		if (!TextUtils.isEmpty(cancelText))
		{
			setCancelBtnText(cancelText);
			setCancelBtnVisible(true);
		} else
		{
			setCancelBtnVisible(false);
		}
	}

	public CommonDialog(Context context, View contentView)
	{
		// Gives a single "确定" button with no title and no cancel button.
		this(context, null, "确定", null, false, contentView);
	}

	public CommonDialog(Context context, String title, View contentView)
	{
		this(context, title, "确定", null, false, contentView);
	}

	public CommonDialog(Context context, String title, String confirmText, String cancelText, View contentView)
	{
		this(context, title, confirmText, cancelText, false, contentView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the key before super.onKeyDown runs, so these keys cannot close
		// the dialog while the flag is set.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) && canNotCancel)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View createContentView()
	{
		return contentView;
	}

	public boolean isCanNotCancel()
	{
		return canNotCancel;
	}

	public void setCanNotCancel(boolean canNotCancel)
	{
		this.canNotCancel = canNotCancel;
	}

}
