/*
 * Runs a full-screen dialog in which the user types a keyword and picks a place from a nearby
 * search around a given city and point. Each text change clears the list, replaces the Baidu
 * PoiSearch instance and requests page 0. Results arrive in onGetPoiResult, are converted to
 * LocationInfo rows and are appended to the LocationAdapter. Scrolling the footer into view and
 * letting the list come to rest, or pulling up, requests the next page while currentPage is below
 * totalPage. Clicking a row posts a ReLocationEvent carrying that entry on the EventBus and closes
 * the dialog.
 */
package com.solveren.weilian.plugins.map.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.solveren.common.widgets.pulltorefresh.PullToRefreshBase;
import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.map.adapter.LocationAdapter;
import com.solveren.weilian.plugins.map.beans.LocationInfo;
import com.solveren.weilian.plugins.map.events.ReLocationEvent;
import com.solveren.weilian.plugins.map.utils.LocationUtils;
import com.solveren.weilian.plugins.map.utils.SoftKeyboardUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Mapdialog extends Dialog
        implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        TextWatcher, OnGetSuggestionResultListener, OnGetPoiSearchResultListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private EditText inputEt;

    private ImageButton delBtn;

    private Button cancelBtn;

    private ListView mLocationLv;

    private LocationAdapter mLocationAdapter;

    //初始化加载底部view
    private View footViewInit;

    /**
     * Holds the last visible list position, footer included. It is updated on every scroll and
     * compared with the footer position when scrolling stops.
     */
    private int visibleLastIndexInit = 0;

    private SuggestionSearch mSuggestionSearch;

    private SuggestionSearchOption mSuggestionSearchOption;


    private PoiSearch mPoiSearch;

    private PoiNearbySearchOption mPoiNearbySearchOption;

    private String city;

    private LatLng location;

    /**
     * Holds the next page to request from the nearby search and is reset to 0 for each new
     * keyword. totalPage holds the page count reported by the latest result.
     */
    private int currentPage = 0;

    private int totalPage = 0;

    private String keyword;

    public Mapdialog(Context context, int theme) {
        super(context, theme);
    }

    public Mapdialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets city and location, which initView copies into the suggestion and
     * nearby search options. With the other constructors both stay null.
     */
    public Mapdialog(Context context, String city, LatLng location) {
        this(context);
        this.city = city;
        this.location = location;
    }

    protected Mapdialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, and initView can look up its
        // views only after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_dialog_layout);
        initWindowParams();
        initView();
    }

    private void initView() {
        SoftKeyboardUtils.showKeyboard(getOwnerActivity());
        inputEt = (EditText) findViewById(R.id.map_input_edit_text);
        delBtn = (ImageButton) findViewById(R.id.map_searh_delete_img);
        cancelBtn = (Button) findViewById(R.id.map_cancel_search_btn);

        delBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        inputEt.addTextChangedListener(this);
        //位置列表初始化
        mLocationLv = (ListView) findViewById(R.id.all_location_lv);
        mLocationLv.setVisibility(View.GONE);


        //初始化加载底部view
        footViewInit = View.inflate(getContext(), R.layout.map_footer_view_layout_new, null);
        // The footer is added before setAdapter, which older Android versions require for a
        // ListView.
        mLocationLv.addFooterView(footViewInit);

        mLocationLv.setOnItemClickListener(this);


        mLocationAdapter = new LocationAdapter(getContext());
        mLocationLv.setAdapter(mLocationAdapter);
        mLocationLv.setOnItemClickListener(this);


        mLocationLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With firstVisibleItem 3 and 8 visible rows, this stores 3 + 8 - 1 = 10.
                visibleLastIndexInit = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 entries the footer sits at position 10, so reaching index 10 and
                // stopping there triggers the next page or the end-of-data message.
                int itemsLastIndex = mLocationAdapter.getCount() - 1; //数据集最后一项的索引
                int lastIndex = itemsLastIndex + 1;             //加上底部的footView

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndexInit == lastIndex) {
                    if (currentPage < totalPage) {
                        currentPage++;
                        searchNearByPositions(keyword);
                    } else {
                        // With no pages left, the footer is removed so the list end no longer
                        // lines up with lastIndex. afterTextChanged adds it back for the next
                        // keyword.
                        mLocationLv.removeFooterView(footViewInit);
                        Toast.makeText(getContext(), "无更多数据", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mSuggestionSearchOption = new SuggestionSearchOption();
        mSuggestionSearchOption.city(city);
        mSuggestionSearchOption.location(location);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mPoiNearbySearchOption = new PoiNearbySearchOption();
        // The search is limited to radius 2000 around the given location. The keyword and page are
        // filled in per request by searchNearByPositions.
        mPoiNearbySearchOption.radius(2000);
        // 中心点
        mPoiNearbySearchOption.location(location);
    }

    /**
     * Stores the keyword so that paging can repeat it, then requests page currentPage with 10
     * results per page. The reply arrives later through onGetPoiResult.
     */
    public void searchNearByPositions(String keyword) {
        this.keyword = keyword;
        mPoiNearbySearchOption.pageCapacity(10);
        mPoiNearbySearchOption.pageNum(currentPage);
        mPoiNearbySearchOption.keyword(keyword);
        // 发起附近查询
        mPoiSearch.searchNearby(mPoiNearbySearchOption);
    }

    private void initWindowParams() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.FILL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 底部footView不对应任何数据
        if (position >= mLocationAdapter.getDataSet().size()) {
            return;
        }
        LocationInfo locationInfo = null;
        locationInfo = (LocationInfo) mLocationAdapter.getDataSet().get(position);
        // 选中的Item 标识处理
        mLocationAdapter.setCurrentChoosedIndex(position);
        // The event carries the chosen entry to whichever EventBus subscriber handles it, and the
        // dialog then closes.
        EventBus.getDefault().post(new ReLocationEvent(locationInfo));
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.map_searh_delete_img) {
            inputEt.setText("");
        } else if (view.getId() == R.id.map_cancel_search_btn) {
            dismiss();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            // Empty input hides the delete button and the list, and the cancel button reads as a
            // cancel action again.
            if (TextUtils.isEmpty(editable.toString())) {
                cancelBtn.setText("取消");
                delBtn.setVisibility(View.GONE);
                mLocationLv.setVisibility(View.GONE);
            } else {
                delBtn.setVisibility(View.VISIBLE);
                final String keyword = editable.toString();
                // Results from the previous keyword are cleared before the new search, because
                // addData only appends.
                mLocationAdapter.removeAll();
                mLocationAdapter.notifyDataSetChanged();
                // The footer may have been removed when the previous keyword ran out of pages, and
                // paging needs it back at the list end.
                if (mLocationLv.getFooterViewsCount() == 0) {
                    mLocationLv.addFooterView(footViewInit);
                }
                // The old search is destroyed and a fresh one is created for each keyword. The new
                // listener forwards results only while its search is still mPoiSearch, so a late
                // reply for an earlier keyword is dropped instead of mixing into the new list.
                mPoiSearch.destroy();
                final PoiSearch search = PoiSearch.newInstance();
                search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                    @Override
                    public void onGetPoiResult(PoiResult poiResult) {
                        if (search == mPoiSearch) {
                            Mapdialog.this.onGetPoiResult(poiResult);
                        }
                    }

                    @Override
                    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                    }
                });
                mPoiSearch = search;
                // 新关键字从第一页开始查询
                currentPage = 0;
                searchNearByPositions(keyword);
            }
        } else {
            delBtn.setVisibility(View.GONE);
            mLocationLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result only shows a failure toast and leaves the list unchanged.
        if (poiResult == null) {
            Toast.makeText(getContext(), "搜索失败!", Toast.LENGTH_SHORT).show();
        } else {
            // totalPage is refreshed from every result, so paging follows the page count of the
            // latest reply.
            totalPage = poiResult.getTotalPageNum();
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            List<LocationInfo> locations = new ArrayList<LocationInfo>();
            if (poiInfos != null && poiInfos.size() > 0) {
                mLocationLv.setVisibility(View.VISIBLE);
                Log.i("fuck", "搜索到了没");
                for (PoiInfo poiInfo : poiInfos) {
                    LocationInfo location = new LocationInfo();

                    location.setName(poiInfo.name);
                    if (poiInfo.location != null) {
                        location.setLongtidude(poiInfo.location.longitude);
                        location.setLatitude(poiInfo.location.latitude);
                    }
                    // The description is built by joining LocationUtils.province, the result's
                    // city and its address with no separator.
                    location.setDesc(
                            LocationUtils.province + poiInfo.city + poiInfo.address);
                    location.setCity(poiInfo.city);
                    locations.add(location);
                }

                if (locations != null && locations.size() > 0) {
                    // Entries equal to ones already listed are skipped by the adapter, so
                    // overlapping pages add only new places.
                    mLocationAdapter.addData(locations);
                    mLocationAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up follows the same paging rule as reaching the footer by scrolling: it requests
        // the next page for the stored keyword while currentPage is below totalPage.
        if (currentPage < totalPage) {
            currentPage++;
            searchNearByPositions(keyword);
        } else {
            Toast.makeText(getContext(), "无更多数据", Toast.LENGTH_SHORT).show();
        }
    }
}
