/*
 * Runs the Baidu location client for the whole life of the service and publishes the latest
 * accepted fix in a static field that other code reads without binding. onCreate configures and
 * starts the client. The SDK then calls onReceiveLocation with each result, and onDestroy stops
 * the client. Results that are not GPS, network, offline or cache fixes are dropped, so the field
 * keeps the previous fix.
 */
package com.solveren.weilian.basic.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solveren.weilian.plugins.map.beans.LocationInfo;

/**
 * 后台定位服务,保存最近一次的位置供H5页面(CPlugin getLocation)读取
 */
public class LocationService extends Service implements BDLocationListener {

    /**
     * Replaced with a new object on each accepted fix instead of being changed in place. Before
     * the first fix it holds an empty LocationInfo.
     */
    public static LocationInfo locationInfo = new LocationInfo();
    private LocationClient mLocClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 60 * 1000 = 60000 ms, so the client requests one fix per minute.
        option.setScanSpan(60 * 1000); // 1分钟更新一次位置
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops the periodic requests that were started in onCreate.
        mLocClient.stop();
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation
                && location.getLocType() != BDLocation.TypeOffLineLocation
                && location.getLocType() != BDLocation.TypeCacheLocation)) {
            return;
        }
        // Every field is filled before the object is assigned to the static, so a reader never
        // gets a partly copied fix.
        LocationInfo info = new LocationInfo();
        info.name = location.getStreet();
        info.desc = location.getLocationDescribe();
        info.city = location.getCity();
        info.latitude = location.getLatitude();
        info.longtidude = location.getLongitude();
        locationInfo = info;
    }
}
