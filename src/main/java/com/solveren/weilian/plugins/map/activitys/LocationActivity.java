/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling screen. onCreate
 * registers with EventBus, the GeoCoder and SDK error broadcasts. initView then builds the title
 * bar, the map and a tab pager of LocationFragment lists, and starts a single location fix. The
 * fix centres the map and drops a marker. Dragging the map swaps that marker for a floating
 * ImageView, and when the drag ends the icon's tip is projected back to a LatLng, marked again and
 * sent to the current tab's list. The chosen LocationInfo arrives through ChooseLocationEvent and
 * is returned with setResult; if it has no coordinates, it is geocoded first.
 */
package com.solveren.weilian.plugins.map.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solveren.emoji.PagerSlidingTabStrip;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.map.adapter.FragmentViewPagerAdapter;
import com.solveren.weilian.plugins.map.adapter.LocationAdapter;
import com.solveren.weilian.plugins.map.beans.LocationInfo;
import com.solveren.weilian.plugins.map.dialogs.Mapdialog;
import com.solveren.weilian.plugins.map.events.ChooseLocationEvent;
import com.solveren.weilian.plugins.map.events.LocationEvent;
import com.solveren.weilian.plugins.map.fragments.LocationFragment;
import com.solveren.weilian.plugins.map.utils.LocationUtils;
import com.solveren.weilian.plugins.map.utils.SoftKeyboardUtils;
import com.solveren.weilian.plugins.map.widgets.SearchMenueCustom;
import com.solveren.weilian.plugins.map.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class LocationActivity extends NetworkBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, OnGetGeoCoderResultListener {

    private boolean firstFlag = true;//用户第一次定位
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private Context mContext;
    private LocationClient mLocClient;
    private SearchMenueCustom searchMenuCustom;
    private TitleHeaderBar titleHeaderBar;
    private RelativeLayout rlMap;
    private ViewPager mViewPager;

    private List<String> mListTitles;//title的数组
    private List<String> mKeyStrings;
    private PagerSlidingTabStrip mPagerTabStrip; //viewpager的标题
    private FragmentViewPagerAdapter mFragmentPagerAdapter;
    private List<Fragment> mListFragments = new ArrayList<>();
    private ListView locationLv;
    private Mapdialog mapDialog;
    private RelativeLayout downLayout;
     /**
      * Set by the location fix and after each drag; passed to Mapdialog as the point to search
      * around.
      */
     LatLng currentLocation;//当前地点经纬度
    private String addressDesc;
    /**
     * Comes from ChooseLocationEvent, or from the current tab's default entry when Send is
     * pressed; when hasLav is false, onGetGeoCodeResult fills in its coordinates before it is
     * returned.
     */
    private LocationInfo currentLocationInfo;//当前地点

    private GeoCoder mSearch = null;
    private SDKReceiver mReceiver;

    /**
     * True from the start of a drag, when the marker is replaced by imageViewLoaction, until the
     * drag finishes; this keeps onMapStatusChangeFinish from placing a marker after status changes
     * that never removed one.
     */
    private boolean isremoveLocationToMap = false;

    private ImageView imageViewLoaction;
    /**
     * Offsets from the icon's top-left corner to its bottom-centre tip; addIconParentLayout sets
     * them and addIconToMap reuses them to turn the view's position back into the point it marks.
     */
    private int devX;
    private int devY;

    /**
     * Set once the first usable fix arrives; before that, map drags leave the marker alone.
     */
    private boolean isLocation;


    private LocationAdapter mLocationAdapter;//搜索到的地址列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_my_location_layout);
        //注册EventBus
        EventBus.getDefault().register(this);


        this.mContext = this;
        // Geocoding results for the Send path are delivered to onGetGeoCodeResult on this
        // activity.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);


        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        // Unregistered in onDestroy; SDKReceiver handles both actions.
        registerReceiver(mReceiver, iFilter);

        // initView ends by starting location, so the GeoCoder and receiver already exist when the
        // first fix can arrive.
        initView();
    }

    private void initView() {
        rlMap = (RelativeLayout) findViewById(R.id.rl_map);
        imageViewLoaction = new ImageView(this);
        downLayout = (RelativeLayout) findViewById(R.id.dowm_layout);
        titleHeaderBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        titleHeaderBar.setTitleText("位置");
        titleHeaderBar.getRightTextView().setTextColor(getResources().getColor(R.color.white));
        titleHeaderBar.getRightTextView().setText("发送");
        titleHeaderBar.setRightOnClickListener(this);

        searchMenuCustom = (SearchMenueCustom) findViewById(R.id.searchMenu);
        searchMenuCustom.getSearchTv().setVisibility(View.VISIBLE);
        searchMenuCustom.getSearchEt().setVisibility(View.GONE);
        searchMenuCustom.getSearchTv().setHint("");
        searchMenuCustom.getSearchTv().setOnClickListener(this);
        searchMenuCustom.getMenueBt().setVisibility(View.GONE);


        mMapView = (MapView) findViewById(R.id.my_map_view);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));

        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);

        //init viewpager
        initSearchListFragment();

        //init search list
        locationLv = (ListView) findViewById(R.id.all_location_lv);
        mLocationAdapter = new LocationAdapter(mContext);
        locationLv.setAdapter(mLocationAdapter);
        // Starts the single location fix that centres the map and fills LocationUtils.
        location();

    }


    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds one LocationFragment per key_strings entry, passing the key as "name" and its
     * position as "index"; tab titles come from tab_strings, so the two arrays pair up by
     * position. The offscreen limit covers every page, so all fragments stay attached and
     * whichever page is current can be called into directly.
     */
    private void initSearchListFragment() {
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab_strip);
        mPagerTabStrip.setTextSize(40);
        mViewPager = (ViewPager) findViewById(R.id.location_viewpager);
        mListTitles = Arrays.asList(getResources().getStringArray(R.array.tab_strings));
        mKeyStrings = Arrays.asList(getResources().getStringArray(R.array.key_strings));
        for (int i = 0; i < mKeyStrings.size(); i++) {//有多少个就循环多少
            LocationFragment locationFragment = new LocationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name", mKeyStrings.get(i));
            bundle.putInt("index", i);
            locationFragment.setArguments(bundle);
            mListFragments.add(locationFragment);
        }
        mFragmentPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mListTitles, mListFragments);

        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setOffscreenPageLimit(mListFragments.size());
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mPagerTabStrip.setViewPager(mViewPager);
    }

    /**
     * Asks for a high-accuracy fix with address, location description and POI list, in bd09ll
     * coordinates. The 1000 ms scan span would repeat fixes, but the listener stops the client on
     * its first callback, so only one result is handled.
     */
    private void location() {
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(bdLocationListener);
        LocationClientOption option = new LocationClientOption();

        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    BDLocationListener bdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The client is stopped before any checks, so a null or unusable result also ends
            // locating, and no retry follows.
            mLocClient.stop();
            if (location == null) {
                return;
            }
            int locType = location.getLocType();
            // Only GPS, network, offline and cached fix types are accepted; any other type returns
            // early and isLocation stays false.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                            && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                return;
            }
            handlerToLocation(location);
            isLocation = true;

        }
    };


    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            //用户发生拖拽地图时，去掉地图上的覆盖物
            if (locationMarker != null && isLocation) {
                // The map marker is removed and the same icon is drawn as a plain view at the
                // marker's screen spot, so it stays fixed on screen while the map moves beneath
                // it.
                locationMarker.remove();
                addIconParentLayout(locationMarker);
                isremoveLocationToMap = true;
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        /**
         * 当发生拖拽的时候，会有一个停留的状态，需要拿到当前停留的位置（经纬度）
         * @param mapStatus
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            //把临时图标从布局中移除，并在停留的位置重新添加Marker
            if (isLocation && isremoveLocationToMap) {
                // The icon's tip becomes the new marker and currentLocation, and the current tab's
                // list reloads for that point.
                LatLng ll = addIconToMap();
                refreshSearchList(ll);
                isremoveLocationToMap = false;
            }
        }
    };

    /**
     * Stores province, district and city in the LocationUtils static fields, which the search tap
     * later checks for a city. It shows the location dot, centres and marks the map through
     * popWin, and posts a LocationEvent for other subscribers.
     */
    private void handlerToLocation(BDLocation location) {
        LocationUtils.province = location.getProvince();
        LocationUtils.district = location.getDistrict();
        LocationUtils.city = location.getCity();
        addressDesc = location.getLocationDescribe();

        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        currentLocation = ll;
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        if (u != null) {
            mBaiduMap.animateMapStatus(u);
        }

        popWin(ll);

        //发送定位信息
        EventBus.getDefault().post(new LocationEvent(location));


    }

    /**
     * Decodes the pin drawable at full size (sample size 1). The drag-time view and the map marker
     * both use this bitmap, so devX and devY match the marker image; it can return null if
     * decoding fails.
     */
    private Bitmap loadPositionIcon() {
        InputStream is = getResources().openRawResource(R.drawable.nav_turn_via_1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        Bitmap pinIcon = BitmapFactory.decodeStream(is, null, options);
        return pinIcon;
    }


    /**
     * 拖拽结束后，根据图标在屏幕上的位置换算出经纬度，并在该处重新标记
     */
    private LatLng addIconToMap() {
        Point screePoint = new Point();
        // Adding devX/devY moves from the view's top-left corner back to the tip, the reverse of
        // addIconParentLayout. Example: a 40×60 icon placed at (180, 240) gives devX 20, devY 60
        // and the point (200, 300).
        screePoint.x = (int) imageViewLoaction.getX() + devX;
        screePoint.y = (int) imageViewLoaction.getY() + devY;
        // The temporary view goes before the real marker is added, so the pin is never shown
        // twice.
        rlMap.removeView(imageViewLoaction);
        Projection projection = mBaiduMap.getProjection();
        LatLng ll = projection.fromScreenLocation(screePoint);
        // addLocationIcon clears the map and replaces locationMarker with a marker at this point.
        addLocationIcon(ll);
        //更新当前地址的经纬度
        currentLocation = ll;

        return ll;
    }

    /**
     * Converts the marker's position to screen pixels and places the view so that its
     * bottom-centre sits on that pixel; if the icon fails to decode, no view is added.
     */
    private void addIconParentLayout(Marker locationMarker) {
        Projection projection = mBaiduMap.getProjection();
        Point point = projection.toScreenLocation(locationMarker.getPosition());


        Bitmap pinIcon = loadPositionIcon();
        if (pinIcon != null) {
            imageViewLoaction.setImageBitmap(pinIcon);
            int lHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            int lWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

            devX = pinIcon.getWidth() / 2;
            devY = pinIcon.getHeight();

            // Example: marker at screen (200, 300) with a 40×60 icon gives devX 20, devY 60, so
            // the view's top-left corner is at (180, 240).
            float distanceX = point.x - devX;
            float distanceY = point.y - devY;


            imageViewLoaction.setX(distanceX);
            imageViewLoaction.setY(distanceY);
            rlMap.addView(imageViewLoaction, new RelativeLayout.LayoutParams(lWidth, lHeight));
        }
    }

    /**
     * 根据经纬度获取当前的地址信息
     *
     * @param latLng
     */
    private void refreshSearchList(LatLng latLng) {
        //更新当前数据的位置，拿到对应的整个地址信息列表
        int currentItem = mViewPager.getCurrentItem();
        // The fragment is taken straight from mListFragments at the pager's current index; the
        // adapter was built from the same list, so the index matches the visible tab.
        LocationFragment lf = (LocationFragment) mListFragments.get(currentItem);
        lf.refreshLocation(latLng);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // MapView must get the activity's pause and resume to stop and restart its rendering.
        mMapView.onPause();
        SoftKeyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops locating, destroys the map and unregisters the receiver added in onCreate, so
        // nothing outlives the activity.
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
        // 退出时停止定位并销毁地图
        mLocClient.stop();
        mMapView.onDestroy();
        mLocClient = null;
        mMapView = null;
        mContext = null;
        mBaiduMap = null;
        unregisterReceiver(mReceiver);
        SoftKeyboardUtils.hideKeyboard(this);
    }

    /**
     * 选择位置后回传位置信息并关闭界面
     */
    private void finishSelectLocation() {
        // The selection is returned under the "locationInfo" extra with RESULT_OK, then the screen
        // closes.
        Intent data = new Intent();
        data.putExtra("locationInfo", currentLocationInfo);
        setResult(RESULT_OK, data);
        finish();

    }

    /**
     * 点击“发送”的时候回传地址到位置
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        //1.点击Title中右边发送位置的View,发送一条地址消息到界面
        if (v.getId() == R.id.ly_title_bar_right) {
            //拿到当前位置，并发送至上一个Activity显示
            if (currentLocationInfo != null) {//获取当前的位置信息
                // If coordinates are already known, the result is returned at once. Otherwise the
                // city and name are geocoded, and onGetGeoCodeResult completes and finishes. If
                // either field is empty, nothing is sent and the screen stays open.
                if (currentLocationInfo.hasLav) {
                    finishSelectLocation();
                } else {
                    if (!TextUtils.isEmpty(currentLocationInfo.city) && !TextUtils.isEmpty(currentLocationInfo.name)) {
                        mSearch.geocode(new GeoCodeOption().city(currentLocationInfo.city).address(currentLocationInfo.name));
                    }
                }
            } else {//获得默认的位置信息
                // No event has chosen a place yet, so the current tab's default entry is taken
                // instead; a null default shows a prompt and sends nothing.
                LocationFragment locationFragment = (LocationFragment) mFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
                currentLocationInfo = locationFragment.getDefaultLocationInfo();
                if (currentLocationInfo == null) {
                    Toast.makeText(this, "请选择位置", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (currentLocationInfo.hasLav) {
                        finishSelectLocation();
                    } else {
                        if (!TextUtils.isEmpty(currentLocationInfo.city) && !TextUtils.isEmpty(currentLocationInfo.name)) {
                            mSearch.geocode(new GeoCodeOption().city(currentLocationInfo.city).address(currentLocationInfo.name));
                        }
                    }
                }
            }
        }
        //2.点击搜索
        else if (v.getId() == R.id.searchTv) {
            // The search dialog needs a city, which handlerToLocation supplies after a fix; until
            // then the tap does nothing.
            if (!TextUtils.isEmpty(LocationUtils.city)) {
                mapDialog = new Mapdialog(mContext, LocationUtils.city, currentLocation);
                mapDialog.setOnCancelListener(this);
                mapDialog.setOnDismissListener(this);
                mapDialog.show();
                // The title, search bar and bottom list are hidden while the dialog shows;
                // onCancel and onDismiss bring them back.
                titleHeaderBar.setVisibility(View.GONE);
                searchMenuCustom.setVisibility(View.GONE);
                downLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 在地图上添加对应的Marker
     *
     * @param latLng
     */
    public void addLocationIcon(LatLng latLng) {
        // Uses the same decoded pin as the drag-time view, so the two line up when one replaces
        // the other.
        Bitmap pinIcon = loadPositionIcon();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromBitmap(pinIcon);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).visible(true);
        // clear removes every overlay first, so only one marker from this method stays on the map.
        mBaiduMap.clear();
        //通过mBaiduMap在地图上添加Marker覆盖物
        this.locationMarker = (Marker) mBaiduMap.addOverlay(option);

    }

    private Marker locationMarker;//当前的Marker

    /**
     * 将地图移到该位置并添加Marker
     *
     * @param latLng
     */
    public void popWin(LatLng latLng) {
        // Jumps to the point at zoom 18 without animation, then marks it; both the fix and any
        // caller share this path.
        MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        mBaiduMap.setMapStatus(mMapStatusUpdate);
        addLocationIcon(latLng);
    }


    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        super.onBackPressed();
        SoftKeyboardUtils.hideKeyboard(this);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog is followed by its dismissal, so both handlers can run; setting
        // mapDialog to null makes the second call do nothing.
        if (mapDialog != null) {
            titleHeaderBar.setVisibility(View.VISIBLE);
            searchMenuCustom.setVisibility(View.VISIBLE);
            downLayout.setVisibility(View.VISIBLE);
            mapDialog = null;
            SoftKeyboardUtils.hideKeyboard(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (mapDialog != null) {
            titleHeaderBar.setVisibility(View.VISIBLE);
            searchMenuCustom.setVisibility(View.VISIBLE);
            downLayout.setVisibility(View.VISIBLE);
            mapDialog = null;
            SoftKeyboardUtils.hideKeyboard(this);
        }
    }

    /**
     * 刷新当前的地址位置（利用EventBus）
     */
    public void onEventMainThread(ChooseLocationEvent locationEvent) {//有更新
        // EventBus calls this on the main thread; it only stores the choice, which is used when
        // Send is pressed.
        currentLocationInfo = locationEvent.getLocationInfo();

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A result whose location is null does nothing and the screen stays open; only a null
        // result shows the failure toast.
        if (result != null) {
            LatLng latLng = result.getLocation();
            if (latLng != null) {
                currentLocationInfo.setLatitude(latLng.latitude);
                currentLocationInfo.setLongtidude(latLng.longitude);
                currentLocationInfo.setHasLav(true);
                finishSelectLocation();
            }
        } else {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    /**
     * Handles the two SDK actions registered in onCreate; a permission error is ignored and a
     * network error shows a toast.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {

            } else if (s.equals("network error")) {
                Toast.makeText(mContext, "网络出错", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
