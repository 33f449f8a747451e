/*
 * Wraps one LocationInfo, set once in the constructor and only readable afterwards.
 */
package com.solveren.weilian.plugins.map.events;

import com.solveren.weilian.plugins.map.beans.LocationInfo;

public class ChooseLocationEvent {

    private LocationInfo locationInfo;

    public ChooseLocationEvent(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }
}
