/*
 * Shows a news page with two menu entries, a search label that stands in for the hidden search
 * field, and a panel that opens a fixed headline web page in H5RelateWebActivity. Horizontal
 * swipes in the stretch scroll view are passed to the parent's listener so that it can stop
 * dispatching touches. The visibility hooks do nothing.
 */
package com.solveren.weilian.demo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.activity.H5RelateWebActivity;
import com.solveren.weilian.basic.widgets.AppRelativeLayout;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.widgets.StretchScrollView;

import java.util.ArrayList;
import java.util.List;

public class MediaNewsFragment extends BaseFragment implements View.OnClickListener {
    private StretchScrollView stretchScrollView;
    private SearchMenueCustom mSearchMenuCustom;
    private List<String> menuStrs = new ArrayList<>();


    @Override
    protected String getPageClassName() {
        return MediaNewsFragment.class.getSimpleName();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_info_layout_repeat;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {
        stretchScrollView = (StretchScrollView) view.findViewById(R.id.stretch_scrollview);
        // A horizontal touch tells the parent listener to cancel its own touch dispatch; the null
        // check covers a fragment whose listener was never set.
        stretchScrollView.setOnHorizonalTouchEventListener(new StretchScrollView.OnHorizonalTouchEventListener() {
            @Override
            public void onHorizonalTouchEvent() {
                if (onChildFragmentEventListener != null) {
                    onChildFragmentEventListener.onCancelDispatchTouchEvent();
                }
            }
        });
        mSearchMenuCustom = (SearchMenueCustom) view.findViewById(R.id.searchMenu);
        // initView runs for each recreated view, so the list is cleared first and holds each menu
        // entry once.
        menuStrs.clear();
        menuStrs.add("最新");
        menuStrs.add("最热");
        mSearchMenuCustom.setMenuDatas(menuStrs);
        // The edit field stays hidden and the label is shown with placeholder text and a click
        // listener.
        mSearchMenuCustom.getSearchTv().setVisibility(View.VISIBLE);
        mSearchMenuCustom.getSearchTv().setOnClickListener(this);
        mSearchMenuCustom.getSearchEt().setVisibility(View.GONE);
        mSearchMenuCustom.getSearchTv().setText("输入关键字...");
        AppRelativeLayout stateLayout = (AppRelativeLayout) view.findViewById(R.id.spotrts_info_layout);
        stateLayout.setOnClickListener(this);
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
    public void onClick(View v) {
        // Only a tap on the state layout opens the web page; every other click, the search label
        // included, falls through the switch.
        switch (v.getId()) {
            case R.id.spotrts_info_layout:
                Intent preWebIntent = new Intent(getActivity(), H5RelateWebActivity.class);
                preWebIntent.putExtra("url", "http://news.example/#!/scene/headline");
                // Along with the URL, the activity gets yiVisiable false and needDefaultTitle
                // true.
                preWebIntent.putExtra("yiVisiable", false);
                preWebIntent.putExtra("needDefaultTitle",true);
                getActivity().startActivity(preWebIntent);
                break;
        }
    }
}
