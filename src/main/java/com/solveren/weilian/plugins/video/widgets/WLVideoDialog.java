/*
 * Loading dialog that shows a text label in a custom layout without dimming what lies behind it.
 * Text, text resource and colour set before showing are applied in onCreate, while setDialogText
 * posts to a Handler that rewrites the label on the thread that built the dialog.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.solveren.huanjing.R;

public class WLVideoDialog extends ProgressDialog {

	private static final String TAG = WLVideoDialog.class.getSimpleName();
	private String dialogText = null;
	private TextView dialogTextView;
	/**
	 * 文字资源ID
	 */
	private Integer dialogTextResource = null;
	/**
	 * -1 marks that no colour was chosen; onCreate applies the colour only when it differs.
	 */
	private int textColor = -1;
	/**
	 * 更新提示文字消息
	 */
	private static final int MSG_UPLOAD = 1;

	public WLVideoDialog(Context context) {
		super(context);
	}
	
	public String getDilogText() {
		return dialogText;
	}

	public void setDialogText(String dilogText) {
		this.dialogText = dilogText;
		// The label is changed through mHandler; the message uses dialogTextView, which is
		// assigned only in onCreate, so the dialog must be created before the message is handled.
		mHandler.obtainMessage(MSG_UPLOAD).sendToTarget();
	}
	
	public void setDialogTextResource(Integer dialogTextResource) {
		this.dialogTextResource = dialogTextResource;
	}
	
	public void setDialogTextColor(int color) {
		this.textColor = color;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_loading_dialog);
		dialogTextView = (TextView) findViewById(R.id.progressbar_text);
        if (dialogText != null) {
        	dialogTextView.setText(dialogText);
        }
        if (dialogTextResource != null) {
        	// Applied after the string, so a resource set along with text wins.
        	dialogTextView.setText(dialogTextResource);
        }
        if (textColor != -1) {
        	dialogTextView.setTextColor(textColor);
        }
        setIndeterminate(false);
        setCancelable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.dimAmount = 0;
        getWindow().setAttributes(lp);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_UPLOAD:
					Log.d(TAG, "dialogText=="
							+ dialogText);
					// Updates made through setDialogText also set the label to 20 sp, which
					// onCreate does not do.
					dialogTextView.setTextSize(20f);
					dialogTextView.setText(dialogText);
					break;
				default:
					break;
			}
		}
	};
}
