/*
 * Modal progress dialog with a single message line; setMessage can change the text later, and
 * empty text falls back to a string resource.
 */
package com.solveren.weilian.basic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.solveren.huanjing.R;

/**
 * 加载中对话框：转圈进度和一行提示文字，点击外部不关闭。
 */
public class LoadingDialog extends Dialog
{

	private TextView mMessageTv;

	public LoadingDialog(Context context)
	{
		this(context, null);
	}

	public LoadingDialog(Context context, String message)
	{
		super(context, R.style.basic_dialog_style);
		setContentView(R.layout.basic_dialog_loading);
		mMessageTv = (TextView) findViewById(R.id.basic_loading_message);
		// The back key can still cancel the dialog; only outside taps are blocked.
		setCanceledOnTouchOutside(false);
		setMessage(message);
	}

	/**
	 * 设置提示文字，为空时显示默认的“加载中...”
	 */
	public void setMessage(String message)
	{
		if (TextUtils.isEmpty(message))
		{
			mMessageTv.setText(R.string.basic_loading);
		} else
		{
			mMessageTv.setText(message);
		}
	}

}
