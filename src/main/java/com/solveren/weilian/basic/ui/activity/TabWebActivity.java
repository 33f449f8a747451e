/*
 * Shows several embedded web pages as swipeable tabs inside one ActivityGroup. Each "title@url"
 * entry of the "headDatas" extra starts a child WebActivity through the local activity manager
 * under the id "WebActivity" plus its index, and that child's decor view becomes one pager page. A
 * tab's URL is loaded only the first time the tab is selected, and hashset records which positions
 * have been loaded. The back buttons and the back key go to the current child's back(), while
 * children call showhead and slidePager to switch the header and lock or unlock swiping. The
 * activity stays registered on EventBus from onCreate to onDestroy.
 */
package com.solveren.weilian.basic.ui.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.emoji.PagerSlidingTabStrip;
import com.solveren.huanjing.R;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.adapter.ViewPagerAdapter;
import com.solveren.weilian.basic.widgets.TabViewPager;
import com.solveren.weilian.plugins.im.models.event.IMConnectionStatusEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TabWebActivity extends ActivityGroup
		implements
			View.OnClickListener,
			ViewPager.OnPageChangeListener {
	private TextView titleView;
	private RelativeLayout layout_head;
	private LinearLayout layout_tab_head;
	private ImageButton btn_back;
	private TabViewPager viewpager;
	private PagerSlidingTabStrip slidingtab;
	private List<View> pageViews;
	private List<String> titlslist;
	private List<String> urllist;
	private ViewPagerAdapter adapter;
	/**
	 * Pager positions whose URL has already been passed to loadPage, so a page is not reloaded
	 * when it is selected again.
	 */
	private HashSet<Integer> hashset;
	private String[] headDatas;
	private ImageButton btn_tab_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_activity_webview_tab);
		EventBus.getDefault().register(this);
		titleView = (TextView) findViewById(R.id.title_view);
		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		// The titled header starts hidden; showhead shows it once a child reports a title.
		layout_head.setVisibility(View.GONE);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		layout_tab_head = (LinearLayout) findViewById(R.id.layout_tab_head);
		btn_tab_back = (ImageButton) findViewById(R.id.btn_tab_back);
		btn_tab_back.setOnClickListener(this);

		slidingtab = (PagerSlidingTabStrip) findViewById(R.id.slidingtab);
		viewpager = (TabViewPager) findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(this);
		// Must exist before initHeadDatas, which calls onPageSelected and then adds to this set.
		hashset = new HashSet();
		headDatas = this.getIntent().getStringArrayExtra("headDatas");
		initHeadDatas(headDatas);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * @Description: 头部数据加载
	 * @param headDatas
	 * @return void
	 * @throws
	 */
	private void initHeadDatas(String[] headDatas) {
		pageViews = new ArrayList<View>();
		titlslist = new ArrayList<String>();
		urllist = new ArrayList<String>();
		// With a null or empty array the pager gets no pages, and onPageSelected(0) below throws
		// inside its own catch.
		if (headDatas != null && headDatas.length > 0) {
			String skin = WeiLian.getProperty("skin");
			for (int i = 0; i < headDatas.length; i++) {
				if (!TextUtils.isEmpty(headDatas[i])) {
					// Each non-empty entry must hold an '@': "Title@path" gives the tab title
					// "Title" and the URL changeUrl("path", skin), and an entry without '@' throws
					// on data[1].
					String[] data = headDatas[i].split("@");
					// getIntent() returns the same Intent each time, so every child receives this
					// activity's intent and extras, retargeted to WebActivity.
					Intent intent = getIntent();
					intent.setClass(this, WebActivity.class);
					pageViews.add(getView(
							WebActivity.class.getSimpleName() + i, intent));
					titlslist.add(data[0]);
					urllist.add(WeiLian.changeUrl(data[1], skin));
				}
			}
		}
		adapter = new ViewPagerAdapter(pageViews);
		adapter.setTitles(titlslist);
		viewpager.setAdapter(adapter);
		// Keeps every page attached so the pager never destroys a child's view while the child
		// activity is still running.
		viewpager.setOffscreenPageLimit(pageViews.size());
		slidingtab.setViewPager(viewpager);
		slidingtab.setOnPageChangeListener(this);
		onPageSelected(0);
		// Marks page 0 as loaded even when the call above did nothing.
		hashset.add(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back :
			case R.id.btn_tab_back :
				try {
					String id = WebActivity.class.getSimpleName()
							+ viewpager.getCurrentItem();
					// If no child is registered under that id, getActivity returns null, and the
					// resulting exception is caught and only printed.
					WebActivity webActivity = (WebActivity) getLocalActivityManager()
							.getActivity(id);
					webActivity.back();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		try {
			String url = urllist.get(position);
			String id = WebActivity.class.getSimpleName()
					+ viewpager.getCurrentItem();
			WebActivity webActivity = (WebActivity) getLocalActivityManager()
					.getActivity(id);
			// A child that is not found is skipped without marking the position, so a later
			// selection can still load it.
			if (webActivity != null && !hashset.contains(position)) {
				webActivity.loadPage(url);
				hashset.add(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View getView(String id, Intent intent) {
		return getLocalActivityManager().startActivity(id, intent)
				.getDecorView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				String id = WebActivity.class.getSimpleName()
						+ viewpager.getCurrentItem();
				WebActivity webActivity = (WebActivity) getLocalActivityManager()
						.getActivity(id);
				webActivity.back();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The child's back() runs first, and the key is then still passed to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Description: eventbus
	 * @param event
	 * @return void
	 * @throws
	 */
	public void onEventMainThread(IMConnectionStatusEvent event) {
		if (event != null && event.connectionStatus != null
				&& event.connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(mainIntent);
			this.finish();
		}
	}

	/**
	 * @Description: 滑动处理
	 * @param isSlideFlag
	 * @return void
	 * @throws
	 */
	public void slidePager(boolean isSlideFlag) {
		// WebActivity.showhead passes true when the tab header is shown and false when a titled
		// header is shown.
		viewpager.setSlideFlag(isSlideFlag);
	}

	/**
	 * @Description: 显示头部
	 * @param title
	 * @param showFlag
	 * @param model
	 * @return void
	 * @throws
	 */
	public void showhead(final String title, final boolean showFlag,
			final String model) {
		// Posted to the UI thread because children and plugins may call this from other threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no title the tab header is used, and its colours follow model: "air" sets
				// the back button to alpha 102 out of 255 with the exponent colour, "rank" changes
				// only the colour, any other non-empty model restores full alpha and the default
				// colour, and an empty model leaves both unchanged.
				if (TextUtils.isEmpty(title)) {
					layout_head.setVisibility(View.GONE);
					layout_tab_head.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(model)) {
						if ("air".equals(model)) {
							btn_tab_back.getBackground().setAlpha(102);
							layout_tab_head
									.setBackgroundColor(getResources()
											.getColor(
													R.color.basic_exponent_topbar_bg_color));
						}  else if ("rank".equals(model)) {
							layout_tab_head.setBackgroundColor(getResources()
									.getColor(R.color.basic_rank_topbar_bg_color));
						} else {
							btn_tab_back.getBackground().setAlpha(255);
							layout_tab_head.setBackgroundColor(getResources()
									.getColor(R.color.basic_topbar_bg_color));
						}
					}
				} else {
					titleView.setText(title);
					if (showFlag) {
						layout_tab_head.setVisibility(View.GONE);
						layout_head.setVisibility(View.VISIBLE);
					} else {
						layout_tab_head.setVisibility(View.GONE);
						layout_head.setVisibility(View.GONE);
					}
				}
			}
		});
	}
}
