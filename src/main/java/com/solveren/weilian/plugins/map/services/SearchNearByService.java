/*
 * Runs a paged nearby point-of-interest search around a location and keyword that arrive as
 * events, and reposts each result page on the default EventBus. A SearchLocationEvent sets the
 * position and keyword and asks for page 0. Each SearchNextPageEvent asks for the next page while
 * pages remain. Results come back through onGetPoiResult, which records the page count that gates
 * further paging.
 */
package com.solveren.weilian.plugins.map.services;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solveren.weilian.plugins.map.events.SearchLocationEvent;
import com.solveren.weilian.plugins.map.events.SearchNextPageEvent;
import com.solveren.weilian.plugins.map.events.SearchResultEvent;

import de.greenrobot.event.EventBus;

public class SearchNearByService implements OnGetPoiSearchResultListener {

    private PoiSearch mPoiSearch;
    private PoiNearbySearchOption mPoiNearbySearchOption;
    private String keyWord;

    /**
     * Page index sent with the next request. totalPage comes from the latest result and stays 0
     * until one arrives, so next-page events before then do nothing.
     */
    private int currentPage = 0;
    private int totalPage = 0;

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public SearchNearByService() {
        EventBus.getDefault().register(this);
        initSearchInfo();
    }

    private void initSearchInfo() {
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mPoiNearbySearchOption = new PoiNearbySearchOption();
        // Radius stays fixed; location, page and keyword are filled in per request by
        // searchNearByPositions.
        mPoiNearbySearchOption.radius(100000);
    }


    private double latitude;
    private double longitude;

    /**
     * Reads the stored coordinates, page and keyword, so those must be set first; the answer
     * arrives later through onGetPoiResult.
     */
    public void searchNearByPositions() {
        mPoiNearbySearchOption.location(new LatLng(latitude, longitude));
        mPoiNearbySearchOption.pageCapacity(10);
        mPoiNearbySearchOption.pageNum(currentPage);
        mPoiNearbySearchOption.keyword(keyWord);
        mPoiSearch.searchNearby(mPoiNearbySearchOption);
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result still posts an event carrying null, but leaves totalPage unchanged.
        if (poiResult != null) {
            totalPage = poiResult.getTotalPageNum();
        }
        SearchResultEvent searchResultEvent = new SearchResultEvent(poiResult);
        // True marks this as a nearby keyword search result, where SearchService posts false.
        searchResultEvent.setFlag(true);
        EventBus.getDefault().post(searchResultEvent);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * Runs on a background thread; a new keyword or location starts again at the first page, on a
     * new search so that answers still due for the old keyword are dropped.
     */
    public void onEventAsync(SearchLocationEvent locationEvent) {
        latitude = locationEvent.bdLocation.getLatitude();
        longitude = locationEvent.bdLocation.getLongitude();
        keyWord = locationEvent.keyword;
        currentPage = 0;
        mPoiSearch.destroy();
        initSearchInfo();
        Log.i("search", "onEventAsync(SearchLocationEvent locationEvent)");
        searchNearByPositions();
    }

    public void onEventAsync(SearchNextPageEvent nextPageEvent) {
        // With totalPage 3 and currentPage 0, one event requests page 1.
        if (currentPage < totalPage) {
            currentPage++;
            searchNearByPositions();
        }
    }
}
