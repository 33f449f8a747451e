/*
 * Passes main-tab events down to the page the ViewPager currently shows. A tab reselection calls
 * that page's onTabChecked, and a key-up is offered to it, returning whether the page consumed the
 * key. The page is found by using the pager's current index as an index into the child fragment
 * manager's fragment list.
 */
package com.solveren.weilian.demo.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.solveren.weilian.AppLog;
import com.solveren.weilian.demo.fragment.listener.OnMainActivityEventChangeListener;
import com.solveren.weilian.demo.fragment.listener.OnMainTabChangeListener;

import java.util.List;

public class BaseTabFragment extends BaseViewPagerFragment  implements OnMainTabChangeListener, OnMainActivityEventChangeListener {
    private static final String TAG = BaseTabFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onTabChecked() {
        AppLog.d(TAG, "~~~ onTabReselect");
        // A NullPointerException, for example from mViewPager still being null before the view
        // exists, is swallowed and the event is dropped.
        try {
            int currentIndex = mViewPager.getCurrentItem();
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            // When there are no fragments yet, or fewer than the current index, the method ends
            // quietly instead of raising an index error.
            if (null == fragments || currentIndex>=fragments.size()) {
                return ;
            }
            Fragment currentFragment = fragments.get(currentIndex);
            if (null != currentFragment && currentFragment instanceof OnMainTabChangeListener) {
                OnMainTabChangeListener listener = (OnMainTabChangeListener) currentFragment;
                listener.onTabChecked();
            }
        } catch (NullPointerException exception) {
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Stays false, meaning not consumed, whenever no child listener handles the key.
        boolean ret = false;
        try {
            int currentIndex = mViewPager.getCurrentItem();
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (null == fragments|| currentIndex>=fragments.size()) {
                return ret;
            }
            Fragment currentFragment = fragments.get(currentIndex);
            if (null != currentFragment && currentFragment instanceof OnMainActivityEventChangeListener) {
                OnMainActivityEventChangeListener listener = (OnMainActivityEventChangeListener) currentFragment;
                ret = listener.onKeyUp(keyCode, event);
            }
        } catch (NullPointerException exception) {

        }
        return ret;
    }
}
