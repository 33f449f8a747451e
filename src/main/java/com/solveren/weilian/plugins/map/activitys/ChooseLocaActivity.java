/*
 * Lets the user pick a place and hands it back as the activity result under the "locationInfo"
 * extra. onCreate registers on EventBus, builds a LocationService from a keyword array and starts
 * Baidu location updates. The first valid fix is stored and posted as a LocationEvent, whose POI
 * list fills the initial list. Typing posts a SearchLocationEvent, and SearchResultEvent replies
 * are appended to one of the two lists depending on their flag. Tapping a row returns it at once
 * if it already has coordinates; otherwise its city and name are geocoded and the row is returned
 * when the geocoder answers.
 */
package com.solveren.weilian.plugins.map.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.models.event.NetworkChangeEvent;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.map.adapter.LocationInitAdapter;
import com.solveren.weilian.plugins.map.adapter.LocationSearchAdapter;
import com.solveren.weilian.plugins.map.beans.LocationInfo;
import com.solveren.weilian.plugins.map.events.LocationEvent;
import com.solveren.weilian.plugins.map.events.NextPageEvent;
import com.solveren.weilian.plugins.map.events.SearchLocationEvent;
import com.solveren.weilian.plugins.map.events.SearchNextPageEvent;
import com.solveren.weilian.plugins.map.events.SearchResultEvent;
import com.solveren.weilian.plugins.map.services.LocationService;
import com.solveren.weilian.plugins.map.utils.LocationUtils;
import com.solveren.weilian.plugins.map.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择位置界面
 */
public class ChooseLocaActivity extends NetworkBaseActivity implements View.OnClickListener, TextWatcher,
		BDLocationListener, OnGetGeoCoderResultListener {
	/**
	 * Created in initLocation, started there and again in every onResume, and stopped in onPause
	 * and onDestroy.
	 */
	private LocationClient mLocClient;
	private TitleHeaderBar titleHeaderBar;// 标题栏

	private EditText inputEditText;// 输入框
	private ImageButton delSearchImgBtn;// 取消按钮
	private ListView locationLv, searchLocationLv;// 初始界面列表及搜索界面列表
	private LocationInitAdapter locationAdapter;// 初始界面适配器
	private LocationSearchAdapter searchLocationAdapter;// 搜索列表的适配器
	private TextView initEmptyTv, searchEmptyTv;// 未搜索到结果时显示的文本
	private RelativeLayout initLocationLayout, searchLocationLayout;// 初始界面与搜索结果界面的容器
	/**
	 * Fixed-size list from Arrays.asList, passed to the LocationService constructor.
	 */
	private List<String> keywords;// 搜索关键词列表

	private LocationService locationService;// 位置服务
	/**
	 * Row the user last tapped in either list. It is filled in by onGetGeoCodeResult and is the
	 * object put into the result intent, so it must be set before a geocode request is sent.
	 */
	private LocationInfo chooseLocationInfo;// 用户选择的位置

	/**
	 * Cleared after the first valid fix, so later updates (one per second) neither replace
	 * mBDLocation nor post another LocationEvent.
	 */
	private boolean firstFlag = true;// 用于判断是否为第一次定位

	private View footViewInit;// 初始界面的footerView，用来提示加载更多
	private View footViewSearch;// 搜索结果界面的footerView，用来提示加载更多

	/**
	 * Set in onScroll to firstVisibleItem + visibleItemCount - 1, a list position that counts the
	 * footer; e.g. rows 6..10 visible gives 10.
	 */
	private int visibleLastIndexInit = 0; // 最后一个可见的item的索引(初始界面)
	private int visibleLastIndexSearch = 0;// 最后一个可见的item的索引(搜索界面)

	/**
	 * Created in initView; its forward-geocode answers arrive in onGetGeoCodeResult.
	 */
	private GeoCoder mSearch = null; // 根据地址查询经纬度
	/**
	 * Null until the first valid fix; afterTextChanged only starts a search when it is set.
	 */
	BDLocation mBDLocation;// 保存当前用户经纬度的一个类

	/**
	 * 初始化界面及其它
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes first so the onEventMainThread handlers below receive the events this
		// activity and others post.
		EventBus.getDefault().register(this);
		setContentView(R.layout.map_choose_location_layout);
		keywords = Arrays.asList(getResources().getStringArray(R.array.keyword_strings));
		locationService = new LocationService(keywords);
		initView();
		// Must run in onCreate because onResume calls mLocClient.start() and would fail if the
		// client did not exist yet.
		initLocation();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		titleHeaderBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		titleHeaderBar.setTitleText("选择地点");
		titleHeaderBar.getRightTextView().setVisibility(View.GONE);

		initEmptyTv = (TextView) findViewById(R.id.location_empty_text_view);
		searchEmptyTv = (TextView) findViewById(R.id.search_empty_text_view);

		// 输入框及相关imagebutton
		inputEditText = (EditText) findViewById(R.id.map_input_edit_text);
		inputEditText.addTextChangedListener(this);
		delSearchImgBtn = (ImageButton) findViewById(R.id.map_searh_delete_img);
		delSearchImgBtn.setOnClickListener(this);

		// 容器
		initLocationLayout = (RelativeLayout) findViewById(R.id.init_location_layout);
		searchLocationLayout = (RelativeLayout) findViewById(R.id.search_location_layout);
		// The search container stays hidden until the input box has text.
		searchLocationLayout.setVisibility(View.GONE);

		// 列表
		locationLv = (ListView) findViewById(R.id.init_location_lv);
		footViewInit = View.inflate(this, R.layout.map_footer_view_layout_new, null);
		// The footer is added before setAdapter, which older Android versions require for footers
		// to show.
		locationLv.addFooterView(footViewInit);
		locationLv.setEmptyView(initEmptyTv);
		locationAdapter = new LocationInitAdapter(this);
		// Placeholder row of type 1 that stays at adapter index 0, ahead of every POI appended
		// later.
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setLocationType(1);
		locationInfo.setName("不显示");
		locationAdapter.addData(locationInfo);
		locationLv.setAdapter(locationAdapter);
		locationAdapter.setShowFirst(true);

		// 点击每一个item获取经纬度信息
		locationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 初始界面ListView的item点击事件
				// With no header views, list position equals adapter index, and the footer sits at
				// position getCount(); e.g. with 4 data rows, tapping position 4 is the footer and
				// is ignored.
				if (position < locationAdapter.getCount()) {
					chooseLocationInfo = (LocationInfo) locationAdapter.getDataSet().get(position);
					locationAdapter.setCurrentChoosedIndex(position);
					// Rows with coordinates finish right away. Otherwise both city and name must
					// be non-empty to geocode; if either is empty the tap only marks the row and
					// the screen stays open.
					if (chooseLocationInfo.hasLav == true) {// 已经有经纬度信息
						finishSelectLocation();
					} else {
						if (!TextUtils.isEmpty(chooseLocationInfo.city) && !TextUtils.isEmpty(chooseLocationInfo.name)) {
							mSearch.geocode(new GeoCodeOption().city(chooseLocationInfo.city).address(chooseLocationInfo.name));
						}
					}
				}

			}
		});

		// 滚动到底部时加载更多
		locationLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visibleLastIndexInit = firstVisibleItem + visibleItemCount - 1;

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {// 滚动到底部提示加载更多
				// Because the footer follows the last data row, its position equals getCount().
				// E.g. 10 rows put the footer at 10, and scrolling to rest with positions 6..10
				// visible posts NextPageEvent.
				int itemsLastIndex = locationAdapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1; // 加上底部的footView
				// Only fires once scrolling stops, so one fling to the bottom posts a single page
				// request.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndexInit == lastIndex) {
					EventBus.getDefault().post(new NextPageEvent());
				}
			}
		});

		/**** 搜索结果列表 ****/
		searchLocationAdapter = new LocationSearchAdapter(this);
		searchLocationLv = (ListView) findViewById(R.id.search_location_lv);
		footViewSearch = View.inflate(this, R.layout.map_footer_view_layout_new, null);
		searchLocationLv.addFooterView(footViewSearch);
		searchLocationLv.setEmptyView(searchEmptyTv);
		searchLocationLv.setOnScrollListener(new AbsListView.OnScrollListener() {// 搜索结果滚动到底部时加载更多
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						visibleLastIndexSearch = firstVisibleItem + visibleItemCount - 1;

					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {// 滚动到底部时加载更多
						int itemsLastIndex = searchLocationAdapter.getCount() - 1;
						int lastIndex = itemsLastIndex + 1; // 加上底部的footView
						// Same footer check as the initial list, but posts SearchNextPageEvent for
						// the search list.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndexSearch == lastIndex) {
							EventBus.getDefault().post(new SearchNextPageEvent());
						}
					}
				});
		searchLocationLv.setAdapter(searchLocationAdapter);
		// Same selection flow as the initial list; row 0 here is the typed-keyword row that
		// afterTextChanged inserts.
		searchLocationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 搜索结果ListView的item点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position < searchLocationAdapter.getCount()) {
							chooseLocationInfo = (LocationInfo) searchLocationAdapter.getDataSet().get(position);
							searchLocationAdapter.setCurrentChoosedIndex(position);
							if (chooseLocationInfo.hasLav == true) {// 已经有经纬度信息
								finishSelectLocation();
							} else {// 没有经纬度信息，根据地址搜索经纬度
								if (!TextUtils.isEmpty(chooseLocationInfo.city) && !TextUtils.isEmpty(chooseLocationInfo.name)) {
									mSearch.geocode(new GeoCodeOption().city(chooseLocationInfo.city).address(chooseLocationInfo.name));
								}
							}
						}

					}
				});

		// Offline at start: both empty views say so until a NetworkChangeEvent reports the network
		// is back.
		if (!NetworkUtils.isNetworkAvailable(this)) {// 无网络时的提示
			initLocationLayout.setVisibility(View.VISIBLE);
			searchLocationLayout.setVisibility(View.GONE);
			initEmptyTv.setText("暂无网络");
			searchEmptyTv.setText("暂无网络");
		}
	}

	/**
	 * 结束选择位置信息，把数据传到相应的界面
	 */
	private void finishSelectLocation() {
		// Callers set chooseLocationInfo before calling this; the result is read by whoever
		// started this activity for a result.
		Intent data = new Intent();
		data.putExtra("locationInfo", chooseLocationInfo);
		this.setResult(Activity.RESULT_OK, data);
		this.finish();

	}

	/**
	 * 初始化定位业务
	 */
	private void initLocation() {
		// This activity is the listener, so fixes arrive in onReceiveLocation.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);

		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
		option.setIsNeedLocationPoiList(true);// 返回的定位结果包含POI
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度定位模式
		option.setOpenGps(true); // 打开gps
		// Coordinates come back in bd09ll, and LocationUtils stores parts of the first fix for
		// later search descriptions.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Updates arrive every 1000 ms, but onReceiveLocation only acts on the first successful fix.
		option.setScanSpan(1000); // 1s更新一次位置
		option.setAddrType("all");// 返回地址信息

		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * 界面恢复时，启动位置监听
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// After a pause firstFlag is already false, so resumed updates only refresh the empty-view
		// text.
		mLocClient.start();
	}

	/**
	 * 界面不可见时，关闭位置监听
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mLocClient.stop();
	}

	/**
	 * 注销事件注册并销毁位置服务
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from delivering events to this destroyed instance; the
		// location client and geocoder are released after it.
		EventBus.getDefault().unregister(this);
		locationService.destroy();
		mLocClient.unRegisterLocationListener(this);
		mLocClient.stop();
		mSearch.destroy();
	}

	/**
	 * 实现点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.map_searh_delete_img) {// 清空搜索
			// Clearing the text goes through afterTextChanged, which empties the search list and
			// shows the initial list again.
			inputEditText.setText("");
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 根据输入框实时显示相应的位置信息
	 * 
	 * @param s
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Every edit clears the search list before rebuilding it, so each keyword starts from an
		// empty result list.
		if (s != null) {
			if (TextUtils.isEmpty(s.toString())) {
				delSearchImgBtn.setVisibility(View.GONE);
				searchLocationLv.setVisibility(View.GONE);
				// 清空Adapter内的所有数据
				searchLocationAdapter.removeAll();
				searchLocationAdapter.notifyDataSetChanged();

				initLocationLayout.setVisibility(View.VISIBLE);
				searchLocationLayout.setVisibility(View.GONE);
			} else {
				delSearchImgBtn.setVisibility(View.VISIBLE);
				String keyword = s.toString();

				searchLocationAdapter.removeAll();
				searchLocationAdapter.notifyDataSetChanged();
				initLocationLayout.setVisibility(View.GONE);
				searchLocationLayout.setVisibility(View.VISIBLE);
				// Row 0 of the search list is the keyword itself with the user's current
				// coordinates, so the typed text can be sent as a place even without results.
				if (mBDLocation != null) {// 把当前位置信息显示在搜索结果第一行
					LocationInfo locationInfo = new LocationInfo();
					locationInfo.setLocationType(2);
					locationInfo.setName(keyword);
					locationInfo.setLatitude(mBDLocation.getLatitude());
					locationInfo.setLongtidude(mBDLocation.getLongitude());
					locationInfo.setDesc("使用此文字发表");
					searchLocationAdapter.addData(locationInfo);
					// Offline, only the keyword row is shown and no search is posted.
					if (!NetworkUtils.isNetworkAvailable(this)) {
						searchEmptyTv.setText("暂无网络");
						Toast.makeText(this, "暂无网络，请检查网络!", Toast.LENGTH_SHORT).show();
					} else {
						EventBus.getDefault().post(new SearchLocationEvent(mBDLocation, keyword));
					}
				} else {
					// Without a first fix there is no keyword row and no search, only this toast.
					Toast.makeText(this, "获取地理位置信息失败！", Toast.LENGTH_SHORT).show();
				}

			}
		} else {
			// A null Editable is handled the same as empty text.
			delSearchImgBtn.setVisibility(View.GONE);
			searchLocationLv.setVisibility(View.GONE);
			// 清空Adapter内的所有数据
			searchLocationAdapter.removeAll();
			searchLocationAdapter.notifyDataSetChanged();

			initLocationLayout.setVisibility(View.VISIBLE);
			searchLocationLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 监听用户地理位置变化
	 * 
	 * @param location
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Only GPS, network, offline and cache fixes count; null or any other type just sets the
		// empty-view text to a failure message.
		if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeNetWorkLocation
				&& location.getLocType() != BDLocation.TypeOffLineLocation
				&& location.getLocType() != BDLocation.TypeCacheLocation)) {
			initEmptyTv.setText("定位失败");
		} else {
			initEmptyTv.setText("未搜索到结果");
			if (firstFlag) {
				Log.i("search", "onReceiveLocation(BDLocation location)");
				mBDLocation = location;
				// These static fields feed the province and district parts of the descriptions
				// built in onEventMainThread(SearchResultEvent).
				LocationUtils.province = location.getProvince();
				LocationUtils.district = location.getDistrict();
				LocationUtils.city = location.getCity();
				// Posted once; this activity's own LocationEvent handler turns the fix's POI list
				// into rows.
				EventBus.getDefault().post(new LocationEvent(location));
				firstFlag = false;
			}
		}

	}

	/**
	 * 监听网络事件
	 * 
	 * @param netWorkChangeEvent
	 *            网络变化事件
	 */
	public void onEventMainThread(NetworkChangeEvent netWorkChangeEvent) {
		// Only the recovered case is handled; going offline after start does not change the texts
		// here.
		if (NetworkUtils.isNetworkAvailable(this)) {
			initEmptyTv.setText("未搜索到结果");
			searchEmptyTv.setText("未搜索到结果");
		}
	}

	/**
	 * 定位后显示当前位置周边的POI
	 * 
	 * @param locationEvent
	 *            定位结果，事件传入的参数类型为：LocationEvent
	 */
	public void onEventMainThread(LocationEvent locationEvent) {
		BDLocation location = locationEvent.bdLocation;// 获取事件传入的参数
		// A fix without POIs adds nothing, so the initial list keeps only the placeholder row.
		List<Poi> pois = location.getPoiList();
		if (pois != null && pois.size() > 0) {
			for (Poi poi : pois) {
				LocationInfo locationInfo = new LocationInfo();
				locationInfo.city = location.getCity(); // 城市名
				// Address parts are joined with no separator, e.g. province, city, district,
				// street and number run together into one string.
				locationInfo.desc = location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();// 位置全描述
				locationInfo.name = poi.getName(); // 名称
				// Each POI row carries the user's fix coordinates, not the POI's, with hasLav
				// false, so tapping it geocodes city and name instead.
				locationInfo.latitude = location.getLatitude();
				locationInfo.longtidude = location.getLongitude();
				locationInfo.hasLav = false;
				locationAdapter.addData(locationInfo);
				locationAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 显示位置搜索结果
	 * 
	 * @param resultEvent
	 *            搜索后获取的结果
	 */
	public void onEventMainThread(SearchResultEvent resultEvent) {
		Log.i("search", "onEventMainThread(SearchResultEvent resultEvent)");
		// A null or empty POI list leaves both lists unchanged.
		List<PoiInfo> poiInfos = resultEvent.poiResult.getAllPoi();
		List<LocationInfo> locations = new ArrayList<LocationInfo>();
		if (poiInfos != null && poiInfos.size() > 0) {
			for (PoiInfo poiInfo : poiInfos) {
				LocationInfo location = new LocationInfo();
				location.setName(poiInfo.name);
				location.setLongtidude(poiInfo.location.longitude);
				location.setLatitude(poiInfo.location.latitude);
				// Province and district come from the user's first fix, while city and address
				// come from the POI.
				location.setDesc(LocationUtils.province + poiInfo.city + LocationUtils.district + poiInfo.address);
				location.city = poiInfo.city;
				locations.add(location);
			}
			if (locations != null && locations.size() > 0) {
				// flag false appends to the initial nearby list, flag true to the keyword search
				// list; both are appended, never replaced.
				if (resultEvent.flag == false) {
					locationAdapter.addData(locations);
					locationAdapter.notifyDataSetChanged();
				} else {
					searchLocationAdapter.addData(locations);
					searchLocationAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A non-null result with a null location does nothing and no message is shown, so the
		// screen stays open.
		if (result != null) {
			LatLng latLng = result.getLocation();
			if (latLng != null) {
				// Writes into the row object set by the click that started this geocode, then
				// returns it.
				chooseLocationInfo.setLatitude(latLng.latitude);
				chooseLocationInfo.setLongtidude(latLng.longitude);
				chooseLocationInfo.setHasLav(true);
				finishSelectLocation();
			}
		} else {
			Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
		}

	}

}
