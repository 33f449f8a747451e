/*
 * Pairs a Baidu location with a keyword string in two public mutable fields.
 */
package com.solveren.weilian.plugins.map.events;

import com.baidu.location.BDLocation;

public class SearchLocationEvent {

    public BDLocation bdLocation;
    public String keyword;

    public SearchLocationEvent(BDLocation bdLocation, String keyword) {
        this.bdLocation = bdLocation;
        this.keyword = keyword;
    }
}
