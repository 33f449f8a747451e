/*
 * Shows a bottom action sheet with up to four buttons whose labels can be set through the
 * constructors and whose click handlers are set separately. onCreate inflates the layout, docks
 * the window to the bottom at full width with a dimmed background, and applies each label only if
 * it is non-empty, so the layout's own text stays otherwise. The fourth button and its divider
 * line appear only when baomiText is given. Every button click runs the matching handler, if one
 * is set, and then dismisses the dialog; a touch event that reaches the dialog itself also
 * dismisses it.
 */
package com.solveren.weilian.basic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.solveren.mis.R;

public class BottomMenuDialog extends Dialog implements android.view.View.OnClickListener
{

	private Button cancelBtn, photographBtn, localPhotosBtn;
	private View baomi_line;
	private Button baomiBtn;
	/**
	 * Labels stay null unless a constructor sets them; onCreate reads them once, so changing them
	 * after the dialog is created has no effect.
	 */
	private String confirmText, cancelText, middleText;
	private String baomiText;

	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	private View.OnClickListener middleListener;
	private View.OnClickListener baomiListener;

	public BottomMenuDialog(Context context)
	{
		super(context, R.style.ActionSheet);
	}

	public BottomMenuDialog(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * cancelText and baomiText stay null here, so the cancel button keeps its layout text and the
	 * baomi row is hidden.
	 */
	public BottomMenuDialog(Context context, String confirmText, String middleText)
	{
		super(context, R.style.ActionSheet);
		this.confirmText = confirmText;
		this.middleText = middleText;
	}

	public BottomMenuDialog(Context context, String confirmText, String middleText, String baomiText, String cancelText)
	{
		super(context, R.style.ActionSheet);
		this.confirmText = confirmText;
		this.middleText = middleText;
		this.cancelText = cancelText;
		this.baomiText = baomiText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout and ids come from com.solveren.huanjing.R while the theme comes from
		// com.solveren.mis.R; both must define these resources.
		this.setContentView(com.solveren.huanjing.R.layout.basic_layout_dialog_bottom);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Plain assignment replaces every flag the window had with this one value instead of
		// adding to them; dimAmount 0.5 sets how dark the content behind becomes.
		lp.flags = 2;
		lp.dimAmount = 0.5f;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		// Set after setAttributes so that the full-width, wrap-height size is the last layout
		// applied to the window.
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		photographBtn = (Button) findViewById(com.solveren.huanjing.R.id.photographBtn);
		localPhotosBtn = (Button) findViewById(com.solveren.huanjing.R.id.localPhotosBtn);
		cancelBtn = (Button) findViewById(com.solveren.huanjing.R.id.cancelBtn);
		baomi_line = findViewById(com.solveren.huanjing.R.id.baomi_line);
		baomiBtn = (Button) findViewById(com.solveren.huanjing.R.id.baomiBtn);

		// All four buttons route to this dialog's onClick, which tells them apart by view id.
		cancelBtn.setOnClickListener(this);
		photographBtn.setOnClickListener(this);
		localPhotosBtn.setOnClickListener(this);
		baomiBtn.setOnClickListener(this);

		if (!TextUtils.isEmpty(this.confirmText))
		{
			photographBtn.setText(confirmText);
		}
		if (!TextUtils.isEmpty(this.middleText))
		{
			localPhotosBtn.setText(middleText);
		}
		if (!TextUtils.isEmpty(this.cancelText))
			cancelBtn.setText(cancelText);
		// The divider and the button are toggled together, so the divider never shows without the
		// button.
		if (!TextUtils.isEmpty(this.baomiText))
		{
			baomi_line.setVisibility(View.VISIBLE);
			baomiBtn.setVisibility(View.VISIBLE);
			baomiBtn.setText(baomiText);
		} else
		{
			baomi_line.setVisibility(View.GONE);
			baomiBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Dialog calls this for touches that no view in the window consumed, such as touches outside
	 * the sheet. The first such event, even ACTION_DOWN, dismisses the dialog, and returning true
	 * consumes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		dismiss();
		return true;
	}

	@Override
	public void onClick(View v)
	{
		// Each branch calls its handler before dismissing, so a handler still sees the dialog
		// showing. A missing handler only skips the call; the dismiss happens either way.
		int id = v.getId();
		if (id == com.solveren.huanjing.R.id.photographBtn)
		{
			if (confirmListener != null)
			{
				confirmListener.onClick(v);
			}
			dismiss();
		} else if (id == com.solveren.huanjing.R.id.localPhotosBtn)
		{
			if (middleListener != null)
			{
				middleListener.onClick(v);
			}
			dismiss();
		} else if (id == com.solveren.huanjing.R.id.cancelBtn)
		{
			if (cancelListener != null)
			{
				cancelListener.onClick(v);
			}
			dismiss();
		} else if (id == com.solveren.huanjing.R.id.baomiBtn)
		{
			if (baomiListener != null)
			{
				baomiListener.onClick(v);
			}
			dismiss();
		}
	}

	public View.OnClickListener getConfirmListener()
	{
		return confirmListener;
	}

	/**
	 * Handlers are read at click time, so they can be set before or after the dialog is shown.
	 */
	public void setConfirmListener(View.OnClickListener confirmListener)
	{
		this.confirmListener = confirmListener;
	}

	public View.OnClickListener getCancelListener()
	{
		return cancelListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener)
	{
		this.cancelListener = cancelListener;
	}

	public View.OnClickListener getMiddleListener()
	{
		return middleListener;
	}

	public void setMiddleListener(View.OnClickListener middleListener)
	{
		this.middleListener = middleListener;
	}

	public View.OnClickListener getBaomiListener()
	{
		return baomiListener;
	}

	public void setBaomiListener(View.OnClickListener baomiListener)
	{
		this.baomiListener = baomiListener;
	}

}
