/*
 * Shows a paged list of points of interest near a coordinate, filled by Baidu nearby POI searches
 * and driven by EventBus events. onAttach reads the keyword, start coordinates and an index from
 * the arguments. initView builds the list, the adapter, scroll paging and a PoiSearch.
 * searchNearByPositions sends the current centre and currentPage, and the result flows through
 * onGetPoiResult into receiveSearchData, which turns each POI into a LocationInfo row. Location,
 * relocation and next-page events reset or advance currentPage and search again, and item clicks
 * post the chosen LocationInfo.
 */
package com.solveren.weilian.plugins.map.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.solveren.common.widgets.pulltorefresh.PullToRefreshBase;
import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.map.adapter.LocationAdapter;
import com.solveren.weilian.plugins.map.beans.LocationInfo;
import com.solveren.weilian.plugins.map.events.ChooseLocationEvent;
import com.solveren.weilian.plugins.map.events.LocationEvent;
import com.solveren.weilian.plugins.map.events.NextPageEvent;
import com.solveren.weilian.plugins.map.events.ReLocationEvent;
import com.solveren.weilian.plugins.map.events.ResultEvent;
import com.solveren.weilian.plugins.map.utils.LocationUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 所有附近位置Fragment
 * </p>
 *
 */
public class LocationFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, OnGetPoiSearchResultListener {
    private ListView mLocationLv;
    private LocationAdapter mLocationAdapter;
    private double latitude;
    private double longitude;
    private PoiNearbySearchOption mPoiNearbySearchOption;
    private PoiSearch mPoiSearch;
    /**
     * Zero-based page number passed as pageNum on each search; while it is 0, the next successful
     * result replaces the list instead of extending it.
     */
    private int currentPage = 0;
    /**
     * Page count copied from every non-null result; paging advances only while currentPage is
     * below it, so it stays 0 until the first result arrives.
     */
    private int totalPage = 0;
    /**
     * Default keyword, replaced in onAttach by the name argument, which becomes null if that key
     * is absent.
     */
    private String keyWord = "写字楼";
    /**
     * Read from the index argument, 0 if absent; 0 sets the adapter's showFirst flag and turns
     * scroll-to-bottom into a posted NextPageEvent, while any other value pages here directly.
     */
    private int index = -1;
    private TextView emptyView;
    private View footViewInit;
    /**
     * Adapter position of the last visible row, footer included, updated on scroll and compared
     * with the last position when scrolling stops.
     */
    private int visibleLastIndexInit = 0;

    @Override
    public void onAttach(Activity activity) {
        // Registration here is undone in onDestroy; getArguments() must be non-null, since its
        // keys are read without a check.
        super.onAttach(activity);
        //注册事件
        EventBus.getDefault().register(this);
        keyWord = getArguments().getString("name");
        latitude = getArguments().getDouble("latitude");
        longitude = getArguments().getDouble("longitude");
        index = getArguments().getInt("index");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.map_locations_layout, null);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and PoiSearch are created only here, so searches and event handlers that use
        // them depend on the view having been created.
        initView(view);
    }

    /**
     * 获取Adapter默认位置
     *
     * @return
     */
    public LocationInfo getDefaultLocationInfo() {
        // Returns the first adapter row, which after a page-0 result is the nearest match because
        // results are sorted near to far; null when the adapter holds no data.
        if (mLocationAdapter.getDataSet() != null && mLocationAdapter.getDataSet().size() > 0) {
            return (LocationInfo) mLocationAdapter.getDataSet().get(0);
        }
        return null;
    }

    private void initView(View view) {
        emptyView = (TextView) view.findViewById(R.id.search_empty_text_view);
        mLocationLv = (ListView) view.findViewById(R.id.all_location_lv);
        mLocationLv.setEmptyView(emptyView);
        footViewInit = View.inflate(getActivity(), R.layout.map_footer_view_layout_new, null);
        // The footer is added before setAdapter, as older Android releases require; it gives the
        // list one extra position after the data rows.
        mLocationLv.addFooterView(footViewInit);
        mLocationLv.setOnItemClickListener(this);

        mLocationAdapter = new LocationAdapter(getActivity());
        mLocationLv.setAdapter(mLocationAdapter);

        mLocationLv.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当滚动的时候记录最后一个可见项的位置
                visibleLastIndexInit = firstVisibleItem + visibleItemCount - 1;
            }

            // With 10 data rows and the footer, lastIndex is 9 + 1 = 10, so stopping while
            // position 10 is visible counts as the bottom; without the footer, lastIndex is 9, the
            // last data row.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 获取listView中最后一个item的index值
                int itemsLastIndex = mLocationAdapter.getCount() - 1;
                // 加上底部footer的位置
                int lastIndex = itemsLastIndex + mLocationLv.getFooterViewsCount();


                // 当前滑动状态为空闲并且最后Index｛visible｝值等于最后一个index 则表示滑动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndexInit == lastIndex) {

                    if (index == 0) {
                        // This fragment is also registered, so its own NextPageEvent handler
                        // advances the page, and other subscribers receive the event too.
                        EventBus.getDefault().post(new NextPageEvent());

                    } else {
                        // Same check as the NextPageEvent handler, but this path also manages the
                        // footer and shows a toast when no pages remain.
                        if (currentPage < totalPage) {
                            currentPage++;
                            searchNearByPositions();
                            // A footer removed earlier is added back while pages remain.
                            if (mLocationLv.getFooterViewsCount() == 0) {
                                mLocationLv.addFooterView(footViewInit);
                            }
                        } else {
                            if (mLocationLv.getFooterViewsCount() > 0) {
                                mLocationLv.removeFooterView(footViewInit);
                            }
                            Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });


        if (index == 0) {
            // 首次进入显示默认地址
            mLocationAdapter.setShowFirst(true);
        } else {
            mLocationAdapter.setShowFirst(false);
        }


        //周边位置搜索
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mPoiNearbySearchOption = new PoiNearbySearchOption();
        // Radius, keyword and nearest-first order are set once here, and each search fills in the
        // rest. No search starts here: the first one waits for a location event or
        // refreshLocation.
        mPoiNearbySearchOption.radius(1000);
        mPoiNearbySearchOption.keyword(keyWord);
        mPoiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
    }

    public void refreshLocation(LatLng latLng) {
        // Resets to page 0 without clearing the adapter, so the old rows stay until a successful
        // non-empty result replaces them.
        currentPage = 0;
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        searchNearByPositions();
    }

    /**
     * 搜索附近地点
     */
    public void searchNearByPositions() {
        // Reuses the one option object, rewriting centre, a page size of 10, page number and
        // keyword on every call; the result arrives asynchronously in onGetPoiResult.
        mPoiNearbySearchOption.location(new LatLng(latitude, longitude));
        mPoiNearbySearchOption.pageCapacity(10);
        mPoiNearbySearchOption.pageNum(currentPage);
        mPoiNearbySearchOption.keyword(keyWord);
        mPoiSearch.searchNearby(mPoiNearbySearchOption);
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Empties the list and the paging state but starts no search; with totalPage at 0, pull-up
        // and scroll paging stop until a new result sets it.
        currentPage = 0;
        totalPage = 0;
        mLocationAdapter.removeAll();
        mLocationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (currentPage < totalPage) {
            currentPage++;
            searchNearByPositions();
        } else {
            Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data count belong to the footer and are ignored, e.g. position
        // 10 with 10 rows; with no header, position indexes the data set directly.
        if (position < mLocationAdapter.getCount()) {
            LocationInfo info = (LocationInfo) mLocationAdapter.getDataSet().get(position);
            mLocationAdapter.setCurrentChoosedIndex(position);
            EventBus.getDefault().post(new ChooseLocationEvent(info));
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // ResultEvent is posted before this fragment's own list is updated; this fragment's
        // ResultEvent handler does nothing.
        EventBus.getDefault().post(new ResultEvent(poiResult));
        receiveSearchData(poiResult);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * 接受搜索结果数据
     *
     * @param poiResult
     */
    private void receiveSearchData(PoiResult poiResult) {
        if (poiResult != null) {
            // totalPage is taken even from an error result, while a null or failed result leaves
            // the list as it was.
            totalPage = poiResult.getTotalPageNum();
        }
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // 没找到
        } else {
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            List<LocationInfo> locations = new ArrayList<LocationInfo>();
            // An empty POI list also leaves the adapter untouched, even on page 0, so the earlier
            // rows remain.
            if (poiInfos != null && poiInfos.size() > 0) {
                LocationInfo locationInfo;
                for (PoiInfo poiInfo : poiInfos) {
                    locationInfo = new LocationInfo();
                    locationInfo.setName(poiInfo.name);
                    Log.d("333", poiInfo.name);
                    locationInfo.setLongtidude(poiInfo.location.longitude);
                    locationInfo.setLatitude(poiInfo.location.latitude);
                    // Joins LocationUtils.province, city and address with no separator; a null
                    // part appears as the text null.
                    locationInfo.setDesc(LocationUtils.province + poiInfo.city +poiInfo.address);
                    locationInfo.city = poiInfo.city;
                    locations.add(locationInfo);
                }
                if (locations != null && locations.size() > 0) {
                    // Page 0 replaces the rows and later pages append, so pages 0 and 1 give up to
                    // 20 rows.
                    if (currentPage == 0)
                        mLocationAdapter.removeAll();
                    mLocationAdapter.addData(locations);
                    mLocationAdapter.notifyDataSetChanged();
                }
            }


        }
    }

    /**
     * 接收定位数据事件反馈
     *
     * @param locationEvent
     */
    public void onEventMainThread(LocationEvent locationEvent) {
        // Any location event re-searches from page 0, replacing the current list.
        currentPage = 0;
        latitude = locationEvent.bdLocation.getLatitude();
        longitude = locationEvent.bdLocation.getLongitude();
        searchNearByPositions();
    }

    /**
     * 接收下一页事件
     *
     * @param nextPageEvent
     */
    public void onEventMainThread(NextPageEvent nextPageEvent) {
        // Unlike the scroll and pull-up paths, nothing happens when no pages remain.
        if (currentPage < totalPage) {
            currentPage++;
            searchNearByPositions();
        }

    }

    /**
     * 接受异步搜索result数据
     *
     * @param resultEvent
     */
    public void onEventMainThread(ResultEvent resultEvent) {


    }

    /**
     * 接受重新定位事件
     *
     * @param resultEvent
     */
    public void onEventMainThread(ReLocationEvent resultEvent) {
        LocationInfo locationInfo = resultEvent.getLocationInfo();
        // Clears the list and returns to page 0 before searching the new centre. totalPage keeps
        // its old value until the result arrives. The footer is removed; scrolling to the bottom
        // adds it back while pages remain.
        mLocationAdapter.removeAll();
        mLocationAdapter.notifyDataSetChanged();
        currentPage = 0;
        latitude = locationInfo.getLatitude();
        longitude = locationInfo.getLongtidude();
        searchNearByPositions();
        if (mLocationLv.getFooterViewsCount() > 0) {
            mLocationLv.removeFooterView(footViewInit);
        }


    }
}
