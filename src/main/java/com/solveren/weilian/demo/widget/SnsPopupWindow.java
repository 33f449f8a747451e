/*
 * Shows a row of text buttons, one per ActionItem added, just to the left of an anchor view and
 * centred on it vertically. addAction inflates the button into the container, with a divider
 * before every button but the first. It tags the button with its index, so onClick can find the
 * matching ActionItem in mActionItems. update copies each item's current mTitle back onto its
 * button, so callers change a title and then refresh. Calling showPopupWindow while the popup is
 * showing closes it instead.
 */
package com.solveren.weilian.demo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.demo.bean.ActionItem;

import java.util.ArrayList;

/**
 * 朋友圈“赞/评论”弹出菜单：一排按钮显示在锚点（更多按钮）的左侧，
 * 点击按钮关闭菜单并回调OnItemClickListener（position为按钮序号）。
 */
public class SnsPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mContainer;
    /**
     * Index i here matches index i in mActionViews and the Integer tag on that button; addAction
     * adds to both lists together so the pairing holds.
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    //与mActionItems一一对应的按钮
    private ArrayList<TextView> mActionViews = new ArrayList<TextView>();
    private OnItemClickListener mItemClickListener;

    public SnsPopupWindow(Context context) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.demo_sns_popup_layout, null);
        mContainer = (LinearLayout) contentView.findViewById(R.id.sns_popup_container);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, with focusable and outside-touchable set, lets a tap outside the
        // popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 添加一个按钮
     */
    public void addAction(ActionItem action) {
        // Dividers sit only between buttons, so three actions give container children button,
        // divider, button, divider, button. Container indices therefore don't match action
        // indices, which is why the tag, not the child position, carries the index.
        if (!mActionViews.isEmpty()) {
            View divider = LayoutInflater.from(mContext).inflate(R.layout.demo_sns_popup_divider, mContainer, false);
            mContainer.addView(divider);
        }
        TextView actionView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.demo_sns_popup_item, mContainer, false);
        actionView.setText(action.mTitle);
        // The size before this add is the new button's index: 0 for the first action, 1 for the
        // second.
        actionView.setTag(mActionViews.size());
        actionView.setOnClickListener(this);
        mContainer.addView(actionView);
        mActionItems.add(action);
        mActionViews.add(actionView);
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    /**
     * 按ActionItem当前的标题刷新按钮文字（如“赞”/“取消”）
     */
    @Override
    public void update() {
        // PopupWindow的构造过程也可能调用update，此时按钮还未创建
        if (mActionViews != null) {
            // Index i is valid in both lists because addAction grows them in step.
            for (int i = 0; i < mActionViews.size(); i++) {
                mActionViews.get(i).setText(mActionItems.get(i).mTitle);
            }
        }
        super.update();
    }

    public void setmItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 在锚点左侧、竖直居中显示；已显示时关闭
     */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            dismiss();
            return;
        }
        View contentView = getContentView();
        // The popup is not laid out yet, so it is measured with unbounded specs to get its natural
        // size for the position maths.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // If the anchor's left edge is at 600 and the popup is 400 wide, x is 200, so the popup's
        // right edge touches the anchor. For a 40-high anchor and a 100-high popup, y is the
        // anchor top minus 30, which centres the two vertically.
        int x = location[0] - contentView.getMeasuredWidth();
        int y = location[1] + (anchor.getHeight() - contentView.getMeasuredHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, so the listener may show it again or
        // change titles without it still being open.
        dismiss();
        int position = (Integer) v.getTag();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(mActionItems.get(position), position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

}
