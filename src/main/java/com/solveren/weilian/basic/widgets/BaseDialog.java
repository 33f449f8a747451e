/*
 * Dialog whose frame (title bar, content area, button bar) comes from one layout set in the
 * constructor, so the setters work before show(). On first creation, the subclass's
 * createContentView fills the content area and the window width is set to 85% of the screen. A
 * button click runs the stored listener first and then dismisses, except that confirm skips
 * dismissing when dismissOnConfirm is false.
 */
package com.solveren.weilian.basic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;

/**
 * 对话框基类：标题栏（默认隐藏，setTitle/setTitleBg后显示）、子类提供的内容区和底部的取消、确定按钮（默认都显示）。
 * 点击按钮先回调对应的监听，再关闭对话框（确定按钮可用setDismissOnConfirm(false)保持不关闭）。
 */
public abstract class BaseDialog extends Dialog
{

	//对话框宽度占屏幕宽度的比例
	private static final float WIDTH_RATIO = 0.85f;

	private View titleLayout;
	private TextView titleTv;
	private FrameLayout contentLayout;
	private View bottomLayout;
	private Button confirmBtn;
	private Button cancelBtn;

	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	//点击确定按钮后是否自动关闭
	private boolean dismissOnConfirm = true;

	public BaseDialog(Context context)
	{
		super(context, R.style.basic_dialog_style);
		// Setting the content view here, not in onCreate, makes the widget lookups below non-null
		// at once, so callers may set text and listeners on a dialog that has not been shown.
		setContentView(R.layout.basic_dialog_base);
		titleLayout = findViewById(R.id.basic_dialog_title_layout);
		titleTv = (TextView) findViewById(R.id.basic_dialog_title);
		contentLayout = (FrameLayout) findViewById(R.id.basic_dialog_content);
		bottomLayout = findViewById(R.id.basic_dialog_bottom_layout);
		confirmBtn = (Button) findViewById(R.id.basic_dialog_confirm_btn);
		cancelBtn = (Button) findViewById(R.id.basic_dialog_cancel_btn);

		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener runs before dismiss, so it can still read the dialog's views.
				if (confirmListener != null)
				{
					confirmListener.onClick(v);
				}
				if (dismissOnConfirm)
				{
					dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (cancelListener != null)
				{
					cancelListener.onClick(v);
				}
				// Cancel always dismisses; it has no flag like dismissOnConfirm.
				dismiss();
			}
		});
	}

	/**
	 * 对话框的内容，首次显示时放入内容区；返回null时内容区为空
	 */
	public abstract View createContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Dialog.onCreate runs once, on first show, so the content view is added only once.
		View contentView = createContentView();
		if (contentView != null)
		{
			contentLayout.addView(contentView);
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// For example, a screen 1080 pixels wide gives 1080 × 0.85 = 918 pixels.
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * WIDTH_RATIO);
		getWindow().setAttributes(lp);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		// Overrides Dialog.setTitle so the text goes to the custom title bar instead of the
		// window's own title.
		titleTv.setText(title);
		titleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题栏背景（如升级提示的头图），并显示标题栏
	 */
	public void setTitleBg(int resId)
	{
		titleLayout.setBackgroundResource(resId);
		titleLayout.setVisibility(View.VISIBLE);
	}

	public void setConfirmBtnText(String text)
	{
		confirmBtn.setText(text);
	}

	public void setCancelBtnText(String text)
	{
		cancelBtn.setText(text);
	}

	public void setConfirmBtnVisible(boolean visible)
	{
		// GONE rather than INVISIBLE, so the hidden button leaves no empty space behind.
		confirmBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCancelBtnVisible(boolean visible)
	{
		cancelBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setConfirmListener(View.OnClickListener confirmListener)
	{
		this.confirmListener = confirmListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener)
	{
		this.cancelListener = cancelListener;
	}

	/**
	 * 隐藏底部按钮栏
	 */
	public void setBottomLayoutGone()
	{
		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * @param dismissOnConfirm 点击确定按钮后是否自动关闭对话框
	 */
	public void setDismissOnConfirm(boolean dismissOnConfirm)
	{
		this.dismissOnConfirm = dismissOnConfirm;
	}

}
