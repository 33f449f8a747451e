/*
 * Turns visibility hints and activity creation into callbacks that subclasses override for lazy
 * setup.
 */
package com.solveren.weilian.demo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Fragment that reports its first visibility only once both the activity is created
 * and the fragment became visible.
 */
public class BaseDelayFragment extends Fragment {
    private boolean isFragmentPrepared;
    private boolean isFragmentFirstVisible = true;
    private boolean isFragmentFirstInvisible = true;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFragmentFirstVisible){
                isFragmentFirstVisible = false;
                initPrepare();
            }else{
                // Only visible hints after the first one reach onFragmentVisible.
                onFragmentVisible();
            }
        }else{
            if (isFragmentFirstInvisible){
                isFragmentFirstInvisible = false;
                onFragmentFirstInvisible();
            }else{
                onFragmentInvisible();
            }
        }
    }

    /**
     * Whichever comes first, onActivityCreated or the first visible hint, only sets the prepared
     * flag; the second one fires onFragmentFirstVisible. The flag is never reset, so any later
     * onActivityCreated fires it again too.
     */
    private synchronized void initPrepare(){
        if (isFragmentPrepared){
            onFragmentFirstVisible();
        }else{
            isFragmentPrepared = true;
        }
    }
    protected void onFragmentFirstVisible(){}
    protected void onFragmentVisible(){}
    protected void onFragmentInvisible(){}
    /**
     * Private and empty, so subclasses never hear about the first invisible hint.
     */
    private void onFragmentFirstInvisible(){
    }
}
