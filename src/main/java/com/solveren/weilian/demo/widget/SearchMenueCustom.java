/*
 * Compound search bar that inflates an edit box, a text label and a menu button from one layout
 * and hands them out through getters. Tapping the button builds a new focusable popup list from
 * the current menu strings under the button, right edges aligned, and dims the host activity's
 * window to 0.7 alpha; any dismissal of the popup restores full alpha. Tapping an item first
 * dismisses the popup, then forwards parent, view, position and id to the listener set with
 * setmOnItemClickListener. A null or empty menu list makes the button do nothing, and dimming is
 * skipped when no activity was given.
 */
package com.solveren.weilian.demo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solveren.huanjing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏：搜索输入框（或代替它的文字标签）和右侧的菜单按钮，
 * 点击菜单按钮在其下方弹出菜单列表，点击菜单项回调setmOnItemClickListener设置的监听（position为菜单项序号）。
 */
public class SearchMenueCustom extends LinearLayout implements View.OnClickListener {

    //弹出菜单时宿主界面的透明度
    private static final float DIM_ALPHA = 0.7f;

    private EditText mSearchEt;
    private TextView mSearchTv;
    private ImageView mMenueBt;

    /**
     * Starts empty; setMenuDatas stores the caller's list itself, and a new adapter is built on
     * each open, so later edits to that list show the next time the menu opens.
     */
    private List<String> mMenuDatas = new ArrayList<String>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Activity mActivity;
    /**
     * Recreated on every open; the item listener reads this field to dismiss the popup currently
     * shown.
     */
    private PopupWindow mMenuPopup;

    public SearchMenueCustom(Context context) {
        super(context);
        init(context);
    }

    public SearchMenueCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.demo_widget_search_menu, this, true);
        mSearchEt = (EditText) findViewById(R.id.search_menu_edit);
        mSearchTv = (TextView) findViewById(R.id.searchTv);
        mMenueBt = (ImageView) findViewById(R.id.search_menu_btn);
        // Button taps go to onClick, which opens the menu.
        mMenueBt.setOnClickListener(this);
    }

    /**
     * 搜索输入框
     */
    public EditText getSearchEt() {
        return mSearchEt;
    }

    /**
     * 代替输入框显示的文字标签（点击后一般进入单独的搜索页）
     */
    public TextView getSearchTv() {
        return mSearchTv;
    }

    /**
     * 菜单按钮
     */
    public View getMenueBt() {
        return mMenueBt;
    }

    /**
     * 菜单项文字，按顺序显示
     */
    public void setMenuDatas(List<String> datas) {
        // May be null; showMenu treats null like an empty list.
        mMenuDatas = datas;
    }

    /**
     * May be null, in which case an item tap only closes the popup.
     */
    public void setmOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 宿主界面：弹出菜单时把它调暗，菜单关闭后恢复
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == mMenueBt) {
            showMenu();
        }
    }

    private void showMenu() {
        // With nothing to show, no popup appears and the window is not dimmed.
        if (mMenuDatas == null || mMenuDatas.isEmpty()) {
            return;
        }
        // Inflated without a parent; the popup's own width and height apply.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.demo_widget_search_menu_popup, null);
        ListView listView = (ListView) contentView.findViewById(R.id.search_menu_list);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.demo_widget_search_menu_item,
                R.id.search_menu_item_text, mMenuDatas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first triggers onDismiss, so full alpha is back before the caller's
                // listener runs.
                mMenuPopup.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // With a 200-pixel popup under a 48-pixel button the x offset below is 48 - 200 = -152,
        // shifting the popup left until both right edges meet.
        int width = getResources().getDimensionPixelSize(R.dimen.demo_search_menu_popup_width);
        // The last argument makes the popup focusable, so it takes key input such as back while
        // open.
        mMenuPopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets outside touches and the back key close the popup on older
        // platforms.
        mMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuPopup.setOutsideTouchable(true);
        mMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // 菜单右边与菜单按钮右边对齐
        mMenuPopup.showAsDropDown(mMenueBt, mMenueBt.getWidth() - width, 0);
        // Dims the whole host window while the menu is open.
        setBackgroundAlpha(DIM_ALPHA);
    }

    /**
     * Rewrites the alpha in the host window's layout attributes; does nothing until setActivity
     * has been called.
     */
    private void setBackgroundAlpha(float alpha) {
        if (mActivity != null) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = alpha;
            mActivity.getWindow().setAttributes(lp);
        }
    }

}
