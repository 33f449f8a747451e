// Stand-in for the Baidu map SDK's Projection: Web-Mercator between the map's points and the
// MapView's pixels (256 px world at zoom 0; the view's centre is the map's target).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.getMapStatus();
        double scale = 256 * Math.pow(2, status.zoom);
        double x = (mercX(point) - mercX(status.target)) * scale + map.view.getWidth() / 2.0;
        double y = (mercY(point) - mercY(status.target)) * scale + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double scale = 256 * Math.pow(2, status.zoom);
        double x = mercX(status.target) + (point.x - map.view.getWidth() / 2.0) / scale;
        double y = mercY(status.target) + (point.y - map.view.getHeight() / 2.0) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    private static double mercX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercY(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
