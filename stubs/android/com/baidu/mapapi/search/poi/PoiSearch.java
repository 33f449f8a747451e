// Stand-in for the Baidu search SDK's PoiSearch: nearby search over the stand-in's POI file
// (keyword, radius, nearest first, paged), answered on the main looper.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.LocalPois;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Results still on their way are not reported. */
    public void destroy() {
        destroyed = true;
    }

    /** Reads the option now (callers reuse and change it), answers later on the main looper. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        List<LocalPois> hits = option.location == null ? new ArrayList<LocalPois>()
                : LocalPois.nearby(option.location, option.radius, option.keyword);
        int from = option.pageNum * option.pageCapacity;
        result.totalPageNum = (hits.size() + option.pageCapacity - 1) / option.pageCapacity;
        if (from < hits.size()) {
            result.pois = new ArrayList<PoiInfo>();
            for (LocalPois poi : hits.subList(from, Math.min(hits.size(), from + option.pageCapacity))) {
                result.pois.add(poi.info);
            }
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final OnGetPoiSearchResultListener l = listener;
        LocalPois.post(new Runnable() {
            @Override
            public void run() {
                if (l != null && !destroyed) {
                    l.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
