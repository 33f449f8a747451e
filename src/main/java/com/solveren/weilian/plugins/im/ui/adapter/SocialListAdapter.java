/*
 * Binds a list of SocialInfo posts to ListView rows and picks one of three row layouts from each
 * post's getCtype value: a link card for "1", an image grid for "2" and a plain row for anything
 * else. getView fills the shared header (avatar, name, place, time, text, delete button), the
 * like-and-comment block and the layout-specific part. It also wires clicks that open activities
 * or dialogs or call CirclePresenter. Each presenter call gets the row position, the session id
 * read from WeiLian's properties and the post's getCdistributionid. The adapter starts with an
 * empty list that setDataSource replaces, and rows read mType and mCurrentUserIdForMySocial each
 * time they bind.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.common.Params;
import com.solveren.weilian.basic.models.ReCuserIdInfo;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.basic.widgets.AppNoScrollerListView;
import com.solveren.weilian.basic.widgets.MultiImageView;
import com.solveren.weilian.demo.bean.ActionItem;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.demo.fragment.listener.OnChildFragmentEventListener;
import com.solveren.weilian.demo.presenter.CirclePresenter;
import com.solveren.weilian.demo.widget.SnsPopupWindow;
import com.solveren.weilian.plugins.im.models.ReviewInfo;
import com.solveren.weilian.plugins.im.models.SocialInfo;
import com.solveren.weilian.plugins.im.ui.activity.MySocialActivity;
import com.solveren.weilian.plugins.im.ui.activity.SocialUrlDetailActivity;
import com.solveren.weilian.plugins.im.widgets.CircularImage;
import com.solveren.weilian.plugins.im.widgets.custom.CustomListView;
import com.solveren.weilian.plugins.map.activitys.UserLocaActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 朋友圈列表适配器
 */
public class SocialListAdapter extends BaseAdapter {

    /**
     * Passed as the constructor's type. With TYPE_SOCIALS, a tap on the avatar opens that user's
     * post list. TYPE_MYSOCIALS tells each row's DigAdapter that it is showing one user's posts.
     */
    public static final int TYPE_SOCIALS = 0;
    public static final int TYPE_MYSOCIALS = 1;

    /**
     * Built once, when the class is initialised, from the external storage root with a trailing
     * slash so that FOLDER_PATH can append to it directly.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/messengerYY/";
    private static final String FOLDER_PATH = SAVE_PATH + "voice/";
    /**
     * Compared against SocialInfo.getCtype(). Only the URL and image values select their own
     * layout, so "3", "9" and any unknown value render with the default layout.
     */
    private static final String ITEM_TYPE_URL = "1";
    private static final String ITEM_TYPE_IMAGE = "2";
    private static final String ITEM_TYPE_VIDEO = "3";
    private static final String ITEM_TYPE_OTHER = "9";

    // 视图类型：默认（散播信息）1.链接 2.图片
    private static final int ITEM_VIEW_TYPE_URL = 1;
    /**
     * Must stay within 0 to ITEM_VIEW_TYPE_COUNT - 1, because the ListView recycles convertView
     * per view type and expects getItemViewType to return an index below getViewTypeCount.
     */
    private static final int ITEM_VIEW_TYPE_IMAGE = 2;
    private static final int ITEM_VIEW_TYPE_DEFAULT = 0;
    private static final int ITEM_VIEW_TYPE_COUNT = 3;

    /**
     * One placeholder drawable covers the empty, failed and loading states of link thumbnails, and
     * loaded results are cached both in memory and on disk.
     */
    private DisplayImageOptions urlIconOptions;
    private CirclePresenter mPresenter;
    /**
     * Public and reassigned on every getView call, so outside a bind it holds the holder of
     * whichever row was bound last, not the holder of any given position.
     */
    public ViewHolder holder;

    /**
     * Starts empty, so getCount returns 0 before any data arrives.
     */
    private List<SocialInfo> dataSource = new ArrayList<>();
    protected OnChildFragmentEventListener onChildFragmentEventListener;

    private Context mContext;
    private int mType = TYPE_SOCIALS;
    private String mSessionId;
    /**
     * Handed to every row's DigAdapter on each bind, so a new value reaches rows only when the
     * list binds them again.
     */
    private String mCurrentUserIdForMySocial = "";//当前查看自己散播的用户ID

    public String getmCurrentUserIdForMySocial() {
        return mCurrentUserIdForMySocial;
    }

    public void setmCurrentUserIdForMySocial(String mCurrentUserIdForMySocial) {
        this.mCurrentUserIdForMySocial = mCurrentUserIdForMySocial;
    }

    /**
     * The session id read here is read again in every getView, so the field follows property
     * changes made after construction.
     */
    public SocialListAdapter(Context context, int type, CirclePresenter presenter) {
        this.mContext = context;
        this.mType = type;
        this.mPresenter = presenter;
        mSessionId = WeiLian.getProperty("sessionId");
        urlIconOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_social_url_icon)
                .showImageOnFail(R.drawable.im_social_url_icon)
                .showImageOnLoading(R.drawable.im_social_url_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setOnChildFragmentEventListener(OnChildFragmentEventListener onChildFragmentEventListener) {
        this.onChildFragmentEventListener = onChildFragmentEventListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a post whose getCtype is "2" returns 2 and gets the image layout, while a null
        // getCtype fails both equals checks and returns 0.
        SocialInfo item = dataSource.get(position);
        int itemType = ITEM_VIEW_TYPE_DEFAULT;
        if (ITEM_TYPE_URL.equals(item.getCtype())) {
            itemType = ITEM_VIEW_TYPE_URL;
        } else if (ITEM_TYPE_IMAGE.equals(item.getCtype())) {
            itemType = ITEM_VIEW_TYPE_IMAGE;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The ListView hands back a convertView made for the same view type, so the
        // layout-specific holder fields it carries are set exactly when the current item needs
        // them.
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (itemViewType) {
                case ITEM_VIEW_TYPE_URL:
                    convertView = View.inflate(mContext, R.layout.im_item_distribution_url, null);
                    holder.urlImageIv = (ImageView) convertView.findViewById(R.id.urlImageIv);
                    holder.urlContentTv = (TextView) convertView.findViewById(R.id.urlContentTv);
                    holder.urlBody = (LinearLayout) convertView.findViewById(R.id.urlBody);
                    break;
                case ITEM_VIEW_TYPE_IMAGE:
                    convertView = View.inflate(mContext, R.layout.im_item_distribution_image, null);
                    holder.multiImageView = (MultiImageView) convertView.findViewById(R.id.multiImagView);
                    break;
                case ITEM_VIEW_TYPE_DEFAULT:
                default:
                    convertView = View.inflate(mContext, R.layout.im_item_distribution_default, null);
                    break;
            }
            // These views are looked up in all three layouts. digList and commentList are used
            // immediately, so every layout has to provide them.
            holder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            holder.digLine = convertView.findViewById(R.id.lin_dig);
            holder.headIv = (CircularImage) convertView.findViewById(R.id.headIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            holder.urlTipTv = (TextView) convertView.findViewById(R.id.shareurlTv);
            holder.adTv = (TextView) convertView.findViewById(R.id.adTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            holder.snsBtn = (ImageView) convertView.findViewById(R.id.snsBtn);
            holder.digCommentBody = (LinearLayout) convertView.findViewById(R.id.digCommentBody);
            holder.digBody = (LinearLayout) convertView.findViewById(R.id.digBody);
            holder.digList = (CustomListView) convertView.findViewById(R.id.digList);
            holder.commentList = (AppNoScrollerListView) convertView.findViewById(R.id.commentList);
            holder.digList.setDividerHeight(5);
            holder.digList.setDividerWidth(3);
            // Each row keeps its own comment and like adapters for its whole lifetime; rebinding
            // only swaps their data.
            holder.bbsAdapter = new CommentAdapter(mContext);
            holder.digAdapter = new DigAdapter(mContext);
            holder.digList.setAdapter(holder.digAdapter);
            holder.digList.setOnItemClickListener(null);
            holder.commentList.setAdapter(holder.bbsAdapter);
            // A horizontal swipe inside the comment list tells the fragment listener, when one is
            // set, to cancel touch dispatch.
            holder.commentList.setOnHorizonalTouchEventListener(new AppNoScrollerListView.OnHorizonalTouchEventListener() {
                @Override
                public void onHorizonalTouchEvent() {
                    if (onChildFragmentEventListener != null) {
                        onChildFragmentEventListener.onCancelDispatchTouchEvent();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind rather than only at creation, because a recycled row may still carry
        // values from an earlier bind.
        holder.digAdapter.setCurrendUserid(mCurrentUserIdForMySocial);
        holder.digAdapter.setMySocial(mType == TYPE_MYSOCIALS);
        // A new popup is made for every bind. Action 0 is the like toggle and action 1 opens the
        // comment bar, matching the cases in PopupItemClickListener.
        final SnsPopupWindow snsPopupWindow = new SnsPopupWindow(mContext);
        snsPopupWindow.addAction(new ActionItem("赞"));
        snsPopupWindow.addAction(new ActionItem("评论"));
        final SocialInfo item = dataSource.get(position);
        final String curUserId = WeiLian.getProperty("userId");
        // Refreshed on every bind so that the delete, comment and like handlers created below
        // capture the current session id.
        mSessionId = WeiLian.getProperty("sessionId");
        String nickName = item.getCnickname();
        String userName = item.getCcnm();
        String acountName = item.getCacount();
        final String userid = item.getCuserid();
        if (!TextUtils.isEmpty(item.getCimgurl())) {
            String loadurl;
            if (item.getCimgurl().startsWith("http://")) {
                loadurl = item.getCimgurl();
            } else {
                loadurl = Constants.USER_HEADIMG_ROOT_URL + item.getCimgurl();
            }
            ImageLoader.getInstance().displayImage(loadurl, holder.headIv, DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
        } else {
            holder.headIv.setImageResource(R.drawable.basic_skin_icon_default_avatar_large);
        }
        // INVISIBLE rather than GONE keeps the ad tag's space reserved in rows that are not
        // promoted.
        if ("1".equals(item.getIs_promote())) {
            holder.adTv.setVisibility(View.VISIBLE);
        } else {
            holder.adTv.setVisibility(View.INVISIBLE);
        }
        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the public feed opens a user's post list, and never for promoted posts.
                if (mType == TYPE_SOCIALS && !"1".equals(item.getIs_promote())) {
                    gotoMySocialActivity(userid, "");
                }
            }
        });

        // Falls back from the nickname to getCcnm and then to getCacount, taking the first one
        // that is non-empty; the last fallback is used even when it is empty.
        if (TextUtils.isEmpty(nickName)) {
            nickName = userName;
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = acountName;
        }
        holder.nameTv.setText(nickName);
        // The name view is handed to RemarkManager with the user's full jid only after the
        // fallback name has already been set on it.
        RemarkManager.getInstance().remarkLoad(SEIMSdkHelper.getFullJid(userid), holder.nameTv);
        String address = item.getCLocation();
        if (TextUtils.isEmpty(address)) {
            holder.addressTv.setVisibility(View.GONE);
        } else {
            holder.addressTv.setText(address);
            holder.addressTv.setVisibility(View.VISIBLE);
            holder.addressTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates of 0,0 on both axes count as "no location", and nothing opens. A
                    // null or empty latitude or longitude also opens nothing, while a non-numeric
                    // one makes Double.valueOf throw inside this click.
                    if (TextUtils.isEmpty(item.getCLatitude()) || TextUtils.isEmpty(item.getCLongitude())) {
                        return;
                    }
                    double lat = Double.valueOf(item.getCLatitude());
                    double lng = Double.valueOf(item.getCLongitude());
                    if (lat != 0 || lng != 0) {
                        Intent intent = new Intent(mContext, UserLocaActivity.class);
                        intent.putExtra("title", item.getCLocation());
                        intent.putExtra("detail", item.getCDescription());
                        intent.putExtra("latitude", lat);
                        intent.putExtra("longtitude", lng);
                        intent.putExtra("city", item.getCCity());
                        intent.putExtra("hasLav", item.getCHasLav());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        // The creation time from getTcrttm is shown as relative text produced by timeCompare.
        holder.timeTv.setText(timeCompare(item.getTcrttm()));
        // The title is converted to a spannable at scale 0.4f. An empty result hides the text view
        // so that it takes no space.
        CharSequence charseq = Params.getInstance().convertNormalStringToSpannableString(mContext, item.getCtitle(), 0.4f);
        if (TextUtils.isEmpty(charseq)) {
            holder.contentTv.setVisibility(View.GONE);
        } else {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(charseq);
        }
        // Only the post's author sees the delete button. Tapping it asks for confirmation before
        // the presenter deletes the post at this position.
        if (curUserId.equals(item.getCuserid())) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog(position, mSessionId, item.getCdistributionid());
                }
            });
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }
        final List<ReviewInfo> digList = item.getFavorlist();
        final List<ReviewInfo> bbsList = item.getReviewlist();
        // When there are neither likes nor comments, the whole block is hidden, and the inner
        // views are left untouched because their parent is GONE.
        if (StringUtils.listIsNullOrEmpty(digList) && StringUtils.listIsNullOrEmpty(bbsList)) {
            holder.digCommentBody.setVisibility(View.GONE);
        } else {
            boolean hasDig = false;
            boolean hasBbs = false;
            if (digList != null && digList.size() > 0) {
                hasDig = true;
                holder.digAdapter.setDatas(digList);
                holder.digAdapter.notifyDataSetChanged();
                holder.digBody.setVisibility(View.VISIBLE);
            } else {
                holder.digBody.setVisibility(View.GONE);
            }

            final List<ReviewInfo> bbslist = item.getReviewlist();
            if (bbslist != null && bbslist.size() > 0) {
                hasBbs = true;
                // Tapping your own comment opens the copy/delete dialog. Tapping someone else's
                // opens the comment bar addressed to that commenter, built from their user id and
                // three name fields.
                holder.bbsAdapter.setCommentClickListener(new CommentAdapter.ICommentItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        ReviewInfo info = bbslist.get(commentPosition);
                        if (curUserId.equals(info.getCuserid())) {
                            showCommentDialog(position, item, curUserId, info);
                        } else {
                            String socialId = item.getCdistributionid();
                            ReCuserIdInfo reInfo = new ReCuserIdInfo();
                            reInfo.setCUserId(info.getCuserid());
                            reInfo.setCCnm(info.getCcnm());
                            reInfo.setCNickName(info.getCnickname());
                            reInfo.setCAcount(info.getCacount());
                            mPresenter.openMessageBar(mSessionId, socialId, position, reInfo);
                        }
                    }
                });
                holder.bbsAdapter.setDatasource(bbslist);
                holder.bbsAdapter.notifyDataSetChanged();
                holder.commentList.setVisibility(View.VISIBLE);
                holder.commentList.setOnItemClickListener(null);
                // A long press opens the copy/delete dialog for any comment, and that dialog
                // offers delete only for the current user's comments. Returning true consumes the
                // press, so no click follows it.
                holder.commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View view, int bbsPosition, long id) {
                        ReviewInfo bbsItem = bbsList.get(bbsPosition);
                        showCommentDialog(position, item, curUserId, bbsItem);
                        return true;
                    }
                });
            } else {
                holder.commentList.setVisibility(View.GONE);
            }

            // The divider between likes and comments shows only when both lists have entries.
            if (hasDig && hasBbs) {
                holder.digLine.setVisibility(View.VISIBLE);
            } else {
                holder.digLine.setVisibility(View.GONE);
            }
            holder.digCommentBody.setVisibility(View.VISIBLE);
        }

        //当前用户已赞时，菜单项显示“取消”
        String favorId = hasDiged(digList, curUserId);
        if (!TextUtils.isEmpty(favorId)) {
            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
        }
        snsPopupWindow.update();
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(position, item, favorId));

        holder.snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snsPopupWindow.showPopupWindow(view);
            }
        });
        // Reset before the switch because only the link layout turns it back on.
        holder.urlTipTv.setVisibility(View.GONE);
        switch (itemViewType) {
            case ITEM_VIEW_TYPE_URL:
                List<String> urlContent = item.getCcnt();
                if (urlContent != null && urlContent.size() > 0) {
                    // Promoted link posts hide the share tip even when they have content.
                    if ("1".equals(item.getIs_promote())) {
                        holder.urlTipTv.setVisibility(View.GONE);
                    } else {
                        holder.urlTipTv.setVisibility(View.VISIBLE);
                    }
                    // urlContentTv is set once per non-empty getCcnt entry, so the last one is
                    // what shows, trimmed. For example, ["A", "", " B "] shows "B".
                    if (item.getCcnt().size() > 0) {
                        List<String> mylist = item.getCcnt();
                        for (int i = 0; i < mylist.size(); i++) {
                            if (!TextUtils.isEmpty(mylist.get(i))) {
                                holder.urlContentTv.setText(mylist.get(i).trim());
                            }
                        }
                    }
                    // With no images, a null uri is passed, which shows urlIconOptions' empty-uri
                    // placeholder. Otherwise every entry is requested into the same urlImageIv,
                    // the last one last.
                    if (!StringUtils.listIsNullOrEmpty(item.getCimg()) && item.getCimg().size() > 0) {
                        List<String> mylist = item.getCimg();
                        for (int i = 0; i < mylist.size(); i++) {
                            ImageLoader.getInstance().displayImage(mylist.get(i), holder.urlImageIv, urlIconOptions);
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(null, holder.urlImageIv, urlIconOptions);
                    }
                    holder.urlBody.setVisibility(View.VISIBLE);
                } else {
                    holder.urlTipTv.setVisibility(View.GONE);
                    holder.urlBody.setVisibility(View.GONE);
                }
                // The listener is set even when urlBody is hidden. Each pass overwrites url, title
                // and image, so the detail screen gets the values at the last index of getCurl.
                // getCcnt and getCimg are indexed with that same i, while getCurlcnt is read only
                // when it is long enough and otherwise keeps its earlier value.
                holder.urlBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String url = "";
                        String title = "";
                        String imgUrl = "";
                        String content = "";
                        if (!StringUtils.listIsNullOrEmpty(item.getCurl()) && item.getCurl().size() > 0) {
                            List<String> mylist = item.getCurl();
                            for (int i = 0; i < mylist.size(); i++) {
                                url = mylist.get(i);
                                title = item.getCcnt().get(i);
                                imgUrl = item.getCimg().get(i);
                                if (item.getCurlcnt() != null && item.getCurlcnt().size() > i) {
                                    content = item.getCurlcnt().get(i);
                                }
                            }
                        }
                        mContext.startActivity(SocialUrlDetailActivity.getIntent(mContext, title, imgUrl, url, content));
                    }
                });
                break;
            case ITEM_VIEW_TYPE_IMAGE:
                // Image posts keep their image addresses in getCurl, not in getCimg. They are laid
                // out at MultiImageView.MAX_WIDTH, and an empty list hides the grid.
                List<String> imgList = item.getCurl();
                if (imgList != null && imgList.size() > 0) {
                    holder.multiImageView.setVisibility(View.VISIBLE);
                    holder.multiImageView.setList(imgList, MultiImageView.MAX_WIDTH);
                } else {
                    holder.multiImageView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * The session id is a parameter captured when the row was bound, not read from the field, so
     * confirming uses that captured value. Cancel only dismisses; confirm calls deleteSocial and
     * then dismisses.
     */
    protected void showConfirmDialog(final int position, final String mSessionId, final String socialId) {
        final Dialog dialog = new Dialog(mContext, R.style.im_phone_dialog);
        View contentView = View.inflate(mContext, R.layout.layout_social_delete_confirm, null);
        TextView cancleTv = (TextView) contentView.findViewById(R.id.cancleTv);
        TextView delTv = (TextView) contentView.findViewById(R.id.delTv);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteSocial(position, mSessionId, socialId);
                dialog.dismiss();
            }
        });
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: on a display 1080 pixels wide the dialog is 810 pixels wide, and the int cast
        // drops any fraction.
        lp.width = (int) (display.getWidth() * 0.75); // 宽度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //点赞
    private String hasDiged(List<ReviewInfo> digList, String curUserId) {
        // Returns the getCfavorid of the first like whose trimmed user id equals curUserId. It
        // returns "" when there is no match, when curUserId or the list is null, or when the list
        // is empty, and likes with a null user id are skipped. For example, "42" matches " 42 ".
        String digId = "";
        if (curUserId != null && digList != null && digList.size() > 0) {
            for (ReviewInfo info : digList) {
                String cid = info.getCuserid();
                if (cid != null) {
                    if (curUserId.equals(cid.trim())) {
                        digId = info.getCfavorid();
                        break;
                    }
                }
            }
        }
        Log4j.info("digId : " + digId);
        return digId;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dataSource.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return arg0;
    }

    /**
     * Returns the live list, not a copy, so changes made to it reach the rows after
     * notifyDataSetChanged.
     */
    public List<SocialInfo> getDataSource() {
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }
        return dataSource;
    }

    /**
     * Keeps the caller's list object itself. A null argument is ignored and leaves the current
     * list in place.
     */
    public void setDataSource(List<SocialInfo> dataSource) {
        if (dataSource != null) {
            this.dataSource = dataSource;
        }
    }

    public static String timeCompare1(String date) {
        // Under 60 seconds, which includes future times, gives "刚刚". The same calendar day gives
        // whole hours, or whole minutes under an hour. In the same month the previous day gives
        // "昨天" and other days give the day difference plus "天前". The same year gives "M月d日", and
        // earlier years give "yyyy年M月d日".
        String resultStr = new String();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date old = df.parse(date);
            long l = System.currentTimeMillis() - old.getTime();
            if (l < 1000 * 60) {// 60秒內
                resultStr = "刚刚";
            } else {
                Calendar now = Calendar.getInstance();
                Calendar c = Calendar.getInstance();
                c.setTime(old);
                if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                    long hour = l / (1000 * 60 * 60);
                    long min = l / (60 * 1000);
                    if (hour > 0) {
                        resultStr = hour + "小时前";
                    } else if (min > 0) {
                        resultStr = min + "分钟前";
                    } else {
                        resultStr = "刚刚";
                    }
                } else if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    if (c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH) - 1) {
                        resultStr = "昨天";
                    } else {
                        resultStr = (now.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH)) + "天前";
                    }
                } else {
                    if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
                        resultStr = sdf.format(c.getTime());
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
                        resultStr = sdf.format(c.getTime());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultStr = date;
        }
        return resultStr;
    }

    public static String timeCompare(String date) {
        // Unlike timeCompare1, this buckets by elapsed time before looking at calendar fields.
        // Example: 90 minutes ago is 5,400,000 ms, which is at least 3,600,000 and below
        // 86,400,000, so 5,400,000 / 3,600,000 gives "1小时前"; 45 minutes ago gives "45分钟前".
        String resultStr = new String();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date old = df.parse(date);
            long l = System.currentTimeMillis() - old.getTime();
            if (l < 1000 * 60) {// 60秒內
                resultStr = "刚刚";
            } else if (l < 1000 * 60 * 60) {// 60分内
                long min = l / (60 * 1000);
                resultStr = min + "分钟前";
            } else if (l < 1000 * 60 * 60 * 24) {// 一天内
                long hour = l / (1000 * 60 * 60);
                resultStr = hour + "小时前";
            } else {
                Calendar now = Calendar.getInstance();
                Calendar c = Calendar.getInstance();
                c.setTime(old);
                if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                    long hour = l / (1000 * 60 * 60);
                    long min = l / (60 * 1000);
                    if (hour > 0) {
                        resultStr = hour + "小时前";
                    } else if (min > 0) {
                        resultStr = min + "分钟前";
                    } else {
                        resultStr = "刚刚";
                    }
                } else if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    // Example: with today being the 10th, a post from the 9th gives "昨天" and one
                    // from the 3rd gives "7天前". A post from the 30th of the previous month fails
                    // the month check and falls through to "M月d日", or to "yyyy年M月d日" across a year
                    // boundary.
                    if (c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH) - 1) {
                        resultStr = "昨天";
                    } else {
                        resultStr = (now.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH)) + "天前";
                    }
                } else {
                    if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
                        resultStr = sdf.format(c.getTime());
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
                        resultStr = sdf.format(c.getTime());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, a string not in "yyyy-MM-dd HH:mm:ss" form included, prints the trace
            // and returns the original string unchanged.
            e.printStackTrace();
            resultStr = date;
        }
        return resultStr;
    }

    /**
     * A new listener is made on every bind, so the favor id and the 700 ms click timer start fresh
     * each time the row is bound.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {

        private SocialInfo socialInfo;
        private String favorId;
        private int dataPosition;
        private long lasttime = 0;

        public PopupItemClickListener(int dataPosition, SocialInfo socialInfo, String favorId) {
            this.socialInfo = socialInfo;
            this.favorId = favorId;
            this.dataPosition = dataPosition;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0:// 点击赞
                    //小于700毫秒 忽略重复点击点赞事件
                    if (System.currentTimeMillis() - lasttime >= 700) {
                        // lasttime starts at 0, so the first click always passes. Example: clicks
                        // at 10,000 and 10,500 ms leave the second one ignored, since 500 < 700.
                        lasttime = System.currentTimeMillis();
                        String socialId = socialInfo.getCdistributionid();
                        // The title, set in getView from hasDiged's result, decides between adding
                        // and removing the like, and favorId is sent with either call.
                        if ("赞".equals(actionitem.mTitle.toString())) {
                            //当前为“赞” -> 加赞
                            mPresenter.addFavorite(dataPosition, mSessionId, socialId, favorId);
                        } else {
                            //当前为“取消” -> 取消赞
                            mPresenter.deleteFavorite(dataPosition, mSessionId, socialId, favorId);
                        }
                    }
                    break;

                case 1:// 点击评论 -> 评论
                    String socialId = socialInfo.getCdistributionid();
                    // No ReCuserIdInfo is passed here, unlike the tap on another user's comment in
                    // getView.
                    mPresenter.openMessageBar(mSessionId, socialId, dataPosition, null);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The link-layout fields (urlImageIv, urlContentTv, urlBody) and the image-layout field
     * (multiImageView) stay null in holders created for the other layouts.
     */
    public class ViewHolder {
        public CircularImage headIv;
        public TextView nameTv;
        public TextView contentTv;
        public TextView adTv;
        public TextView timeTv;
        public TextView addressTv;
        public TextView urlTipTv;
        public TextView urlContentTv;
        public ImageView urlImageIv;
        public TextView deleteBtn;
        public ImageView snsBtn;
        public MultiImageView multiImageView;
        public LinearLayout digCommentBody;
        public LinearLayout urlBody;
        public LinearLayout digBody;
        public View digLine;
        public CustomListView digList;
        public AppNoScrollerListView commentList;
        public DigAdapter digAdapter;
        public CommentAdapter bbsAdapter;
    }

    /**
     * 跳转到该用户的朋友圈
     */
    private void gotoMySocialActivity(String userid, String username) {
        // The avatar click in getView always passes "" as the user name extra.
        Intent intent = new Intent(mContext, MySocialActivity.class);
        intent.putExtra("data", userid);
        intent.putExtra("key_intent_mysocial_usernikename", username);
        mContext.startActivity(intent);
    }

    /**
     * 弹出评论操作框（复制/删除）
     */
    private void showCommentDialog(final int position, final SocialInfo item, String curUserId, final ReviewInfo bbsItem) {
        // Copy is always offered, and delete is visible only when the comment's getCuserid equals
        // curUserId. The dialog is centred at 65% of the display width, for example 702 pixels on
        // a screen 1080 pixels wide.
        final Dialog dialog = new Dialog(mContext, R.style.im_phone_dialog);
        View contentView = View.inflate(mContext, R.layout.social_dialog_comment_delete, null);
        TextView copyTv = (TextView) contentView.findViewById(R.id.copyTv);
        copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Puts the comment's getCcnt text on the clipboard through the older
                // android.text.ClipboardManager API.
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(bbsItem.getCcnt());
                dialog.dismiss();

            }
        });

        TextView deleteTv = (TextView) contentView.findViewById(R.id.deleteTv);
        if (curUserId.equals(bbsItem.getCuserid())) {
            deleteTv.setVisibility(View.VISIBLE);
        } else {
            deleteTv.setVisibility(View.GONE);
        }
        deleteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String socialId = item.getCdistributionid();
                String commentId = bbsItem.getCreviewid();
                mPresenter.deleteComment(position, mSessionId, socialId, commentId);
                dialog.dismiss();
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.65); // 宽度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
