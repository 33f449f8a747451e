/*
 * Wraps one Baidu location result in a final public field.
 */
package com.solveren.weilian.plugins.map.events;

import com.baidu.location.BDLocation;

public class LocationEvent {

    public final BDLocation bdLocation;

    public LocationEvent(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }
}
