/*
 * Base for content fragments. It remembers the host activity and keeps it as a child-event
 * listener when it implements OnChildFragmentEventListener. It also inflates a layout chosen by
 * the subclass. Tab reselection does nothing unless a subclass overrides onTabChecked.
 */
package com.solveren.weilian.demo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solveren.weilian.basic.ui.NetworkBaseFragment;
import com.solveren.weilian.demo.fragment.listener.OnChildFragmentEventListener;
import com.solveren.weilian.demo.fragment.listener.OnMainTabChangeListener;

public abstract class BaseFragment extends NetworkBaseFragment implements OnMainTabChangeListener {
    protected Activity mactivity;
    protected OnChildFragmentEventListener onChildFragmentEventListener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mactivity = activity;
        // When the activity lacks the interface, the listener stays null, so subclasses must check
        // it before use.
        if(activity instanceof  OnChildFragmentEventListener){
            onChildFragmentEventListener = (OnChildFragmentEventListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A layout ID of 0 falls back to the superclass view. Any other ID is inflated without a
        // parent, so the root's layout_ attributes are not resolved against the container.
        if(getContentViewLayoutID()!=0){
            return inflater.inflate( getContentViewLayoutID(), null);
        }else{
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    protected abstract int getContentViewLayoutID();

    protected String getPageClassName(){return "";}

    @Override
    public void onTabChecked() {

    }
}
