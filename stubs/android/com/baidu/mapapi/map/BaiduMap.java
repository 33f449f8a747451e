// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's status (centre, zoom), the device's
// point and the overlays for the screen to read back; drags on the MapView move the centre and
// are reported to the status listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.LocalPois;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(LocalPois.position(), 12);
    private MyLocationData locationData;
    OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void clear() {
        overlays.clear();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays now on the map (stand-in only: the screen's read-back of its markers). */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public Projection getProjection() {
        return new Projection(this);
    }
}
