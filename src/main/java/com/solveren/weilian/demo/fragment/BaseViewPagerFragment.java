/*
 * Builds a tabbed ViewPager whose pages are child fragments described by TabBean entries from the
 * arguments. onCreate reads the tab list, the badge option and the starting index. onViewCreated
 * then creates the pager adapter on the child fragment manager and lets onSetupTabAdapter fill it.
 * It then binds the tab strip and moves to the starting page. Subclasses may override
 * onSetupTabAdapter to add tabs another way.
 */
package com.solveren.weilian.demo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.weilian.AppDatas;
import com.solveren.weilian.demo.adapter.ViewPageFragmentAdapter;
import com.solveren.weilian.demo.bean.TabBean;
import com.solveren.weilian.demo.widget.smarttablayout.SmartTabLayout;
import com.solveren.weilian.plugins.im.widgets.NoScrollerViewPager;

import java.util.ArrayList;

public abstract class BaseViewPagerFragment extends BaseDelayFragment {
    /**
     * Argument key for the first page to show; 0 or less leaves the pager on its first page.
     */
    public static String KEY_DEFAULT_INDEX = "default_index";
    public static String NEW_MESSAGE_INDICATOR_ENABLE = "new_message_indicator_enable";
    protected NoScrollerViewPager mViewPager;
    protected SmartTabLayout mSmartTabLayout;
    protected ViewPageFragmentAdapter mTabsAdapter;
    protected ArrayList<TabBean> mTabs;
    protected int defaultIndex = 0;
    protected boolean newMessageIndicator = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mTabs stays null and the defaults apply: no badge and index 0.
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Read under the key tabs as a parcelable list, so callers must put TabBean entries in
            // as parcelables.
            mTabs = bundle.getParcelableArrayList("tabs");
            newMessageIndicator = bundle.getBoolean(NEW_MESSAGE_INDICATOR_ENABLE, newMessageIndicator);
            defaultIndex = bundle.getInt(KEY_DEFAULT_INDEX, defaultIndex);
            Log4j.debug("~~~~secondTab defaultIndex=" + defaultIndex + ", newMessageIndicator=" + newMessageIndicator);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.demo_view_viewpage_fragment, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mSmartTabLayout = (SmartTabLayout) view.findViewById(R.id.pager_tabstrip);
        // With no tabs the tab strip is hidden, though the pager and adapter are still built.
        if (null == mTabs || mTabs.size()==0) {
            mSmartTabLayout.setVisibility(View.GONE);
        }
        mViewPager = (NoScrollerViewPager) view.findViewById(R.id.pager);
        if (!AppDatas.VIEWPAGE_SCROLL_ENABLE) {
            mViewPager.setNoScroll(true);
        }
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
        onSetupTabAdapter(mTabsAdapter);
        if (newMessageIndicator) {
            // The custom tab layout supplies a text view and a badge view, used only when
            // new-message indicators are enabled.
            mSmartTabLayout.setCustomTabView(R.layout.demo_smarttablayout_custom_item_layout, R.id.textView, R.id.badgeView);
        }
        mSmartTabLayout.setViewPager(mViewPager);
        // Done after the strip is bound to the pager; index 0 needs no call, since it is the
        // pager's initial page.
        if (defaultIndex > 0) {
            mViewPager.setCurrentItem(defaultIndex);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard whenever a page is selected. Any failure is ignored,
                // such as getCurrentFocus returning null when nothing has focus, or getActivity
                // returning null after detach.
                try {
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e) {}
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        if(mTabs != null && mTabs.size() > 0){
            for (TabBean tab : mTabs) {
                // The tab name is passed as both of the first two arguments.
                adapter.addTab(tab.tabName, tab.tabName, tab.klass, tab.args);
            }
        }
    }

}
