/*
 * Shows a tab strip over a pager whose pages come from the "tabs" list in the starting intent,
 * filled by a looping fragment adapter. initData reads the intent, builds the adapter, starts the
 * pager at the adapter's center position for the offset extra, and binds the RecyclerTabLayout to
 * the pager. In scroll mode the back and hub buttons move the pager one page back or forward;
 * otherwise back closes the activity. Key-up events go first to the visible fragment if it
 * implements OnMainActivityEventChangeListener.
 */
package com.solveren.weilian.demo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.WLActivity;
import com.solveren.weilian.demo.adapter.LoopViewPageFragmentAdapter;
import com.solveren.weilian.demo.bean.TabBean;
import com.solveren.weilian.demo.bean.event.CancelEvent;
import com.solveren.weilian.demo.fragment.listener.OnChildFragmentEventListener;
import com.solveren.weilian.demo.fragment.listener.OnMainActivityEventChangeListener;
import com.solveren.weilian.demo.widget.RecyclerTabLayout;
import com.solveren.weilian.plugins.im.widgets.NoScrollerViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecyclerTabMainActivity extends WLActivity implements OnChildFragmentEventListener,
		View.OnClickListener
{

	private ImageButton		backBtn;
	private ImageButton		hubBtn;
	//默认页面索引偏移
	public static final String KEY_DEFAULT_INDEX_OFFSET = "offset";
	//是否启动循环滚动
	public static final String KEY_ENABLE_SCROLL_MODEL  = "enable_scroll_model";
	/**
	 * Offset handed to getCenterPosition to choose the starting page; it is 0 when the intent has
	 * no such extra.
	 */
	private int              offset           = 0;
	// 是否处于可循环滚动的模式
	private boolean          scrollEnable     = false;
	protected ArrayList<TabBean> mTabs;
	protected NoScrollerViewPager mViewPager;
	protected LoopViewPageFragmentAdapter mTabsAdapter;
	private RecyclerTabLayout recyclerTabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity_recyclertab_main);

		// Registered here and unregistered in onDestroy, so CancelEvent is received only while the
		// activity exists.
		EventBus.getDefault().register(this);

		initView();
		initData();
	}

	private void initView()
	{
		backBtn = (ImageButton) findViewById(R.id.back);
		hubBtn = (ImageButton) findViewById(R.id.btn_hub);
		backBtn.setOnClickListener(this);
		hubBtn.setOnClickListener(this);

		mViewPager = (NoScrollerViewPager) findViewById(R.id.pager);
		recyclerTabLayout = (RecyclerTabLayout) findViewById(R.id.recycler_tab_layout);

	}

	private void initData()
	{
		Intent intent = getIntent();
		//标签选项
		mTabs = intent.getParcelableArrayListExtra("tabs");
		offset = intent.getIntExtra(KEY_DEFAULT_INDEX_OFFSET, 0);
		scrollEnable = intent.getBooleanExtra(KEY_ENABLE_SCROLL_MODEL, false);
		//循环滚动，display的是下一个
		if (scrollEnable)
		{
			hubBtn.setVisibility(View.VISIBLE);
		}

		// mTabs is whatever the intent carried under "tabs", and it is null when that extra is
		// absent.
		mTabsAdapter = new LoopViewPageFragmentAdapter(this, getSupportFragmentManager(), mTabs);
		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.setCurrentItem(mTabsAdapter.getCenterPosition(offset));

		recyclerTabLayout.setUpWithViewPager(mViewPager);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted CancelEvent; it sets the same pager
	 * flag as onCancelDispatchTouchEvent.
	 */
	public void onEventMainThread(CancelEvent event)
	{
		mViewPager.setCancelDispatchEventAction(true);
	}

	@Override
	public void onCancelDispatchTouchEvent()
	{
		mViewPager.setCancelDispatchEventAction(true);
	}

	@Override
	public int getCurrentItem()
	{
		return mViewPager.getCurrentItem();
	}

	@Override
	public void hideTabBar(boolean isHide, String title)
	{
	}

	@Override
	public void setTabScrollble(boolean enable)
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				//如果是可以循环滚动的亲，就传递上一个项
				if (scrollEnable)
				{
					// The static reset runs after setCurrentItem, so it receives the index just
					// moved to; from page 50 it moves to 49 and resets for 49.
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
					RecyclerTabLayout.resetPreTextViewStatus(mViewPager.getCurrentItem());
				}
				else
				{
					// Outside scroll mode the back button just closes the screen.
					finish();
				}
				break;
			case R.id.btn_hub:
				// Hub always moves one page forward; from page 50 it moves to 51 and resets the
				// tab status for 51.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				RecyclerTabLayout.resetPreTextViewStatus(mViewPager.getCurrentItem());
				break;
			default:
				break;
		}
	}

	/**
	 * Gives the fragment of the shown page the first chance at the key; true from it consumes the
	 * event.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		try
		{
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			if (fragments != null)
			{
				// The pager adapter marks only the shown page's fragment as visible to the user.
				Fragment currentFragment = null;
				for (Fragment fragment : fragments)
				{
					if (fragment != null && fragment.getUserVisibleHint())
					{
						currentFragment = fragment;
						break;
					}
				}
				if (currentFragment != null
						&& currentFragment instanceof OnMainActivityEventChangeListener)
				{
					OnMainActivityEventChangeListener listener = (OnMainActivityEventChangeListener) currentFragment;
					if (listener.onKeyUp(keyCode, event))
						return true;
				}
			}
		}
		catch (NullPointerException e)
		{
		}
		// Reached when no fragment consumed the key or a NullPointerException was swallowed, so
		// the default key handling still runs.
		return super.onKeyUp(keyCode, event);
	}

}
