/*
 * Shows the logged-in user's social feed as a paged list, and lets the user publish posts, like,
 * comment and delete from it. loadDatas reads the session properties from WeiLian and asks
 * CirclePresenter for a page. The ICircleListView callbacks (getListDatasUpdate,
 * addFavoriteUpdate, addCommentUpdate and the rest) then edit the adapter's data list in place and
 * call notifyDataSetChanged. pageNo, rowCount, dataCount, remindCount and the single footView
 * decide between refreshing and paging and whether the "load more" footer is shown. The first page
 * is cached under the user id and read back when the view is created. EventBus is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.solveren.weilian.demo.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.common.CacheManager;
import com.sd.core.common.parse.JsonMananger;
import com.sd.core.utils.NLog;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.ToastUtils;
import com.solveren.common.widgets.ActionSheet;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.mis.MISActivity;
import com.solveren.mis.utils.FileUtils;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.ReCuserIdInfo;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.ui.activity.login.LoginActivity;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.demo.fragment.listener.OnMainActivityEventChangeListener;
import com.solveren.weilian.demo.presenter.CirclePresenter;
import com.solveren.weilian.demo.ui.TabMainActivity;
import com.solveren.weilian.demo.view.ICircleListView;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.models.ReviewInfo;
import com.solveren.weilian.plugins.im.models.SocialInfo;
import com.solveren.weilian.plugins.im.models.event.IMConnectionStatusEvent;
import com.solveren.weilian.plugins.im.models.event.IMPushMessageEvent;
import com.solveren.weilian.plugins.im.models.response.DigOrBbsResponse;
import com.solveren.weilian.plugins.im.models.response.SocialListResponse;
import com.solveren.weilian.plugins.im.models.response.UserInfoListResponse;
import com.solveren.weilian.plugins.im.ui.activity.MySocialActivity;
import com.solveren.weilian.plugins.im.ui.activity.PublicPhotoSocialActivity;
import com.solveren.weilian.plugins.im.ui.activity.PublicUrlSocialActivity;
import com.solveren.weilian.plugins.im.ui.adapter.SocialListAdapter;
import com.solveren.weilian.plugins.im.utils.PushEventUtil;
import com.solveren.weilian.plugins.im.widgets.MessageBar;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleWQFragment  extends BaseFragment implements ICircleListView, OnMainActivityEventChangeListener
{
    /**
     * Static, so every instance shares it; getListDatasUpdate clears the unread push counters only
     * while it is true, and onDestroyView resets it to false.
     */
    public static boolean isFragmengShow = false;
    /**
     * Static request for a forced reload: onResume checks it first, clears it and starts an
     * animated pull-down refresh.
     */
    public static boolean isRefresh = false;

    protected static final String TAG = "CircleWQFragment";
    /**
     * 分页大小
     */
    private int pageSize = 10;
    /**
     * 页索引
     */
    private int pageNo = 1;
    //图片压缩
    private final static int COMPRESS_PICTURE = 3;

    /**
     * 总共的条目数
     */
    private int dataCount = 0;
    /**
     * Server total from the response's row_count; 0 means unknown, and then scrolling to the end
     * keeps requesting further pages instead of reporting that there is no more data.
     */
    private int rowCount;
    /**
     * 最后显示的条目索引
     */
    private int visibleLastIndex = 0;
    /**
     * 当前显示的条目数
     */
    private int visibleItemCount = 0;

    /**
     * Session and user values copied from WeiLian properties; initUserData and loadDatas both
     * re-read them so they follow logins and logouts.
     */
    private String sessionId;
    private String curUserId;
    private String curUserName;
    private String curUserNikeName;
    private String wlcode;
    /**
     * 页面下拉刷新的Layout
     */
    private PullRefreshLayout mPullToRefreshListView;
    /**
     * 列表控件
     */
    private AppListView socialLv;
    /**
     * 上拉加载更多提示布局
     */
    private View footView;
    /**
     * Its data list is edited directly by the callbacks, and every position argument they receive
     * is an index into that list.
     */
    private SocialListAdapter mAdapter;
    /**
     * 评论输入栏
     */
    private MessageBar messageBar;
    /**
     * Built in onCreateView before initView because the adapter is constructed with it; set to
     * null again in onDestroyView.
     */
    private CirclePresenter presenter;
    /**
     * One key serves both the saved-instance Bundle and the arguments Bundle, so either can
     * restore the capture path.
     */
    private static final String CAPTUREFILEPATH = "capturefilepath";
    /**
     * 存放拍照的文件
     */
    private String tmpCaptureFileAbsolutePath = "";

    /**
     * Login prompt; onResume also reads its visibility, since a visible prompt while logged in
     * means the feed has not been loaded since login.
     */
    private LinearLayout gotoLoginLl;
    private LinearLayout nodataLy;
    /**
     * Banner with the count of new related messages; setAdapterData shows it only when remindCount
     * > 0.
     */
    private LinearLayout remindLl;
    private TextView remindTv;
    private String userJid;
    /**
     * Set from the response's Remind_Count, kept when that field is empty, and reset to 0 when the
     * banner is tapped.
     */
    private int remindCount = 0;
    //拍照
    private static final int TAKE_PICTURE = 2;
    private static final int ITEM_EDIT = 1;

    /**
     * Order matters: the presenter must exist before initView builds the adapter, and initView
     * must run before initUserData, which may push cached posts into socialLv, remindLl and
     * mAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.im_activity_social, null);
        presenter = new CirclePresenter(getActivity(), this);
        initView(view);
        initUserData();

        // Registration is what makes the onEventMainThread handlers receive events; onDestroyView
        // undoes it.
        EventBus.getDefault().register(this);
        return view;
    }
    /**
     * Restores the path of the photo file being captured. Saved state wins, and the arguments copy
     * written in onDestroyView is the fallback when no saved state exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null)
        {
            tmpCaptureFileAbsolutePath = (String) savedInstanceState.get(CAPTUREFILEPATH);
        }
        if (TextUtils.isEmpty(tmpCaptureFileAbsolutePath) && getArguments() != null)
        {
            tmpCaptureFileAbsolutePath = getArguments().getString(CAPTUREFILEPATH);
        }
    }

    /**
     * Loads the current user's identity, shows the cached first page at once, and fetches profile
     * data only when no nickname can be found locally.
     */
    private void initUserData() {
        sessionId = WeiLian.getProperty("sessionId");
        curUserId = WeiLian.getProperty("userId");
        userJid = WeiLian.getProperty("current_login_userjid");
        wlcode = WeiLian.getProperty("presh_key_wlcode");
        curUserName = WeiLian.getProperty("presh_key_realname");
        // The roster name is written into the nickname property and then read back, so
        // curUserNikeName ends up holding the stored roster name.
        String nikeName = SEIMSdk.getInstance().getRosterEntryName(userJid);
        WeiLian.setProperty("presh_key_nickname",nikeName);
        curUserNikeName = WeiLian.getProperty("presh_key_nickname");
        if(!TextUtils.isEmpty(curUserId))
        {
            try
            {
                // The cache entry is keyed by user id and holds the whole first-page response JSON
                // written by cacheJsonData.
                String cacheJsonStr = (String) CacheManager.readObject(curUserId);
                if(!TextUtils.isEmpty(cacheJsonStr))
                {
                    SocialListResponse socialList = JsonMananger.jsonToBean(cacheJsonStr,SocialListResponse.class);
                    // Refresh type 1 replaces the adapter contents instead of appending.
                    setAdapterData(socialList.getData(),1);
                }
            }
            catch (Exception e)
            {
               // A missing or unreadable cache is only logged; the list stays empty until the
               // network load answers.
               e.printStackTrace();
            }
        }
        // 昵称为空时从缓存或网络获取
        if(TextUtils.isEmpty(curUserNikeName))
        {
            UserInfoRowData cacheUserInfo = UserInfoCacheManager.getUserInfo(curUserId);
            if (cacheUserInfo != null)
            {
                curUserNikeName = cacheUserInfo.getNick();
                curUserName = cacheUserInfo.getName();
            }
            // 缓存中没有时才进行网络请求
            if (TextUtils.isEmpty(curUserNikeName) && !TextUtils.isEmpty(sessionId))
            {
                // getUserInfoUpdate is the view callback that stores the returned nick and name.
                presenter.getUserInfoDatas(sessionId, curUserId);
            }
        }
    }


    /**
     * Wires the banner, login prompt, pull-to-refresh layout, list touch, scroll paging and the
     * adapter with its footer.
     */
    private void initView(View view) {
        initTitle(view);
        initSearchMenu(view);
        remindLl = (LinearLayout)view.findViewById(R.id.remindCountLl);
        remindTv = (TextView)view.findViewById(R.id.remindCountTv);
        remindLl.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The banner opens MySocialActivity with type 2, while the search menu's second
                // entry opens it with type 1.
                remindCount = 0;
                remindLl.setVisibility(View.GONE);
                gotoMySocialActivity(curUserId,curUserNikeName,2);
            }
        });
        nodataLy = (LinearLayout)view.findViewById(R.id.noDataLy);
        //底部回复输入栏
        messageBar = (MessageBar) view.findViewById(R.id.messageBar);
        gotoLoginLl = (LinearLayout)view.findViewById(R.id.gotoLoginLl);
        ImageView gotoLoginBt = (ImageView)view.findViewById(R.id.gotoLoginBt);
        gotoLoginBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        mPullToRefreshListView = (PullRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        // 下拉刷新操作
        mPullToRefreshListView.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-down always means page 1; loadDatas(1) resets pageNo again, so either reset
                // alone would suffice for the request.
                pageNo = 1;
                loadDatas(1);
            }
        });
        // Horizontal swipes on the refresh layout tell the parent listener to stop its own touch
        // dispatch; the list does the same below.
        mPullToRefreshListView.setOnHorizonalTouchEventListener(new PullRefreshLayout.OnHorizonalTouchEventListener()
        {
            @Override
            public void onHorizonalTouchEvent()
            {
                if (onChildFragmentEventListener != null)
                {
                    onChildFragmentEventListener.onCancelDispatchTouchEvent();
                }
            }
        });
        // 数据列表listView
        socialLv = (AppListView) view.findViewById(R.id.socialLv);
        // When the comment bar is open, the first touch only closes it and returns true, so the
        // list neither scrolls nor clicks. Otherwise the keyboard is hidden and the touch passes
        // on.
        socialLv.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                boolean result = false;
                if (messageBar != null && messageBar.isShown())
                {
                    messageBar.setVisibility(View.GONE);
                    result = true;
                }
                else
                {
                    hideEditTextInputSoftKey();
                }
                return result;
            }
        });

        socialLv.setOnHorizonalTouchEventListener(new AppListView.OnHorizonalTouchEventListener()
        {
            @Override
            public void onHorizonalTouchEvent()
            {
                if (onChildFragmentEventListener != null)
                {
                    onChildFragmentEventListener.onCancelDispatchTouchEvent();
                }
            }
        });
        // Paging trigger. Example: with 10 posts, positions 0 to 9 are posts and lastIndex is 10,
        // the footer's position. Stopping with visibleLastIndex 10 loads the next page unless
        // rowCount is known and already reached, in which case the footer is removed and the
        // no-more-data toast shows. Stopping at 9 with no footer and all rowCount posts loaded
        // shows only the toast.
        socialLv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
                int lastIndex = itemsLastIndex + 1; // 加上底部的加载布局，意味着数据集最后一项的索引增加了1
                int footViewNum = socialLv.getFooterViewsCount();
                // 如果拉到最后
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex)
                {
                    if ((rowCount > 0) && (mAdapter.getCount() == rowCount))
                    {
                        socialLv.removeFooterView(footView);
                        showToast("没有更多数据...");
                    }
                    else
                    {
                        // pageNo is advanced before the request; loadDatas(2) keeps it, because
                        // only type 1 resets it.
                        pageNo++;
                        loadDatas(2);
                    }
                }
                else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex - 1)
                {
                    if (footViewNum == 0 && rowCount > 0 && (mAdapter.getCount() == rowCount))
                    {
                        showToast("没有更多数据...");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // The qualified name is needed because the parameter shadows the field.
                CircleWQFragment.this.visibleItemCount = visibleItemCount;
                // The last visible position includes the footer when it is attached, which is why
                // it is compared with the adapter count and not count - 1.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        // 1.初始化底部加载提示布局
        footView = View.inflate(getActivity(), R.layout.layout_pull_up_foot, null);
        // On older Android versions ListView accepts addFooterView only before setAdapter. Adding
        // the footer once and removing it right after setAdapter leaves the list able to take the
        // footer again later in setAdapterData.
        socialLv.addFooterView(footView);
        mAdapter = new SocialListAdapter(getActivity(),0,presenter);
        // The adapter is given the same parent listener as the list and the refresh layout.
        mAdapter.setOnChildFragmentEventListener(onChildFragmentEventListener);
        socialLv.setAdapter(mAdapter);
        // 移除加载提示条
        socialLv.removeFooterView(footView);
        mPullToRefreshListView.setTargetAbsListView(socialLv);
    }
    /**
     * The shared layout's title bar is not used in this screen and is hidden.
     */
    private void initTitle(View view)
    {
       TitleHeaderBar titleBar = (TitleHeaderBar) view.findViewById(R.id.titleBar);
       titleBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the search field with a static label and sets up a two-entry menu: 0 opens the
     * publish sheet, 1 opens the current user's related posts.
     */
    private void initSearchMenu(View view)
    {
        List<String> datas = new ArrayList<>();
        datas.add("新建发布");
        datas.add("与我相关");
        SearchMenueCustom searchMenu = (SearchMenueCustom)view.findViewById(R.id.searchMenu);
        searchMenu.getSearchEt().setVisibility(View.GONE);
        searchMenu.getSearchTv().setVisibility(View.VISIBLE);
        searchMenu.getSearchTv().setText("输入关键字...");
        searchMenu.setMenuDatas(datas);
        searchMenu.setmOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                switch (position)
                {
                    case 0:
                        showSheet(getActivity());
                        break;
                    case 1:
                        gotoMySocialActivity(curUserId,curUserNikeName,1);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Extras read by MySocialActivity: the user id under "data", the nickname, and the type, which
     * is 1 from the menu or 2 from the banner.
     */
    private void gotoMySocialActivity(String userid, String username, int type)
    {
        Intent intent = new Intent(getActivity(), MySocialActivity.class);
        intent.putExtra("data", userid);
        intent.putExtra("key_intent_mysocial_usernikename", username);
        intent.putExtra("key_social_type",type);
        startActivity(intent);
    }
    /**
     * Only one branch runs. A pending isRefresh wins. Otherwise, logged in with the prompt still
     * visible loads page 1. A logged-out user gets an empty list and the prompt. A logged-in user
     * with the prompt hidden triggers no reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isRefresh)
        {
            isRefresh = false;
           mPullToRefreshListView.doPullDownRefresh(200);
        }
        // 登录提示仍在而已登录（登录后返回），加载动态
        else if(WeiLian.isLogin() && gotoLoginLl.getVisibility() == View.VISIBLE)
        {
            loadDatas(1);
        }
        // 已退出登录：清空动态，显示登录提示
        else if(!WeiLian.isLogin())
        {
            // A new empty list is installed instead of clearing the old one in place.
            mAdapter.setDataSource(new ArrayList<SocialInfo>());
            mAdapter.notifyDataSetChanged();
            gotoLoginLl.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();

    }
    /**
     * 隐藏输入法键盘
     */
    private void hideEditTextInputSoftKey()
    {
        if (messageBar != null)
        {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(messageBar.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }
    // 收到刷新事件时刷新动态
    public void onEventMainThread(String socialRefreshEvent)
    {
        if ("event_social_refresh".equals(socialRefreshEvent))
        {
            mPullToRefreshListView.doPullDownRefresh(200);
        }
    }
    /**
     * 下拉刷新结束
     */
    private void pullRefreshComplete()
    {
        if (pageNo == 1)
        {
            mPullToRefreshListView.postDelayed(new Runnable()
            {
                public void run()
                {
                    mPullToRefreshListView.setRefreshing(false);
                }
            }, 1000);
        }
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.demo_view_circle_wq_fragment;
    }
    /**
     * The first page loads lazily, the first time the fragment becomes visible; later visibility
     * changes do nothing.
     */
    @Override
    protected void onFragmentFirstVisible()
    {
        loadDatas(1);
    }
    @Override
    protected void onFragmentVisible() { }
    @Override
    protected void onFragmentInvisible() { }

    /**
     * Type 1 reloads from page 1 and type 2 requests the current pageNo. Logged-out users get the
     * login prompt and no request. Properties are re-read on every call because login state can
     * change while the fragment lives.
     */
    private void loadDatas(int loadtype)
    {
        wlcode = WeiLian.getProperty("presh_key_wlcode");
        userJid = WeiLian.getProperty("current_login_userjid");
        sessionId = WeiLian.getProperty("sessionId");
        curUserId = WeiLian.getProperty("userId");
        curUserNikeName = WeiLian.getProperty("presh_key_nickname");
        curUserName = WeiLian.getProperty("presh_key_realname");
        if(WeiLian.isLogin())
        {
            gotoLoginLl.setVisibility(View.GONE);
            if(loadtype == 1)
            {
                pageNo = 1;
            }
            presenter.loadCircleDatas(loadtype, sessionId, pageNo,pageSize,"");
        }
        else
        {
            gotoLoginLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a non-empty page-1 response is cached, so the entry always holds the newest first page.
     * The old entry is cleared before the new one is written under the user id.
     */
    private void cacheJsonData(String jsonData)
    {
        Log4j.info("SocialFragemnt cacheJsonData :"+jsonData);
        if((!TextUtils.isEmpty(jsonData))&&pageNo == 1)
        {
            CacheManager.clearCache(curUserId);
            CacheManager.writeObject(jsonData,curUserId);
        }
    }

    /**
     * Type 2 appends to the adapter list and any other type replaces it. The method also refreshes
     * the remind banner, scrolls back to the top on page 1 and re-adds the footer when more rows
     * exist.
     */
    private void setAdapterData(List<SocialInfo> datas, int refreshType)
    {
        socialLv.setVisibility(View.VISIBLE);
        // During the cache load in initUserData remindCount is still 0, so the banner is hidden.
        if(remindCount > 0)
        {
            remindTv.setText(remindCount+"条新消息");
            remindLl.setVisibility(View.VISIBLE);
        }
        else
        {
            remindLl.setVisibility(View.GONE);
        }
        if (refreshType == 2)
        {
            mAdapter.getDataSource().addAll(datas);
        }
        else
        {
            mAdapter.setDataSource(datas);
        }
        mAdapter.notifyDataSetChanged();
        // The selection is posted 200 ms later so it runs after the list has handled
        // notifyDataSetChanged.
        if(pageNo == 1 && socialLv.getSelectedItemPosition() != 0)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    socialLv.setSelection(0);
                }
            },200);
        }
        // Example: the server reports 25 rows and 10 are loaded, so the footer returns. Once all
        // 25 are loaded, or when the total is unknown (0), it stays off. getListDatasUpdate
        // removes every footer before calling here, so only one copy is attached.
        if (dataCount > 0 && dataCount > mAdapter.getDataSource().size())
        {
            socialLv.addFooterView(footView);
        }
    }
    /**
     * 显示选项菜单
     */
    public void showSheet(Context context)
    {
        //选项菜单的标题
        String[] titles = getResources().getStringArray(R.array.basic_array_publish_comments);
        final ActionSheet mMenuView;
        //设置menuView的主题样式
        context.setTheme(R.style.actionsheet_orange_style_notitle);
        mMenuView = new ActionSheet(context);//初始化MenuView
        mMenuView.setCancelableOnTouchMenuOutside(false);
        mMenuView.setCancelButtonTitle("取消");//设置cancelButton的标题
        mMenuView.addItems(titles);//设置其他Item的标题
        // The later call wins, so a touch outside the menu closes it.
        mMenuView.setCancelableOnTouchMenuOutside(true);
        //设置item的点击事件等
        mMenuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) // itemPosition为 0,1,2...
            {
                // Position 1 casts the host to TabMainActivity, so this sheet expects that
                // activity as its host.
                if(itemPosition == 0)
                {
                    Intent pickintent = new Intent(context,PublicUrlSocialActivity.class);
                    startActivity(pickintent);
                }
                else if(itemPosition == 1)
                {
                    ((TabMainActivity)getActivity()).takePicture(1002);
                }
                else if(itemPosition == 2)
                {
                    // The picker is started with camera shown, selection mode 1, a limit of 9
                    // images, an image cache folder under external storage, and
                    // PublicPhotoSocialActivity's class name as the target_activity extra.
                    Intent intent = new Intent(context, MISActivity.class);
                    // 是否在选择图片页面显示相机
                    intent.putExtra("show_camera", true);
                    // 设置图片选择模式
                    intent.putExtra("select_count_mode", 1);
                    String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                            + com.solveren.weilian.Constants.DEFAULT_SAVE_IMAGE_PATH + "Cache/Image/";
                    // 最多选择9张图片
                    intent.putExtra("max_select_count", 9);
                    intent.putExtra("image_cache_dir", storageDir);
                    String targetActivityClassName = PublicPhotoSocialActivity.class.getName();
                    intent.putExtra("target_activity", targetActivityClassName);
                    startActivity(intent);
                }
            }
        });
        mMenuView.showMenu();
    }
    /**
     * Needs mounted external storage, otherwise it only shows a toast. The temp file's path is
     * kept in tmpCaptureFileAbsolutePath before the camera starts, so onSaveInstanceState and
     * onDestroyView can preserve it if the fragment is recreated.
     */
    public void takePicture(Context context)
    {
        // 判断SD卡的状态
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定照片的存储路径
            String storageDir = Constants.DEFAULT_SAVE_CACHE_PATH + "Image/";
            File mTmpFile = FileUtils.createTmpFile(context, storageDir);

            tmpCaptureFileAbsolutePath = mTmpFile.getAbsolutePath();
            // 保存图片
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, TAKE_PICTURE);
        }
        else
        {
            Toast.makeText(context, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Only KICKED_OFFLINE_BY_OTHER_CLIENT is handled: MainActivity is brought forward and
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above it. A null event or a null status is
     * ignored.
     */
    public void onEventMainThread(IMConnectionStatusEvent event)
    {
        if (event != null)
        {
            if (event.connectionStatus == null)
            {
                return;
            }
            if (event.connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)
            {
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        }
    }
    /**
     * After 100 ms, a synthetic down and up at (0, 0) are dispatched to the field so it handles
     * them like a tap and takes focus.
     */
    private void setKeyboardFocus(final EditText primaryTextField)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // 模拟Focus编辑控件
                MotionEvent ev1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0f, 0f, 0);
                primaryTextField.dispatchTouchEvent(ev1);
                MotionEvent ev2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0f, 0f, 0);
                primaryTextField.dispatchTouchEvent(ev2);
            }
        }, 100);
    }
    @Override  protected String getPageClassName()  { return CircleWQFragment.class.getSimpleName();   }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    /**
     * Back without auto-repeat closes an open comment bar and returns true to consume the key;
     * every other case returns false so the host handles it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (messageBar != null && messageBar.isShown())
            {
                messageBar.setVisibility(View.GONE);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The refresh spinner is stopped first on every outcome. On status "0" all footers are
     * removed, the counts are parsed, the response is cached and the rows go to the adapter. A
     * parse failure in Remind_Count or row_count is caught, which skips the caching and the
     * adapter update for that response.
     */
    @Override
    public void getListDatasUpdate(boolean status,int refreshType,  Object result, String msg)
    {
        pullRefreshComplete();
        if (status)
        {
            if (result != null)
            {
                // While the feed is shown, loading it also clears the unread event and comment
                // counters, and the posted IMPushMessageEvent announces the change.
                if(isFragmengShow)
                {
                    PushEventUtil.clearUnReadEvent(getActivity().getApplicationContext());
                    PushEventUtil.clearUnReadComments(getActivity().getApplicationContext());
                    EventBus.getDefault().post(new IMPushMessageEvent());
                }
                SocialListResponse response = (SocialListResponse) result;
                if ("0".equals(response.getStatus()))
                {
                    // 移除底部加载栏
                    while (socialLv.getFooterViewsCount() > 0)
                    {
                        socialLv.removeFooterView(footView);
                    }
                    try
                    {
                        if(!TextUtils.isEmpty(response.getRemind_Count()))
                        {
                            remindCount = Integer.valueOf(response.getRemind_Count());
                        }
                        System.out.println("remindCount : " + remindCount);
                        if (!TextUtils.isEmpty(response.getRow_count()))
                        {
                            // Example: row_count "25" sets rowCount and dataCount to 25. An empty
                            // row_count leaves rowCount unchanged but sets dataCount to 0.
                            rowCount = Integer.parseInt(response.getRow_count());
                        }
                        // The whole response is serialized again, in the same form initUserData
                        // parses back as a SocialListResponse.
                        String jsonData = JsonMananger.beanToJson(response);
                        cacheJsonData(jsonData);
                        List<SocialInfo> rowdata = response.getData();
                        dataCount = TextUtils.isEmpty(response.getRow_count()) ? 0 : Integer.valueOf(response.getRow_count());
                        // An empty page hides the list only when the adapter is empty too; an
                        // empty load-more page keeps the posts already shown.
                        if (rowdata != null && rowdata.size() > 0)
                        {
                            setAdapterData(rowdata, refreshType);
                        }
                        else if (mAdapter == null || mAdapter.getDataSource().isEmpty())
                        {
                            socialLv.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    NLog.e(TAG,response.getMessage());
                    NToast.longToast(getActivity(), "获取数据失败...");
                }
            }
        }
        else
        {
            NToast.longToast(getActivity(), "获取数据失败...");
        }
    }

    /**
     * position indexes the adapter's data list. When the like succeeds, the current user is
     * appended to that post's favour list unless an entry with the same user id is already there,
     * in which case the method returns without a change.
     */
    @Override
    public void addFavoriteUpdate(boolean status,int  position,Object result, String msg)
    {
        if (status)
        {
            if (result != null)
            {
                DigOrBbsResponse response = (DigOrBbsResponse) result;
                if (response.getStatus().equals("0"))
                {
                    List<ReviewInfo> tempList = mAdapter.getDataSource().get(position).getFavorlist();
                    if (tempList == null)
                    {
                        // a post with no likes yet may come without a favour list
                        tempList = new ArrayList<ReviewInfo>();
                        mAdapter.getDataSource().get(position).setFavorlist(tempList);
                    }
                    if(tempList != null && tempList.size() > 0)
                    {
                        for(ReviewInfo info : tempList)
                        {
                            if(curUserId.equals(info.getCuserid()))
                            {
                                return;
                            }
                        }
                    }
                    // The entry is built from the cached user fields; the server's favour id is
                    // copied only when the response carries data.
                    ReviewInfo newDigInfo = new ReviewInfo();
                    newDigInfo.setCacount(wlcode);
                    newDigInfo.setCcnm(curUserName);
                    newDigInfo.setCnickname(curUserNikeName);
                    newDigInfo.setCuserid(curUserId);
                    newDigInfo.setCcnt("");
                    if(response.getData() != null)
                    {
                        newDigInfo.setCfavorid(response.getData().getCFavorId());
                    }
                    // This is the same list that was created and attached above when the post had
                    // none.
                    mAdapter.getDataSource().get(position).getFavorlist().add(newDigInfo);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    NToast.longToast(getActivity(), "点赞失败...");
                }
            }
            else
            {
                NToast.longToast(getActivity(), "点赞失败...");
            }
        }
        else
        {
            NToast.longToast(getActivity(), "点赞失败...");
        }
    }

    /**
     * Removes the first favour entry whose user id matches the current user; entries with a null
     * user id are skipped.
     */
    @Override
    public void deleteFavoriteUpdate(boolean status,int  position,Object result, String msg)
    {
        if (status)
        {
            if (result != null)
            {
                DigOrBbsResponse response = (DigOrBbsResponse) result;
                if (response.getStatus().equals("0"))
                {
                    List<ReviewInfo> digDatas = mAdapter.getDataSource().get(position).getFavorlist();
                    for(ReviewInfo info : digDatas)
                    {
                        String cid = info.getCuserid();
                        if (cid!=null&& curUserId.equals(cid))
                        {
                            mAdapter.getDataSource().get(position).getFavorlist().remove(info);
                            // The loop must stop right after removing, because the next step of a
                            // for-each over the same list would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    NToast.longToast(getActivity(), "取消失败...");
                }
            }
            else
            {
                NToast.longToast(getActivity(), "取消失败...");
            }
        }
        else
        {
            NToast.longToast(getActivity(), "取消失败...");
        }
    }

    /**
     * Appends the new comment locally instead of reloading. reCuserIdInfo records whom it replies
     * to, and the review id comes from the response data so the comment can be deleted later.
     */
    @Override
    public void addCommentUpdate(boolean status, int position,Object result, String msg,String commentContent,ReCuserIdInfo reCuserIdInfo)
    {
        if (status)
        {
            if (result != null)
            {
                DigOrBbsResponse response = (DigOrBbsResponse) result;
                if (response.getStatus().equals("0"))
                {
                    ReviewInfo bbsInfo = new ReviewInfo();
                    bbsInfo.setCacount(wlcode);
                    bbsInfo.setCcnm(curUserName);
                    bbsInfo.setCuserid(curUserId);
                    bbsInfo.setCnickname(curUserNikeName);
                    bbsInfo.setCcnt(commentContent);
                    bbsInfo.setCreviewid(response.getData().getCReviewId());
                    bbsInfo.setReCUserIdInfo(reCuserIdInfo);
                    mAdapter.getDataSource().get(position).getReviewlist().add(bbsInfo);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    NLog.e(TAG, response.getMessage());
                    NToast.longToast(getActivity(), "评论失败...");
                }
            }
            else
            {
                NToast.longToast(getActivity(), "评论失败...");
            }
        }
        else
        {
            NToast.longToast(getActivity(), "评论失败...");
        }

    }

    /**
     * The keyboard is hidden first. The comment is then found by review id, and the loop breaks
     * after removing it for the same reason as in deleteFavoriteUpdate.
     */
    @Override
    public void deleteCommentUpdate(boolean status, int position,String commentId,Object result, String msg)
    {
        if (status)
        {
            if (result != null)
            {
                DigOrBbsResponse response = (DigOrBbsResponse) result;
                if (response.getStatus().equals("0"))
                {
                    hideEditTextInputSoftKey();
                    List<ReviewInfo> bbsDatas = mAdapter.getDataSource().get(position).getReviewlist();
                    for(ReviewInfo info : bbsDatas)
                    {
                        String cid = info.getCreviewid();
                        if (cid!=null&&cid.equals(commentId))
                        {
                            mAdapter.getDataSource().get(position).getReviewlist().remove(info);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    NLog.e(TAG,response.getMessage());
                    NToast.longToast(getActivity(), "删除失败...");
                }
            }
            else
            {
                NToast.longToast(getActivity(), "删除失败...");
            }
        }
        else
        {
            NToast.longToast(getActivity(), "删除失败...");
        }
    }

    /**
     * Opens the comment bar. The hint names the user being replied to, or is blank for a comment
     * on the post itself. A fresh listener is set on each call, so sending always uses the latest
     * position, socialId and reply target.
     */
    @Override
    public void showMessageBar(final String sessionId, final String socialId, final int position, final ReCuserIdInfo reCuserIdInfo)
    {
        messageBar.showMessageBar(0);
        if(reCuserIdInfo != null)
        {
            messageBar.getMessageInput().setHint("回复"+reCuserIdInfo.getCNickName());
        }
        else
        {
             messageBar.getMessageInput().setHint("");
        }
        setKeyboardFocus(messageBar.getMessageInput());
        messageBar.setOnlyText(true);
        messageBar.setOnMessageListener(new MessageBar.OnMessageListener()
        {
            @Override
            public void onMessage(String message)
            {
                // Empty text or more than 120 chars (String.length, which counts UTF-16 units)
                // only shows a toast and keeps the bar open. Valid text closes the bar, sends the
                // comment and hides the keyboard.
                if (TextUtils.isEmpty(message))
                {
                    ToastUtils.displayToast(getActivity(), "评论不能为空");
                }
                else if (message.length() > 120)
                {
                    ToastUtils.displayToast(getActivity(), "评论长度最多为120个字符");
                }
                else
                {
                    messageBar.setVisibility(View.GONE);
                    presenter.addComment(position, sessionId, socialId, reCuserIdInfo, message);
                    hideEditTextInputSoftKey();
                }
            }
        });
    }

    /**
     * For this response status "1" counts as success. Nick and name come from the first user in
     * the list, the nickname property is updated, and the profile is cached when both the user id
     * and response key are non-empty.
     */
    @Override
    public void getUserInfoUpdate(boolean status, Object result, String msg)
    {
        if (status)
        {
            UserInfoListResponse response1 = (UserInfoListResponse) result;

            if ("1".equals(response1.getStatus())&& response1.getData()!=null)
            {
                List<UserInfoRowData> wholeUsers = response1.getData();
                // The empty instance is the fallback when the returned list is empty.
                UserInfoRowData rowData = new UserInfoRowData();
                if (wholeUsers != null && wholeUsers.size() > 0)
                {
                    rowData = wholeUsers.get(0);
                }
                curUserNikeName = rowData.getNick();
                curUserName = rowData.getName();
                WeiLian.setProperty("presh_key_nickname", curUserNikeName);
                if (!TextUtils.isEmpty(curUserId) && !TextUtils.isEmpty(response1.key))
                {
                    UserInfoCacheManager.putUserInfo(curUserId, response1.key, rowData);
                }
            }
            else
            {
                NLog.e(TAG,response1.getMessage());
                NToast.longToast(getActivity(), "获取用户信息失败...");
            }
        }
        else
        {
            NToast.longToast(getActivity(), "获取用户信息失败...");
        }
    }

    /**
     * Keeps the pending capture path across recreation; onActivityCreated reads it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            outState.putString(CAPTUREFILEPATH, tmpCaptureFileAbsolutePath);
        }
    }
    /**
     * Clears the shown flag, drops the presenter and unregisters from EventBus. The capture path
     * is copied into the arguments so onActivityCreated can recover it when there is no saved
     * state.
     */
    @Override
    public void onDestroyView()
    {
        isFragmengShow = false;
        if(presenter != null)
        {
            presenter = null;
        }
        EventBus.getDefault().unregister(this);
        if (getArguments() != null)
        {
            getArguments().putString(CAPTUREFILEPATH, tmpCaptureFileAbsolutePath);
        }
        super.onDestroyView();
    }
    /**
     * Removes the deleted post at position. The bounds check leaves the list alone when position
     * no longer fits the current data.
     */
    @Override
    public void deleteSocialUpdate(boolean status, int position, String msg, Object result)
    {
        if (status)
        {
            BaseResponse response = (BaseResponse) result;
            if(response != null && "0".equals(response.getStatus()))
            {
                if (mAdapter.getDataSource().size() > position)
                {
                    mAdapter.getDataSource().remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getActivity(),"删除失败",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Asks the input method service to show the soft keyboard for the given view, doing nothing
     * when the service is unavailable.
     */
    private void showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
 }
