/*
 * Lets the user pick contacts from a friend list. Depending on the gchatType in the starting
 * intent, the picks then create a group or discussion, are invited into an existing room, receive
 * a forwarded message, or are handed back to the caller as a result. A ChooseMemberPresenter holds
 * the selection and the friend data and does the loading and sending. The activity passes it the
 * intent parameters once, on the first onResume. The presenter calls back through the
 * IChooseMemberAction methods to refill the list, update the confirm count, stop the refresh
 * spinner or close the screen. The selection is saved in the presenter before the search or
 * org-structure screens open, and validateView runs on every later resume.
 */
package com.solveren.weilian.plugins.im.ui.activity.gchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.sd.core.common.LruCacheManager;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.StringUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.AppConfig;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IChooseMemberAction;
import com.solveren.weilian.plugins.im.control.presenter.ChooseMemberPresenter;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.models.MessageBean;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.ui.activity.contactor.FilterFriendActvity;
import com.solveren.weilian.plugins.im.ui.activity.contactor.OrgStructureActivity;
import com.solveren.weilian.plugins.im.ui.adapter.ChooseFriendAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseMemberActivity extends IMActivity implements IChooseMemberAction {

    public static final String INTENT_FLAG_ = "intent_flag_has_orgstructure";
    public static final String INTENT_FLAG_HAS_ORGSTRUCTURE = "intent_flag_has_orgstructure";
    public static final String INTENT_FLAG_BACK_RESULT = "intent_flag_back_result";

    /**
     * Request code used with startActivityForResult when the org-structure screen is opened.
     */
    private static final int ACTIVITY_ORGSTRUCTURE_ACTION = 0x001;

    private ImageButton backBtn;
    private TextView rightTv;
    private TextView searchTV;
    private RelativeLayout orgLayout;
    private ListView listview;
    private PullRefreshLayout pullRefreshLayout;
    private ChooseFriendAdapter adapter;
    /**
     * Presenter that owns the chosen contacts and friend data; it is built in onCreate and
     * released with destory in onDestroy.
     */
    private ChooseMemberPresenter helper;
    /**
     * Defaults to ACTIVITY_GCHAT_CREATE_GROUP when the starting intent carries no "gchatType".
     */
    private int gchatType = IMApplication.ACTIVITY_GCHAT_CREATE_GROUP;
    private String loginJid;
    /**
     * Set after the first onResume, so the intent is read and friends are loaded only once; later
     * resumes only call validateView.
     */
    private boolean inited = false;
    /**
     * Time of the last accepted confirm tap, used to drop repeats within 1000 ms; starting at 0
     * lets the first tap through.
     */
    private long clicktime = 0;
    private String roomJid;
    private String roomName;
    //转发用
    private MessageBean msgbean;
    /**
     * When false, both the search entry and the org-structure entry are hidden, whatever the
     * outer-org flag says.
     */
    private boolean isHasOrgstructure = true;

    /**
     * Starts in return-result mode (ACTIVITY_GCHAT_FORWARD_SOCIAL) with the org-structure entry and
     * search hidden; the datas list is shown as already chosen.
     */
    public static Intent newIntent2Social(Context context, ArrayList<ContactorVO> datas) {
        Intent intent = new Intent(context, ChooseMemberActivity.class);
        intent.putExtra(INTENT_FLAG_HAS_ORGSTRUCTURE, false);
        intent.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_FORWARD_SOCIAL);
        intent.putExtra("datas", datas);
        return intent;
    }

    /**
     * Return-result mode (ACTIVITY_GCHAT_FRIENDS_SHARE) with nothing preselected, which also
     * clears the cached selection in initial().
     */
    public static Intent newIntent2Share(Context context) {
        Intent intent = new Intent(context, ChooseMemberActivity.class);
        intent.putExtra(INTENT_FLAG_HAS_ORGSTRUCTURE, false);
        intent.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_FRIENDS_SHARE);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_choose_member);
        getWindow().setBackgroundDrawable(null);
        // The presenter must exist before the first onResume, because initial() passes it the
        // params and reads its friend data.
        helper = new ChooseMemberPresenter(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (helper != null) {
            helper.destory();
        }

        // Resets the process-wide property stored under the key "false" back to "false" whenever
        // it holds any non-empty value.
        String forwardstate = WeiLian.getProperty("false");
        if (!TextUtils.isEmpty(forwardstate)) {
            WeiLian.setProperty("false", "false");
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!inited) {
            initial();
            inited = true;
        } else {
            if (helper != null) {
                helper.validateView();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        initLayout();
        initEvents();
    }

    private void initLayout() {
        backBtn = (ImageButton) findViewById(R.id.tv_title_bar_left);
        rightTv = (TextView) findViewById(R.id.tv_title_bar_right);

        searchTV = (TextView) findViewById(R.id.im_search_edit);
        orgLayout = (RelativeLayout) findViewById(R.id.im_choose_member_organize);
        listview = (ListView) findViewById(R.id.im_choose_member_listview);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.im_group_swiperefresh_Layout);

        // 组织架构名称
        String organiseRootName = AppConfig.getSpindleEnterpriseName();
        // A null or empty enterprise name becomes "", so the org title shows blank.
        if (TextUtils.isEmpty(organiseRootName)) {
            organiseRootName = "";
        }
        TextView titleName = (TextView) findViewById(R.id.im_choose_member_organize_title);
        titleName.setText(organiseRootName);
    }

    private void initEvents() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orgLayout.setOnClickListener(clickListener);
        searchTV.setOnClickListener(clickListener);
        rightTv.setOnClickListener(clickListener);
        listview.setOnItemClickListener(itemClickListener);
        pullRefreshLayout.setOnRefreshListener(refreshListener);
    }

    private void initial() {
        loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
        // Expanded to a full JID so it can be compared with FriendVO.userJid when the user tries
        // to select themselves.
        loginJid = SEIMSdkHelper.getFullJid(loginJid);
        gchatType = getIntent().getIntExtra("gchatType", IMApplication.ACTIVITY_GCHAT_CREATE_GROUP);
        roomJid = getIntent().getStringExtra("roomJid");
        roomName = getIntent().getStringExtra("roomName");
        msgbean = (MessageBean) getIntent().getSerializableExtra("chat.forward.ser");
        isHasOrgstructure = getIntent().getBooleanExtra(INTENT_FLAG_HAS_ORGSTRUCTURE, true);
        @SuppressWarnings("unchecked")
        ArrayList<ContactorVO> datas = (ArrayList<ContactorVO>) getIntent().getSerializableExtra("datas");
        if (helper != null) {
            helper.setParams(loginJid, roomJid, roomName, gchatType);
            // A non-empty preselection goes to the presenter; otherwise the shared LruCacheManager
            // entry under CHOOSE_CONTACOTOR_CACHE_KEY is removed.
            if (datas != null && datas.size() > 0) {
                helper.setInitSelectedContactors(datas);
            } else {
                LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
            }
        }

        // 是否外组织，是外组织隐藏组织架构入口
        if (WeiLian.getProperty("isOuter_" + loginJid).equals("true")) {
            orgLayout.setVisibility(View.GONE);
        } else {
            orgLayout.setVisibility(View.VISIBLE);
        }

        // This check runs after the outer-org one, so a false flag hides the org entry even for
        // users who are not outer-org.
        if (!isHasOrgstructure) {
            searchTV.setVisibility(View.GONE);
            orgLayout.setVisibility(View.GONE);
        }

        pullRefreshLayout.setTargetAbsListView(listview);

        // data
        List<FriendVO> templist = new ArrayList<>();
        if (helper != null) {
            templist.addAll(helper.getFriendsDatas());
        }
        adapter = new ChooseFriendAdapter(this, templist);
        listview.setAdapter(adapter);

        if (helper != null) {
            // Shows the preselected count on the confirm view before loadFriends is called.
            updateBtnCount(helper.getInitSelectedContactors());
            // 加载数据
            helper.loadFriends();
            String isouter = WeiLian.getProperty("isOuter_" + loginJid);
            // checkEmployee runs only when no outer-org flag is stored yet for this JID;
            // refreshFixedSource applies the same visibility rule again when the presenter calls
            // it.
            if (TextUtils.isEmpty(isouter)) {
                helper.checkEmployee();
            }
        }
    }

    /**
     * Example: three chosen contacts give "确定(3)"; zero chosen clears the confirm text entirely.
     */
    private void updateBtnCount(List<ContactorVO> data) {
        int count = data.size();
        if (count > 0) {
            rightTv.setText("确定(" + count + ")");
        } else {
            rightTv.setText("");
        }
    }

    private void go2LocalSearchActivity() {
        if (helper != null) {
            // The current selection is saved in the presenter before leaving. The filterable
            // friend list is then opened in checkable mode, without waiting for a result.
            helper.saveSelectContactors();
        }
        Intent t = new Intent();
        t.setClass(this, FilterFriendActvity.class);
        t.putExtra("checkable", true);
        startActivity(t);
    }

    private void go2OrgStructureActivity() {
        if (helper != null) {
            // Same save step, but this screen is opened for a result under
            // ACTIVITY_ORGSTRUCTURE_ACTION.
            helper.saveSelectContactors();
        }
        Intent t = new Intent();
        t.setClass(this, OrgStructureActivity.class);
        t.putExtra("checkable", true);
        startActivityForResult(t, ACTIVITY_ORGSTRUCTURE_ACTION);
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (helper != null) {
                // A pull reloads the friends; the spinner stops when the presenter calls
                // refreshEnd.
                helper.loadFriends();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<FriendVO> templist = adapter.getList();
            if (templist != null) {
                FriendVO fvo = templist.get(position);
                // The tapped friend's checkable flag is passed to chooseOtherMember as its current
                // state; in ACTIVITY_GCHAT_FORWARD_SOCIAL mode an extra true argument is passed as
                // well.
                boolean state = fvo.checkable;
                // Compares against the full login JID built in initial(); picking oneself only
                // shows a toast.
                if (loginJid.equals(fvo.userJid)) {
                    ToastUtils.displayToast(getApplicationContext(), "不能选择自己");
                } else {
                    if (helper != null) {
                        if (gchatType == IMApplication.ACTIVITY_GCHAT_FORWARD_SOCIAL) {
                            helper.chooseOtherMember(state, fvo, true);
                        } else {
                            helper.chooseOtherMember(state, fvo);
                        }
                    }
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == orgLayout) {
                go2OrgStructureActivity();
            } else if (v == searchTV) {
                go2LocalSearchActivity();
            } else if (v == rightTv) {
                // Confirm needs a network and an authenticated IM session, then drops taps too
                // close together. Example: a tap accepted at t=5000 ms sets clicktime. A tap at
                // 5800 is ignored because 800 ≤ 1000, and one at 6100 is accepted. Ignored taps do
                // not move clicktime.
                if (checkNetAndAuthority()) { // 网络与登录状态校验
                    if (System.currentTimeMillis() - clicktime > 1000) {
                        clicktime = System.currentTimeMillis();
                        confirmBtnHander();
                    }
                }
            }
        }
    };

    //--------------------------------------------------------------------------------------
    @Override
    public void hideInnerDialog() {
        hideLoadDialog();
    }

    @Override
    public void updateRequestList() {
        // Copies the presenter's friend list into the adapter, then recounts the confirm text from
        // getDatasource, the current selection.
        List<FriendVO> templist = new ArrayList<>();
        if (helper != null) {
            templist.addAll(helper.getFriendsDatas());
        }
        adapter.setDataSource(templist);
        if (helper != null) {
            updateBtnCount(helper.getDatasource());
        }
    }

    @Override
    public void refreshFixedSource() {
        // Applies the same per-JID outer-org rule as initial() to the org entry, but does not
        // re-apply the isHasOrgstructure hiding.
        if (helper != null) {
            // 是否外组织，是外组织隐藏组织架构入口
            if (WeiLian.getProperty("isOuter_" + loginJid).equals("true")) {
                orgLayout.setVisibility(View.GONE);
            } else {
                orgLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshEnd() {
        // Stops the pull spinner 200 ms after the presenter reports the end, not at once.
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshLayout.setRefreshing(false);
            }
        }, 200l);
    }

    @Override
    public void go2GChatAndFinish(String userJid, String userName) {
        // Opens the new room's chat before closing this picker.
        go2GChatActivity(userJid, userName);
        finish();
    }

    @Override
    public void finishWindow() {
        finish();
    }

    private void confirmBtnHander() {
        // The branch comes from the gchatType read in initial(); any type not listed does nothing.
        switch (gchatType) {
            case IMApplication.ACTIVITY_GCHAT_CREATE_GROUP: {
                // Both create branches pass the same placeholder for the first two createGroup
                // arguments and differ only in the final boolean.
                showLoadDialog("正在努力创建中...");
                String groupname = "未命名";
                if (helper != null) {
                    helper.createGroup(groupname, groupname, true);
                }
            } break;
            /*
             * 创建
             */
            case IMApplication.ACTIVITY_GCHAT_CREATE_DISCUSS: {
                showLoadDialog("正在努力创建中...");
                String name = "未命名";
                if (helper != null) {
                    helper.createGroup(name, name, false);
                }
            } break;

            /*
             * 邀请进群
             */
            case IMApplication.ACTIVITY_GCHAT_INVITE_GROUP_MEMBER:
            case IMApplication.ACTIVITY_GCHAT_INVITE_DISCUSS_MEMBER: {
                // Invite-group and invite-discussion share one path, using the roomJid and
                // roomName taken from the intent.
                showLoadDialog("正在为您邀请好友...");
                if (helper != null) {
                    helper.inviteGroupMember(roomJid, roomName);
                }
            } break;

            /*
             * 转发
             */
            case IMApplication.ACTIVITY_GCHAT_FORWARDMSG: {
                if (helper != null) {
                    // Sends one copy to each chosen contact. A msgbean whose getCmType is 2 goes
                    // through the image path, and any other type sends its getCmBody text. If
                    // msgbean fails StringUtils.notEmpty, nothing is sent, but the screen still
                    // closes.
                    List<ContactorVO> volist = helper.getDatasource();
                    for (int i = 0; i < volist.size(); i++) {
                        ContactorVO vo = volist.get(i);
                        if (StringUtils.notEmpty(msgbean)) {
                            if (msgbean.getCmType() == 2) {
                                helper.sengforwardimage(msgbean, vo.userJid, vo.name);
                            } else {
                                helper.sendforwardMessage(msgbean.getCmBody(), vo.userJid, vo.name);
                            }
                        }
                    }
                    finish();
                }
            } break;

            case IMApplication.ACTIVITY_GCHAT_FORWARD_SOCIAL:
            case IMApplication.ACTIVITY_GCHAT_FRIENDS_SHARE: {
                // The selection is copied into a new ArrayList, put as a Serializable extra under
                // INTENT_FLAG_BACK_RESULT and returned with RESULT_OK.
                List<ContactorVO> volist = helper.getDatasource();
                Intent intent = new Intent();
                intent.putExtra(INTENT_FLAG_BACK_RESULT, new ArrayList<ContactorVO>(volist));
                setResult(RESULT_OK, intent);
                finish();
            } break;

            default:
                break;
        }
    }

    public void go2GChatActivity(String userJid, String userName) {
        // Any type other than ACTIVITY_GCHAT_CREATE_DISCUSS opens a persistent room; that one opens a
        // temporary one.
        Boolean isPersistent = true;
        if (gchatType == IMApplication.ACTIVITY_GCHAT_CREATE_DISCUSS) {
            isPersistent = false;
        } else if (gchatType == IMApplication.ACTIVITY_GCHAT_CREATE_GROUP) {
            isPersistent = true;
        }
        // Uses the same extra keys as GroupActivity when it opens IMChatActivity: userJid,
        // userNamae and isPersistent.
        Intent t = new Intent();
        t.setClass(this, IMChatActivity.class);
        t.putExtra("userJid", userJid);
        t.putExtra("userNamae", userName);
        t.putExtra("isPersistent", isPersistent);
        startActivity(t);
    }

    public boolean checkNetAndAuthority() {
        // Returns true only when the network is available and SEIMSdk reports authenticated.
        // Otherwise a toast names the failed check, with the network checked first.
        boolean flag = false;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.displayToast(this, "当前网络异常，请检测网络连接");
        } else if (!SEIMSdk.isAuthenticated()) {
            ToastUtils.displayToast(this, "当前处于离线状态，请重新登录");
        } else {
            flag = true;
        }
        return flag;
    }
}
