/*
 * Wraps a LatLng in a mutable event object, exposed both as a public field and through accessors.
 */
package com.solveren.weilian.plugins.map.events;

import com.baidu.mapapi.model.LatLng;

public class SearchLoEvent {

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng latLng;

    public SearchLoEvent(LatLng latLng) {
        this.latLng = latLng;
    }
}
