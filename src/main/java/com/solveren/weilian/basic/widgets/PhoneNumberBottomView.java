/*
 * Bottom bar of the dial pad with three controls: call, delete and hide. The attribute constructor
 * inflates the layout and finds the controls. setBottomBtnListener then asks one IBottomBtnLister
 * for a click handler for each control. The view consumes every touch it receives.
 */
package com.solveren.weilian.basic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solveren.huanjing.R;

public class PhoneNumberBottomView extends RelativeLayout
{

	private LinearLayout phoneBt;
	private LinearLayout deleteBt;
	private ImageView downBt;

	private IBottomBtnLister mBottomBtnListener;

	public PhoneNumberBottomView(Context context)
	{
		super(context);
	}

	/**
	 * Only this constructor inflates the layout, so the controls exist only when the view comes
	 * from XML or from this call.
	 */
	public PhoneNumberBottomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	/**
	 * The listener must be non-null. Each of its three methods is called once, here, and the
	 * handlers they return are attached; calling this again replaces all three.
	 */
	public void setBottomBtnListener(IBottomBtnLister bottomBtnListener)
	{
		mBottomBtnListener = bottomBtnListener;

		phoneBt.setOnClickListener(mBottomBtnListener.phoneBtClickAction());

		deleteBt.setOnClickListener(mBottomBtnListener.deleteBtClickAction());

		downBt.setOnClickListener(mBottomBtnListener.hideBtClickAction());
	}


	private void init(Context context)
	{
		// With attachToRoot true, inflate returns this view itself, which is why the cast to
		// RelativeLayout holds.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.voip_phone_bottom_layout, this, true);
		phoneBt = (LinearLayout) view.findViewById(R.id.phoneBt);
		deleteBt = (LinearLayout) view.findViewById(R.id.deleteBt);
		downBt = (ImageView) view.findViewById(R.id.downBt);
	}

	public interface IBottomBtnLister
	{
		public OnClickListener phoneBtClickAction();

		public OnClickListener deleteBtClickAction();

		public OnClickListener hideBtClickAction();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true consumes every touch so that nothing passes through to views behind the
		// bar.
		return true;
	}

}
