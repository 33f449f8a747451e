/*
 * Shows a video search screen with two paged lists fetched from the media service: a hot-video
 * list loaded on creation and a keyword result list loaded on demand. Each list keeps its own page
 * number, page size, current page and total page count. Scrolling to the end asks for the next
 * page, pulling down refetches from page 1, and onSuccess or onFailure, chosen by request code,
 * fill the adapter, compute the page count or roll the counters back. Searched keywords are
 * written to a local history table through DBTools and mirrored into the history list. The
 * search/cancel button's label doubles as the screen's mode: afterTextChanged and onSuccess set
 * it, and onClick branches on its exact text.
 */
package com.solveren.weilian.plugins.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.media.ResponseBeans.ProgramsResponse;
import com.solveren.weilian.demo.media.actions.MediaAction;
import com.solveren.weilian.demo.media.beans.Program;
import com.solveren.weilian.demo.videoActivity.VideoDemandActivity;
import com.solveren.weilian.plugins.map.widgets.FooterView;
import com.solveren.weilian.plugins.video.adapter.VideoHotAdapter;
import com.solveren.weilian.plugins.video.adapter.VideoSearchHistoryAdapter;
import com.solveren.weilian.plugins.video.adapter.VideoSearchResultAdapter;
import com.solveren.weilian.plugins.video.greenDaoDb.DBTools;
import com.solveren.weilian.plugins.video.greenDaoDb.VideoSearchHistory;
import com.solveren.weilian.plugins.video.models.DelSearchHistoryEvent;
import com.solveren.weilian.plugins.video.models.VideoSearchHistoryInfo;
import com.solveren.weilian.plugins.video.models.VideoSearchInfo;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * @简述：搜索视频
 */
public class SearchActivity extends NetworkBaseActivity implements View.OnClickListener, TextWatcher {

    private Context mContext;
    private ImageButton mDelImg, mBackImg;
    private Button mSeachOrCancelBtn;
    private EditText mInputEditText;
    private RelativeLayout mSearchResultLayout, mHotHistoryLayout;//搜索结果布局
    private VideoSearchResultAdapter mSearchResultAdapter;//搜索结果适配器
    private AppListView mSearchResultListView;
    private LinearLayout mHotLayout, mHistoryLayout;//热门显示布局 历史搜索布局
    private AppListView mHotListView;//热门listview
    private VideoHotAdapter mVideoHotAdapter;
    private AppListView mHistoryListView;//搜索历史数据
    private VideoSearchHistoryAdapter mVideoHistoryAdapter;
    private Button delSearchHitoryBtn;
    private View mFootView;
    private ScrollView hotNoDataSv, searchNoDataSv;
    private ImageView hotNoDataImg, searchNoDataImg;
    private TextView hotNoDataTextTv, searchNoDataTextTv;
    private FooterView hotFootView, searchFootView;
    private DBTools mDBTools;
    private InputMethodManager inputMethodManager;
    private MediaAction mMediaAction;
    /**
     * Request code for the hot list; doInBackground, onSuccess and onFailure branch on it, so it
     * must differ from getSearchVideo and from any code the base class handles in its default
     * branch.
     */
    private final int getHotVideo = 1;//获取热门
    /**
     * Page number sent with the next hot request. Page 1 makes onSuccess clear the adapter and
     * recompute hotTotalPage, while higher pages append; loadHotFailedTips decrements it after a
     * failure.
     */
    private int hotPageNo = 1;//热门页码
    private int hotPageSize = 20;// 热门页大小
    /**
     * Highest hot page the list holds; the scroll listener compares it with hotTotalPage to decide
     * whether another page exists.
     */
    private int hotCurrentPage = 1;//热门搜索跳转页码
    /**
     * Starts at 0, so until a page-1 success sets it, reaching the end of the hot list reports
     * that there is no more data.
     */
    private int hotTotalPage = 0;//热门搜索总页码
    /**
     * Position of the last visible row, written on every onScroll and read only when scrolling
     * stops.
     */
    private int hotVisibleLastIndex = 0;//热门搜索可见item
    private PullRefreshLayout hotPullRefreshLayout;
    /**
     * True until the first pull-to-refresh; that refresh keeps the current page size, and later
     * ones enlarge it to the loaded row count.
     */
    boolean hotFirstFlag = true;
    /**
     * Request code for keyword search, routed through the same three callbacks as getHotVideo.
     */
    private final int getSearchVideo = 2;//获取搜索视频
    private int searchPageNo = 1;//搜索页码
    private int searchPageSize = 20;// 搜索页大小
    private int searchCurrentPage = 1;//搜索结果跳转页码
    private int searchTotalPage = 0;//搜索结果总页码
    private int searchVisibleLastIndex = 0;//搜索结果可见item
    private PullRefreshLayout searchPullRefreshLayout;
    /**
     * Set back to true for each new keyword, so the first refresh of new results does not take the
     * old result count as its page size.
     */
    boolean searchFirstFlag = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_search_layout);
        // Used to force the keyboard open when the input box is touched and to hide it before a
        // search or before closing the screen.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registers the two onEventMainThread handlers below; onDestroy unregisters, so the pair
        // must stay matched.
        EventBus.getDefault().register(this);
        mContext = this;
        mDBTools = new DBTools(mContext);
        mMediaAction = new MediaAction(mContext);
        // initView has to run before the first request, because onSuccess and onFailure touch the
        // list views and footers it creates.
        initView();
        // Loads page 1 of hot videos with hotPageNo 1 and hotPageSize 20.
        request(getHotVideo, false);
    }

    /**
     * @简述 初始化布局
     */
    private void initView() {
        mSearchResultLayout = (RelativeLayout) findViewById(R.id.video_search_result_layout);
        mHotHistoryLayout = (RelativeLayout) findViewById(R.id.video_hot_and_history_layout);
        mHotLayout = (LinearLayout) findViewById(R.id.video_hot_layout);
        mHistoryLayout = (LinearLayout) findViewById(R.id.video_history_layout);
        mBackImg = (ImageButton) findViewById(R.id.video_search_back_btn);
        mBackImg.setOnClickListener(this);
        mInputEditText = (EditText) findViewById(R.id.video_input_edit_text);
        mInputEditText.addTextChangedListener(this);
        mDelImg = (ImageButton) findViewById(R.id.video_searh_delete_img);
        mDelImg.setOnClickListener(this);
        mSeachOrCancelBtn = (Button) findViewById(R.id.video_cancel_search_btn);
        mSeachOrCancelBtn.setOnClickListener(this);
        hotNoDataSv = (ScrollView) findViewById(R.id.hot_no_data_sv);
        hotNoDataImg = (ImageView) findViewById(R.id.hot_no_data_img);
        hotNoDataTextTv = (TextView) findViewById(R.id.no_data_tips);
        // Loading footer for the hot list; it is disabled and not clickable, and it is added as
        // non-selectable so taps on it are not item clicks.
        hotFootView = (FooterView) View.inflate(this, R.layout.map_footer_view_layout_new, null);
        hotFootView.setLoadingText("拼命加载视频中...");
        hotFootView.setEnabled(false);
        hotFootView.setClickable(false);
        hotFootView.setLongClickable(false);
        mHotListView = (AppListView) findViewById(R.id.video_hot_list_view);
        // Added before setAdapter, which older ListView versions require for a footer to appear at
        // all.
        mHotListView.addFooterView(hotFootView, null, false);
        mVideoHotAdapter = new VideoHotAdapter(mContext);
        mHotListView.setAdapter(mVideoHotAdapter);
        mHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View
                    view, int position, long id) {
                Program program = (Program) mVideoHotAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, VideoDemandActivity.class);
                // VideoDemandActivity receives the program id and name as extras; the result list
                // sends a searchFlag instead of a name.
                intent.putExtra("programId", program.getProgramId());
                intent.putExtra("programName", program.getName());
                startActivity(intent);
            }
        });
        mHotListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 14 with 6 visible rows gives 19, the last index of a
                // 20-item adapter.
                hotVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = mVideoHotAdapter.getCount() - 1;    //数据集最后一项的索引
                int lastIndex = itemsLastIndex;
                // More rows load only once scrolling has stopped with the last visible row at the
                // adapter's last index, so one fling to the end sends one request rather than one
                // per onScroll call.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hotVisibleLastIndex == lastIndex) {
                    // Example: 45 total items give hotTotalPage 3; after pages 1 to 3
                    // hotCurrentPage is 3, so the end of the list shows the toast and the footer
                    // is removed 2 seconds later.
                    if (hotCurrentPage >= hotTotalPage) {
                        showToast("没有更多数据...");
                        if (mHotListView.getFooterViewsCount() >= 0) {
                            mHotListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hotFootView.setLoadingText("加载完成");
                                    mHotListView.removeFooterView(hotFootView);
                                }
                            }, 2000);
                        }
                        return;
                    } else {
                        // hotCurrentPage starts at 1 and becomes the page number requested. The
                        // page size returns to 20 because a refresh may have enlarged it.
                        hotCurrentPage++;
                        hotPageNo = hotCurrentPage;
                        hotPageSize = 20;
                        hotFootView.setLoadingText("拼命加载视频中...");
                        // The footer may have been removed after the previous load, so it is added
                        // back only when absent, which keeps a single copy attached.
                        if (mHotListView.getFooterViewsCount() <= 0) {
                            mHotListView.addFooterView(hotFootView, null, false);
                        }
                        // doInBackground reads hotPageNo and hotPageSize when the request runs;
                        // because hotPageNo is above 1, onSuccess appends the new rows.
                        request(getHotVideo, false);
                    }
                }
            }
        });
        hotPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.hot_pullRefreshLayout);
        hotPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, so onSuccess clears the adapter and recomputes
                // hotTotalPage from the response.
                hotPageNo = 1;
                if (hotFirstFlag) {
                    hotFirstFlag = false;
                    hotFootView.setLoadingText("加载中...");
                } else {
                    // One request refetches every loaded row. For example, 3 pages of 20 gives
                    // hotPageSize 60, while the total page count is still measured in pages of 20.
                    hotPageSize = Math.max(mVideoHotAdapter.getCount(), 20);
                    hotFootView.setLoadingText("刷新中...");
                }
                request(getHotVideo, false);
                // The footer is re-added after the request is issued, so the loading text shows
                // under the list while it reloads.
                if (mHotListView.getFooterViewsCount() <= 0) {
                    mHotListView.addFooterView(hotFootView, null, false);
                }
            }
        });
        hotPullRefreshLayout.setTargetAbsListView(mHotListView);
        mHistoryListView = (AppListView) findViewById(R.id.video_search_hitory_list_view);
        mVideoHistoryAdapter = new VideoSearchHistoryAdapter(mContext);
        // Footer holding the delete-all button; unlike the loading footers it is added as
        // selectable and stays attached.
        mFootView = View.inflate(this, R.layout.video_del_search_history_layout, null);
        mFootView.setVisibility(View.VISIBLE);
        mHistoryListView.addFooterView(mFootView);
        mHistoryListView.setAdapter(mVideoHistoryAdapter);
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View
                    view, int position, long id) {
                // Each history row wraps a VideoSearchHistory record whose video name serves as
                // the keyword.
                VideoSearchHistoryInfo videoSearchHistoryInfo = (VideoSearchHistoryInfo) mVideoHistoryAdapter.getItem(position);
                VideoSearchHistory videoInfo = videoSearchHistoryInfo.getVideoSearchHisoty();
                // The keyword goes through EventBus to onEventMainThread(VideoSearchInfo) in this
                // activity, which fills the box, resets paging and sends the request.
                EventBus.getDefault().post(new VideoSearchInfo(videoInfo.getVideoName()));
            }
        });
        delSearchHitoryBtn = (Button) mFootView.findViewById(R.id.video_search_history_del_all_btn);
        delSearchHitoryBtn.setOnClickListener(this);
        searchNoDataSv = (ScrollView) findViewById(R.id.search_no_data_sv);
        searchNoDataImg = (ImageView) findViewById(R.id.search_no_data_img);
        searchNoDataTextTv = (TextView) findViewById(R.id.search_no_data_tips);
        // Same footer setup as the hot list, kept as a separate instance because a view can have
        // only one parent list.
        searchFootView = (FooterView) View.inflate(this, R.layout.map_footer_view_layout_new, null);
        searchFootView.setLoadingText("拼命加载视频中...");
        searchFootView.setEnabled(false);
        searchFootView.setClickable(false);
        searchFootView.setLongClickable(false);
        mSearchResultListView = (AppListView) findViewById(R.id.video_search_result_list_view);
        mSearchResultListView.addFooterView(searchFootView, null, false);
        mSearchResultAdapter = new VideoSearchResultAdapter(mContext);
        mSearchResultListView.setAdapter(mSearchResultAdapter);
        mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View
                    view, int position, long id) {
                Program program = (Program) mSearchResultAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, VideoDemandActivity.class);
                intent.putExtra("programId", program.getProgramId());
                // searchFlag marks the program as coming from a search; no name extra is sent on
                // this path.
                intent.putExtra("searchFlag", true);
                startActivity(intent);
            }
        });
        mSearchResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                searchVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = mSearchResultAdapter.getCount() - 1;    //数据集最后一项的索引
                int lastIndex = itemsLastIndex;
                // Same end-of-list rule as the hot list, driven by the search counters and
                // searchVisibleLastIndex.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && searchVisibleLastIndex == lastIndex) {
                    if (searchCurrentPage >= searchTotalPage) {
                        showToast("没有更多数据...");
                        if (mSearchResultListView.getFooterViewsCount() >= 0) {
                            mSearchResultListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchFootView.setLoadingText("加载完成");
                                    mSearchResultListView.removeFooterView(searchFootView);
                                }
                            }, 2000);
                        }
                        return;
                    } else {
                        // searchCurrentPage becomes the page to fetch, and the size goes back to
                        // 20 in case a refresh enlarged it.
                        searchCurrentPage++;
                        searchPageNo = searchCurrentPage;
                        searchPageSize = 20;
                        searchFootView.setLoadingText("拼命加载视频中...");
                        if (mSearchResultListView.getFooterViewsCount() <= 0) {
                            mSearchResultListView.addFooterView(searchFootView, null, false);
                        }
                        request(getSearchVideo, false);
                    }
                }
            }
        });
        searchPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.search_pullRefreshLayout);
        searchPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with whatever keyword is in the box, since
                // doInBackground reads it at request time.
                searchPageNo = 1;
                if (searchFirstFlag) {
                    searchFirstFlag = false;
                    searchFootView.setLoadingText("加载中...");
                } else {
                    // Example: 60 loaded results give searchPageSize 60, so one request reloads
                    // all three pages while searchTotalPage stays counted in pages of 20.
                    searchPageSize = Math.max(mSearchResultAdapter.getCount(), 20);
                    searchFootView.setLoadingText("刷新中...");
                }
                request(getSearchVideo, false);
                if (mSearchResultListView.getFooterViewsCount() <= 0) {
                    mSearchResultListView.addFooterView(searchFootView, null, false);
                }
            }
        });
        searchPullRefreshLayout.setTargetAbsListView(mSearchResultListView);
        mInputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forces the keyboard open on each touch; when the input method accepts the
                // request, the hot section is swapped for the history section.
                boolean isShown = inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                if (isShown) {
                    showSearchHitoryLayout();
                }
                // Returning false leaves the touch to the EditText, so focus and cursor placement
                // still happen.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // History is re-read from the database each time the screen comes to the foreground; when
        // the table yields null or no rows, the adapter keeps what it had.
        List<VideoSearchHistoryInfo> videoSearchHistorys = mDBTools.convertToVideoSearchHistoryInfos();
        if (videoSearchHistorys != null && videoSearchHistorys.size() > 0) {
            mVideoHistoryAdapter.removeAll();
            mVideoHistoryAdapter.addData(mDBTools.convertToVideoSearchHistoryInfos());
            mVideoHistoryAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object result;
        switch (requsetCode) {
            case getHotVideo://获取热门视频
                // The hot page is returned directly; the page fields are read here, so they must
                // be set before request is called.
                return mMediaAction.getHotSearchVideos(hotPageNo, hotPageSize);
            case getSearchVideo://搜索视频
                // The keyboard is hidden before the network call.
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // The keyword is taken from the box when the request runs, so a refresh or
                // next-page request searches whatever text is there at that moment.
                String searchInput = mInputEditText.getText().toString().trim();
                result = mMediaAction.searchWithKeyword(searchInput, "", "", searchPageNo, searchPageSize);
                break;
            default:
                // Other request codes fall through to the base class.
                result = super.doInBackground(requsetCode);
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case getHotVideo:
                // The loading dialog is hidden and the refresh spinner stopped before the result
                // is examined, so both end on every outcome of a hot request.
                hideLoadDialog();
                doHotDoneRefresh();
                ProgramsResponse programResponse = (ProgramsResponse) result;
                // Data counts only with status "1" and a non-empty items array; any other status,
                // a null data block or zero items goes to loadHotFailedTips, which also rolls back
                // the page counters.
                if (programResponse.getStatus().equals("1")) {
                    if (programResponse.getData() != null && programResponse.getData().getItems() != null && programResponse.getData().getItems().length > 0) {
                        // Switches to the hot section, which also hides the history section if the
                        // keyboard had shown it.
                        showHotSearchLayout();
                        hotNoDataSv.setVisibility(View.GONE);
                        mHotListView.setVisibility(View.VISIBLE);
                        // Page 1 replaces the rows and sets the page count; later pages only
                        // append.
                        if (hotPageNo == 1) {
                            mVideoHotAdapter.removeAll();
                            int totalItems = programResponse.getData().getTotalItems();
                            // Ceiling division by the fixed size 20, not hotPageSize, so an
                            // enlarged refresh size leaves the count unchanged. Example: 45 items
                            // give 45 / 20 + 1 = 3 pages, while 40 items give exactly 2.
                            if ((totalItems % 20) == 0) {
                                hotTotalPage = totalItems / 20;
                            } else {
                                hotTotalPage = totalItems / 20 + 1;
                            }
                        }
                        // Items arrive as an array and are appended through a fixed-size list view
                        // of it.
                        mVideoHotAdapter.addData(Arrays.asList(programResponse.getData().getItems()));
                        mVideoHotAdapter.notifyDataSetChanged();
                        // Shows the done text in the footer and removes the footer 2 seconds
                        // later.
                        loadHotSuccess();
                    } else {
                        loadHotFailedTips();
                    }
                } else {
                    loadHotFailedTips();
                }
                break;
            case getSearchVideo:
                hideLoadDialog();
                doSearchDoneRefresh();
                ProgramsResponse programResponseSearch = (ProgramsResponse) result;
                // Same data rule as the hot branch: status "1" with at least one item, otherwise
                // loadSearchFailedTips.
                if (programResponseSearch.getStatus().equals("1")) {
                    if (programResponseSearch.getData() != null && programResponseSearch.getData().getItems() != null && programResponseSearch.getData().getItems().length > 0) {
                        searchNoDataSv.setVisibility(View.GONE);
                        mSearchResultListView.setVisibility(View.VISIBLE);
                        // Same page-1 reset and ceiling page count as the hot list.
                        if (searchPageNo == 1) {
                            mSearchResultAdapter.removeAll();
                            int totalItems = programResponseSearch.getData().getTotalItems();
                            if ((totalItems % 20) == 0) {
                                searchTotalPage = totalItems / 20;
                            } else {
                                searchTotalPage = totalItems / 20 + 1;
                            }
                        }
                        // Runs after the page-1 reset and before the rows are added; it records
                        // the keyword and switches to the results section only when the box is not
                        // empty.
                        showSearchResultLayout();
                        // The button now reads cancel, so pressing it closes the screen until the
                        // text changes and afterTextChanged sets it back to search.
                        mSeachOrCancelBtn.setText("取消");
                        mSearchResultAdapter.addData(Arrays.asList(programResponseSearch.getData().getItems()));
                        mSearchResultAdapter.notifyDataSetChanged();
                        loadSearchSuccess();
                    } else {
                        loadSearchFailedTips();
                    }
                } else {
                    loadSearchFailedTips();
                }
                break;
        }
        // super.onSuccess runs after both branches, so the base class sees the result once the
        // lists are updated.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case getHotVideo:
                // A failed hot request stops the spinner and shows the failure state;
                // loadHotFailedTips also steps the page counters back, so the next scroll asks for
                // the same page again.
                doHotDoneRefresh();
                hideVideoDialog();
                loadHotFailedTips();
                break;
            case getSearchVideo:
                doSearchDoneRefresh();
                loadSearchFailedTips();
                hideLoadDialog();
                // A failed search still records the keyword, reloads the history list from the
                // database and shows its delete-all footer.
                mDBTools.addVideoSearchHistory(mInputEditText.getText().toString().trim());
                mVideoHistoryAdapter.removeAll();
                mVideoHistoryAdapter.addData(mDBTools.convertToVideoSearchHistoryInfos());
                mVideoHistoryAdapter.notifyDataSetChanged();
                mFootView.setVisibility(View.VISIBLE);//删除历史数据布局显示
                break;
        }
        super.onFailure(requestCode, state, result);
    }

    /**
     * 显示暂无数据 或 无网络提示
     */
    private void showHotNoDataTips() {
        // Replaces the hot list with the empty-state view. NetworkUtils is asked at display time
        // to choose between the no-data text and the no-network text, while the image is the same
        // in both cases.
        hotNoDataSv.setVisibility(View.VISIBLE);
        mHotListView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            hotNoDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            hotNoDataTextTv.setText("暂无数据!");
        } else {
            hotNoDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            hotNoDataTextTv.setText("暂无网络!");
        }
    }

    private void loadHotSuccess() {
        // Acts only when a footer is attached: it shows the done text, then removes the footer
        // after 2 seconds.
        if (mHotListView.getFooterViewsCount() > 0) {
            hotFootView.setLoadingText("加载完成");
            mHotListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHotListView.removeFooterView(hotFootView);
                }
            }, 2000);
        }
    }

    private void doHotDoneRefresh() {
        // The spinner stops after a 1 second delay, so it stays visible at least that long after a
        // response.
        hotPullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                hotPullRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * 显示暂无数据 或 无网络提示
     */
    private void showHothNoDataTips() {
        // Performs the same steps as showHotNoDataTips on the same views.
        hotNoDataSv.setVisibility(View.VISIBLE);
        mHotListView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            hotNoDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            hotNoDataTextTv.setText("暂无数据!");
        } else {
            hotNoDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            hotNoDataTextTv.setText("暂无网络!");
        }
    }

    private void loadHotFailedTips() {
        // On page 1 the empty-state view replaces the list; on later pages the rows already loaded
        // stay visible and only the footer changes.
        if (hotPageNo == 1) {
            showHotNoDataTips();
            // An attached footer shows the done text before its delayed removal; otherwise the
            // footer is added with the failure text so it stays visible for 2 seconds before
            // removal.
            if (mHotListView.getFooterViewsCount() > 0) {
                hotFootView.setLoadingText("加载完成");
                mHotListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHotListView.removeFooterView(hotFootView);
                    }
                }, 2000);
            } else {
                hotFootView.setLoadingText("加载失败");
                mHotListView.addFooterView(hotFootView, null, false);
                mHotListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hotFootView.setLoadingText("加载失败");
                        mHotListView.removeFooterView(hotFootView);
                    }
                }, 2000);
            }
        } else {
            if (mHotListView.getFooterViewsCount() > 0) {
                hotFootView.setLoadingText("加载完成");
                mHotListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHotListView.removeFooterView(hotFootView);
                    }
                }, 2000);
            } else {
                hotFootView.setLoadingText("加载失败");
                mHotListView.addFooterView(hotFootView, null, false);
                mHotListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hotFootView.setLoadingText("加载失败");
                        mHotListView.removeFooterView(hotFootView);
                    }
                }, 2000);
            }
        }
        // Rolls back the page counters. Example: a failed request for page 3 leaves hotCurrentPage
        // 2 and hotPageNo 2, so the next scroll to the end asks for page 3 again; a failed page-1
        // load leaves hotPageNo at 0 until a refresh or scroll sets it.
        if (hotPageNo > 1) {
            hotCurrentPage--;
        }
        hotPageNo--;
    }


    /**
     * 显示暂无数据 或 无网络提示
     */
    private void showSearchNoDataTips() {
        // Same empty-state switch as showHotNoDataTips, applied to the result list.
        searchNoDataSv.setVisibility(View.VISIBLE);
        mSearchResultListView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            searchNoDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            searchNoDataTextTv.setText("暂无数据!");
        } else {
            searchNoDataImg.setImageResource(R.drawable.video_skin_icon_no_data);
            searchNoDataTextTv.setText("暂无网络!");
        }
    }

    private void loadSearchSuccess() {
        // Acts only when a footer is attached: it shows the done text, then removes the footer
        // after 2 seconds.
        if (mSearchResultListView.getFooterViewsCount() > 0) {
            searchFootView.setLoadingText("加载完成");
            mSearchResultListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchResultListView.removeFooterView(searchFootView);
                }
            }, 2000);
        }
    }

    private void doSearchDoneRefresh() {
        // Stops the search spinner after a 1 second delay, matching doHotDoneRefresh.
        searchPullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPullRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    private void loadSearchFailedTips() {
        // A non-empty keyword is saved to history even when the search failed or returned nothing,
        // and the history list is refilled from the database.
        String searchInput = mInputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(searchInput)) {
            mDBTools.addVideoSearchHistory(searchInput);
            mVideoHistoryAdapter.removeAll();
            mVideoHistoryAdapter.addData(mDBTools.convertToVideoSearchHistoryInfos());
            mVideoHistoryAdapter.notifyDataSetChanged();
            mHistoryListView.setVisibility(View.VISIBLE);
        }
        // Page 1 shows the empty-state view; later pages keep the loaded results and only handle
        // the footer, as in loadHotFailedTips.
        if (searchPageNo == 1) {
            showSearchNoDataTips();
            if (mSearchResultListView.getFooterViewsCount() > 0) {
                searchFootView.setLoadingText("加载完成");
                mSearchResultListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSearchResultListView.removeFooterView(searchFootView);
                    }
                }, 2000);
            } else {
                searchFootView.setLoadingText("加载失败");
                mSearchResultListView.addFooterView(searchFootView, null, false);
                mSearchResultListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchFootView.setLoadingText("加载失败");
                        mSearchResultListView.removeFooterView(searchFootView);
                    }
                }, 2000);
            }
        } else {
            if (mSearchResultListView.getFooterViewsCount() > 0) {
                searchFootView.setLoadingText("加载完成");
                mSearchResultListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSearchResultListView.removeFooterView(searchFootView);
                    }
                }, 2000);
            } else {
                searchFootView.setLoadingText("加载失败");
                mSearchResultListView.addFooterView(searchFootView, null, false);
                mSearchResultListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchFootView.setLoadingText("加载失败");
                        mSearchResultListView.removeFooterView(searchFootView);
                    }
                }, 2000);
            }
        }
        // Example: a failed request for page 2 leaves searchCurrentPage 1 and searchPageNo 1, so
        // the next scroll to the end retries page 2.
        if (searchPageNo > 1) {
            searchCurrentPage--;
        }
        searchPageNo--;
    }

    /**
     * @简述 显示搜索结果布局
     */
    private void showSearchResultLayout() {
        // With an empty or whitespace-only box the method does nothing.
        String searchInput = mInputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(searchInput)) {
            // onSuccess calls this for every successful response, later pages included, so
            // addVideoSearchHistory receives the same keyword once per page loaded.
            mDBTools.addVideoSearchHistory(searchInput);
            mVideoHistoryAdapter.removeAll();
            mVideoHistoryAdapter.addData(mDBTools.convertToVideoSearchHistoryInfos());
            mVideoHistoryAdapter.notifyDataSetChanged();
            mHistoryListView.setVisibility(View.VISIBLE);
            // Shows only the results section by hiding the shared hot/history container and both
            // of its children.
            mSearchResultLayout.setVisibility(View.VISIBLE);
            mHotHistoryLayout.setVisibility(View.GONE);
            mHotLayout.setVisibility(View.GONE);
            mHistoryLayout.setVisibility(View.GONE);
        }

    }

    /**
     * @简述 显示热门视频搜索布局
     */
    private void showHotSearchLayout() {
        // Shows the hot section inside the shared container and hides results and history;
        // showSearchHitoryLayout is the counterpart with hot and history swapped.
        mSearchResultLayout.setVisibility(View.GONE);
        mHotHistoryLayout.setVisibility(View.VISIBLE);
        mHotLayout.setVisibility(View.VISIBLE);
        mHistoryLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so events stop reaching a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(VideoSearchInfo event) {//点击搜索历史记录后 按关键字搜索并显示搜索结果
        // Null events and blank keywords are ignored.
        if (event != null && !TextUtils.isEmpty(event.getKeyword())) {
            // Clearing first runs afterTextChanged through its empty branch, and setting the
            // keyword then runs it through the non-empty branch, so the button ends up reading
            // search and the clear icon is shown.
            mInputEditText.setText("");
            mInputEditText.setText(event.getKeyword());
            // As on the button path, the paging fields are reset so the keyword starts from page 1.
            searchCurrentPage = 1;
            searchFirstFlag = true;
            searchPageNo = 1;
            searchPageSize = 20;
            request(getSearchVideo, false);
        }
    }

    public void onEventMainThread(DelSearchHistoryEvent event) {//删除历史记录事件
        // Re-reads the history table: null or no rows clears the adapter and hides the list,
        // otherwise the adapter is refilled and the list shown.
        if (event != null) {
            List<VideoSearchHistoryInfo> videoSearchHistorys = mDBTools.convertToVideoSearchHistoryInfos();
            if (videoSearchHistorys != null && videoSearchHistorys.size() > 0) {
                mVideoHistoryAdapter.removeAll();
                mVideoHistoryAdapter.addData(mDBTools.convertToVideoSearchHistoryInfos());
                mVideoHistoryAdapter.notifyDataSetChanged();
                mHistoryListView.setVisibility(View.VISIBLE);
            } else {
                mVideoHistoryAdapter.removeAll();
                mVideoHistoryAdapter.notifyDataSetChanged();
                mHistoryListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_search_back_btn://关闭当前界面
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.video_searh_delete_img://删除搜索框内容
                mInputEditText.setText("");
                break;
            case R.id.video_cancel_search_btn://搜索或取消
                // The label set by afterTextChanged and onSuccess decides between searching and
                // closing, so these comparisons must match those labels exactly; any other text
                // does nothing.
                String text = mSeachOrCancelBtn.getText().toString().trim();
                if ("搜索".equals(text)) {
                    String searchInput = mInputEditText.getText().toString().trim();
                    // Whitespace-only input is rejected with a toast, and no request is sent.
                    if (TextUtils.isEmpty(searchInput)) {
                        NToast.showToast(mContext, "搜索不能为空", 0);
                        return;
                    }
                    //重置搜索分页状态
                    searchCurrentPage = 1;
                    searchFirstFlag = true;
                    searchPageNo = 1;
                    searchPageSize = 20;
                    // The button path calls showLoadDialog here; onSuccess and onFailure hide the
                    // dialog again.
                    showLoadDialog("搜索中");
                    request(getSearchVideo, false);
                } else if ("取消".equals(text)) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    finish();
                }
                break;
            case R.id.video_search_history_del_all_btn://全部删除
                // The list is emptied and hidden only when the database delete reports success;
                // otherwise it stays visible with its rows.
                if (mDBTools.deleteAllSearchVideoHistorys()) {
                    mVideoHistoryAdapter.removeAll();
                    mVideoHistoryAdapter.notifyDataSetChanged();
                    mHistoryListView.setVisibility(View.GONE);
                }else {
                    mHistoryListView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * TextWatcher requires this method and onTextChanged; only afterTextChanged acts on the text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the trimmed text, so whitespace alone counts as empty. Non-empty text turns the
        // button into search and shows the clear icon, while empty text turns it back to cancel,
        // hides the icon and returns to the hot section.
        String input = mInputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            mSeachOrCancelBtn.setText("搜索");
            mDelImg.setVisibility(View.VISIBLE);
        } else {
            mSeachOrCancelBtn.setText("取消");
            mDelImg.setVisibility(View.GONE);
            //显示热门视频数据
            showHotSearchLayout();
        }
    }

    /**
     * Called when the keyboard opens on touch; it hides results and hot videos and shows history
     * inside the shared container.
     */
    private void showSearchHitoryLayout() {
        mSearchResultLayout.setVisibility(View.GONE);
        mHotHistoryLayout.setVisibility(View.VISIBLE);
        mHotLayout.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.VISIBLE);
    }

}
