/*
 * Runs a paged nearby point-of-interest search for one fixed keyword, driven by location and
 * next-page events from the default EventBus, and reposts each result page there. A LocationEvent
 * stores the coordinates and requests page 0. Each NextPageEvent requests the following page while
 * the latest result reports more. Since every instance registers itself, one posted event starts a
 * search in every live instance, each with its own keyword.
 */
package com.solveren.weilian.plugins.map.services;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solveren.weilian.plugins.map.events.LocationEvent;
import com.solveren.weilian.plugins.map.events.NextPageEvent;
import com.solveren.weilian.plugins.map.events.SearchResultEvent;

import de.greenrobot.event.EventBus;

public class SearchService implements OnGetPoiSearchResultListener {

    private PoiSearch mPoiSearch;
    private PoiNearbySearchOption mPoiNearbySearchOption;

    private int currentPage = 0;
    private int totalPage = 0;
    private String keyWord;

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param keyword 搜索关键词
     */
    public SearchService(String keyword) {
        EventBus.getDefault().register(this);
        keyWord = keyword;
        initSearchInfo();
    }

    private void initSearchInfo() {
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mPoiNearbySearchOption = new PoiNearbySearchOption();
        mPoiNearbySearchOption.radius(100000);
        // keyWord is assigned only in the constructor and is set again on every request, so each
        // search uses the constructor's keyword.
        mPoiNearbySearchOption.keyword(keyWord);
    }


    private double latitude;
    private double longitude;

    /**
     * Sends the stored coordinates with currentPage and ten results per page; results return later
     * to onGetPoiResult.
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
        if (poiResult != null) {
            totalPage = poiResult.getTotalPageNum();
        }
        SearchResultEvent searchResultEvent = new SearchResultEvent(poiResult);
        // False tells subscribers this page came from a search started by a location event, unlike
        // SearchNearByService, which posts true.
        searchResultEvent.setFlag(false);
        EventBus.getDefault().post(searchResultEvent);
        Log.i("search", "onGetPoiResult(PoiResult poiResult)");
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * Also resets currentPage, so a later location starts from the first page.
     */
    public void onEventAsync(LocationEvent locationEvent) {
        latitude = locationEvent.bdLocation.getLatitude();
        longitude = locationEvent.bdLocation.getLongitude();
        currentPage = 0;
        searchNearByPositions();
        Log.i("search", "onEventAsync(LocationEvent locationEvent)");
    }

    public void onEventAsync(NextPageEvent nextPageEvent) {
        // totalPage is 0 until a result arrives, so paging does nothing before the first answer.
        if (currentPage < totalPage) {
            currentPage++;
            searchNearByPositions();
            Log.i("search", "onEventAsync(NextPageEvent nextPageEvent)");
        }
    }
}
