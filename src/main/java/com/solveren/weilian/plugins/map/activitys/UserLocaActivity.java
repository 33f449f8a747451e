/*
 * Shows one given place on a Baidu map, with its title and detail text. getInfo reads the intent
 * extras before initView uses them. initView either marks the given coordinates at once or, when
 * hasLav is false, geocodes the city and title and marks the result in onGetGeoCodeResult. popWin
 * centres the map at zoom 18, shows the location dot and replaces all overlays with a single pin.
 */
package com.solveren.weilian.plugins.map.activitys;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.map.widgets.TitleHeaderBar;

/**
 * 在地图上展示指定位置信息的界面
 */

public class UserLocaActivity extends NetworkBaseActivity implements OnGetGeoCoderResultListener {

    private TitleHeaderBar titleHeaderBar;
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    String city;
    String detail;
    String title;
    double latitude;
    double longtitude;

    TextView detailTv, titleTv;
    private GeoCoder mSearch = null;
    /**
     * Chooses between showing the passed coordinates and geocoding the address; set from the
     * intent in getInfo.
     */
    boolean hasLav = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_special_location_layout);

        // getInfo must run first, because initView reads the fields it fills.
        getInfo();
        initView();
    }

    private void initView() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        titleHeaderBar = (TitleHeaderBar) this.findViewById(R.id.titleBar);
        titleHeaderBar.setTitleText("位置信息");

        mMapView = (MapView) findViewById(R.id.my_map_view);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));

        titleTv = (TextView) findViewById(R.id.location_item_tv);
        detailTv = (TextView) findViewById(R.id.location_item_detail_tv);

        titleTv.setText(title);
        detailTv.setText(detail);
        if (hasLav) {//如果有经纬度信息，直接显示在地图上
            popWin(new LatLng(latitude, longtitude));
        } else {//如果没有经纬度信息，根据地址信息，获取地址的经纬度
            // The title, not the detail, is used as the address to geocode in the given city.
            mSearch.geocode(new GeoCodeOption().city(city).address(title));
        }
    }

    private void getInfo() {
        city = getIntent().getStringExtra("city");
        // A missing hasLav extra counts as true, so the passed coordinates are shown; missing
        // coordinates default to 0 and 0.
        hasLav = getIntent().getBooleanExtra("hasLav", true);
        title = getIntent().getStringExtra("title");
        detail = getIntent().getStringExtra("detail");
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longtitude = getIntent().getDoubleExtra("longtitude", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override

    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The GeoCoder created in initView is released along with the map.
        mSearch.destroy();
    }


    /**
     * 根据经纬度数据展示到地图内
     *
     * @param location
     */

    public void popWin(LatLng location) {


        // No real fix exists here, so the location dot uses a fixed accuracy of 100.
        MyLocationData locData = new MyLocationData.Builder().accuracy(100).direction(100)
                        .latitude(location.latitude).longitude(location.longitude).build();
        mBaiduMap.setMyLocationData(locData);

        LatLng ll = new LatLng(location.latitude, location.longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);

        MapStatus mMapStatus = new MapStatus.Builder().target(location).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // Jumps straight to the point at zoom 18, the same zoom set in initView.
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //在地图上添加一个图片的Marker
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.nav_turn_via_1);

        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(location).icon(bitmap).visible(true);
        //在地图上添加Marker，并显示
        mBaiduMap.clear();
        // The map was cleared just before this, so this pin is the only overlay.
        mBaiduMap.addOverlay(option);
    }

    /**
     * 没有定位的时候，根据地址查询位置
     * @param result
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A result with a null location does nothing; only a null result shows the failure toast.
        if (result != null) {
            LatLng latLng = result.getLocation();
            if (latLng != null) {
                popWin(latLng);
            }
        } else {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }
}
