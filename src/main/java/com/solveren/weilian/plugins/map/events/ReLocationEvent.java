/*
 * Carries one LocationInfo; LocationFragment's handler for it clears the list and runs a nearby
 * search around that location's coordinates.
 */
package com.solveren.weilian.plugins.map.events;

import com.solveren.weilian.plugins.map.beans.LocationInfo;

/**
 * 重新定位事件
 */

public class ReLocationEvent {
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public LocationInfo locationInfo;

    public ReLocationEvent(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
