// Stand-in for the Baidu location SDK's LocationClient: the position is the setting
// "baidu.location" (see com.baidu.mapapi.LocalPois); address, description and nearby places come
// from the stand-in's POI file. Fixes arrive on the main looper, the first
// FIRST_FIX_MS after start.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocalPois;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** A fix takes a moment, as on a device; screens register their subscribers meanwhile. */
    public static final long FIRST_FIX_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
            BDLocation location = locate();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(fix, FIRST_FIX_MS);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        // Every fix here is a network fix with a 30 m radius, unlike the Baidu SDK, which also
        // gives GPS fixes, other radii and error types when locating fails.
        location.locType = BDLocation.TypeNetWorkLocation;
        LatLng here = LocalPois.position();
        location.latitude = here.latitude;
        location.longitude = here.longitude;
        location.radius = 30;
        // The address is the nearest POI's; the places are those within 1000 m.
        List<LocalPois> near = LocalPois.nearby(here, Integer.MAX_VALUE, null);
        LocalPois nearest = near.get(0);
        if (option.needAddress) {
            location.province = nearest.province;
            location.city = nearest.info.city;
            location.district = nearest.district;
            location.street = nearest.street;
            location.streetNumber = nearest.number;
        }
        if (option.needDescribe) {
            location.locationDescribe = "在" + nearest.info.name + "附近";
        }
        if (option.needPoiList) {
            location.poiList = new ArrayList<Poi>();
            for (LocalPois poi : near.subList(0, Math.min(10, near.size()))) {
                if (LocalPois.distance(here, poi.info.location) <= 1000) {
                    location.poiList.add(new Poi(poi.info.name));
                }
            }
        }
        return location;
    }
}
