/*
 * Holds a Baidu POI search result in a public, reassignable field.
 */
package com.solveren.weilian.plugins.map.events;

import com.baidu.mapapi.search.poi.PoiResult;

public class ResultEvent {

    public PoiResult poiResult;

    public ResultEvent(PoiResult poiResult) {
        this.poiResult = poiResult;
    }
}
