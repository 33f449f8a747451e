/*
 * Keeps a ViewPager of three fragments in step with a RadioGroup of tab buttons. A swipe
 * (onPageSelected) and a button check (onCheckedChanged) both lead into selectTab. selectTab
 * stores the index, moves the other control to match, notifies the fragment if it implements
 * OnMainTabChangeListener, and posts an ACTION_IM_TAB_CHANGE event with the index as a string. The
 * fragments array, the buttons array and the adapter positions must share one index order.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solveren.huanjing.R;
import com.solveren.weilian.demo.fragment.IMCallFragment;
import com.solveren.weilian.demo.fragment.IMContactsFragment;
import com.solveren.weilian.demo.fragment.IMMessageFragment;
import com.solveren.weilian.demo.fragment.listener.OnMainTabChangeListener;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.ui.IMActivity;

import de.greenrobot.event.EventBus;

/**
 * 通讯插件主界面：消息(0)、通讯录(1)、通话(2)三个tab。
 * MessagePresenter / ContactsPresenter 通过 getCurrentTabIndex() 判断当前显示的是否为自己的tab。
 */
public class IMMainActivity extends IMActivity {

    public static final int TAB_MESSAGE = 0;

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton[] tabButtons;
    private Fragment[] fragments;
    /**
     * Starts at TAB_MESSAGE. selectTab ignores any request for the index already stored here.
     */
    private int currentTabIndex = TAB_MESSAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_main);

        fragments = new Fragment[]{new IMMessageFragment(), new IMContactsFragment(), new IMCallFragment()};

        viewPager = (ViewPager) findViewById(R.id.im_main_viewpager);
        tabGroup = (RadioGroup) findViewById(R.id.im_main_tab_group);
        tabButtons = new RadioButton[]{
                (RadioButton) findViewById(R.id.im_main_tab_message),
                (RadioButton) findViewById(R.id.im_main_tab_contacts),
                (RadioButton) findViewById(R.id.im_main_tab_call)};

        // A limit of length - 1, which is 2 here, keeps both other pages loaded beside the current
        // one, so no tab's fragment view is torn down on switching.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(pageChangeListener);
        tabGroup.setOnCheckedChangeListener(tabCheckedListener);

        // currentTabIndex already equals TAB_MESSAGE, so if this check fires onCheckedChanged,
        // selectTab returns at once. No tab-change event is posted at start-up.
        tabButtons[currentTabIndex].setChecked(true);
    }

    /**
     * 当前选中的tab：0 消息，1 通讯录，2 通话
     */
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    private void selectTab(int index) {
        // This guard ends the feedback loop: setCurrentItem and setChecked below fire the other
        // listener, which calls back with the same index and stops here.
        if (index == currentTabIndex) {
            return;
        }
        // Stored before moving the pager or the button, so the re-entrant call already sees the
        // new index.
        currentTabIndex = index;
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
        if (!tabButtons[index].isChecked()) {
            tabButtons[index].setChecked(true);
        }
        if (fragments[index] instanceof OnMainTabChangeListener) {
            ((OnMainTabChangeListener) fragments[index]).onTabChecked();
        }
        // 通知消息/通讯录presenter刷新自己的tab
        EventBus.getDefault().post(new IMAPPEvents.operateActivityEvent(
                IMAPPEvents.operateActivityEvent.ACTION_IM_TAB_CHANGE, String.valueOf(index)));
    }

    private RadioGroup.OnCheckedChangeListener tabCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked view id back to its array index; an id not found in tabButtons is
            // ignored.
            for (int i = 0; i < tabButtons.length; i++) {
                if (tabButtons[i].getId() == checkedId) {
                    selectTab(i);
                    break;
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate, so position i must be the fragment for
            // tabButtons[i].
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
