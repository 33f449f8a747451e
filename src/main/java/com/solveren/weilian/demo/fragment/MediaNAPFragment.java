/*
 * Shows a stretchable scroll page topped by a search bar. The bar's menu holds two fixed entries,
 * its search text view is visible and its edit field is hidden. The views are wired in
 * onViewCreated. Horizontal swipes on the scroll view ask the parent to stop intercepting touches,
 * and taps on the search text view go to onClick.
 */
package com.solveren.weilian.demo.fragment;

import android.os.Bundle;
import android.view.View;

import com.solveren.huanjing.R;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.widgets.StretchScrollView;

import java.util.ArrayList;
import java.util.List;

public class MediaNAPFragment extends BaseFragment implements View.OnClickListener {

    private StretchScrollView stretchScrollView;

    private SearchMenueCustom mSearchMenuCustom;
    /**
     * Menu labels handed to the search bar and rebuilt in initView.
     */
    private List<String> mMenuStrs = new ArrayList<>();

    @Override
    protected String getPageClassName() {
        return MediaNAPFragment.class.getSimpleName();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_magzine_layout_repeat;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisible() {

    }

    @Override
    protected void onFragmentInvisible() {

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Runs after the layout is inflated, since every view here is looked up by ID within it.
     */
    private void initView(View view) {
        stretchScrollView = (StretchScrollView) view.findViewById(R.id.stretch_scrollview);
        stretchScrollView.setOnHorizonalTouchEventListener(new StretchScrollView.OnHorizonalTouchEventListener() {
            @Override
            public void onHorizonalTouchEvent() {
                // 只有当TopFragment层级管理器有值时才通知取消事件拦截
                if (MediaNAPFragment.this.onChildFragmentEventListener != null) {
                    MediaNAPFragment.this.onChildFragmentEventListener.onCancelDispatchTouchEvent();
                }
            }
        });


        mSearchMenuCustom = (SearchMenueCustom) view.findViewById(R.id.searchMenu);
        // Runs in onViewCreated, so the list is cleared first and a recreated view holds the two
        // entries once.
        mMenuStrs.clear();
        mMenuStrs.add("最新");
        mMenuStrs.add("最热");
        mSearchMenuCustom.setMenuDatas(mMenuStrs);
        // Only the text view is shown, with a placeholder, and it forwards clicks to this
        // fragment.
        mSearchMenuCustom.getSearchTv().setVisibility(View.VISIBLE);
        mSearchMenuCustom.getSearchTv().setOnClickListener(this);
        mSearchMenuCustom.getSearchEt().setVisibility(View.GONE);
        mSearchMenuCustom.getSearchTv().setText("输入关键字...");

    }

    @Override
    public void onClick(View v) {

        // The switch matches searchMenu_search_edit, and that case takes no action; other IDs fall
        // through untouched.
        switch (v.getId()){
            case R.id.searchMenu_search_edit:
                break;

        }
    }
}
