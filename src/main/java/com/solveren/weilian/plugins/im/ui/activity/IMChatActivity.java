/*
 * Runs the chat screen for one-to-one and group conversations: it loads message history from the
 * IM SDK in pages, shows it in a list, and sends text, location, image and voice messages. History
 * arrives through loadMessageList's callback into notifyDataRefresh, which turns each SEIMMessage
 * into a MessageBean, drops ids already held in maplist, sorts the rows and hands them to
 * ChatListAdapter. EventBus events, handled on the main thread, trigger reloads, uploads of
 * pending files, contact-name updates or closing the screen. Images and voice go through sengimage
 * as a file-transfer request; the transfer event that follows uploads the file by HTTP and sends
 * the final message. initView must run before initListener, because the adapter listener is set on
 * an adapter that initial() creates.
 */
package com.solveren.weilian.plugins.im.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sd.core.common.LruCacheManager;
import com.solveren.common.utils.StringUtils;
import com.solveren.emoji.EmojiKeyboard;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.cache.memory.RoomInfoMemoryCache;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMUCUser;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.mis.MISActivity;
import com.solveren.mis.PhotoViewActivity;
import com.solveren.mis.utils.FileUtils;
import com.solveren.util.http.HttpException;
import com.solveren.util.http.HttpUtils;
import com.solveren.util.http.RequestParams;
import com.solveren.util.http.ResponseInfo;
import com.solveren.util.http.callback.RequestCallBack;
import com.solveren.util.http.client.HttpRequest;
import com.solveren.weilian.AppDatas;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.common.Params;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.ui.activity.person.UserInfoActivity;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.demo.ui.RecyclerTabMainActivity;
import com.solveren.weilian.demo.ui.TabMainActivity;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.MessageBean;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.event.IMMessageEvent;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPVideoActivity;
import com.solveren.weilian.plugins.im.ui.activity.contactor.ContactorDetailActivity;
import com.solveren.weilian.plugins.im.ui.activity.gchat.ChooseMemberActivity;
import com.solveren.weilian.plugins.im.ui.activity.gchat.IMRoomemberActivity;
import com.solveren.weilian.plugins.im.ui.adapter.ChatListAdapter;
import com.solveren.weilian.plugins.im.utils.AudioRecorder;
import com.solveren.weilian.plugins.im.utils.EmojiFilter;
import com.solveren.weilian.plugins.im.utils.MediaManager;
import com.solveren.weilian.plugins.im.widgets.ListViewItemClickListener;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;
import com.solveren.weilian.plugins.map.activitys.LocationActivity;
import com.solveren.weilian.plugins.map.activitys.UserLocaActivity;
import com.solveren.weilian.plugins.map.beans.LocationInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面（单聊与群聊）
 */
public class IMChatActivity extends NetworkBaseActivity implements OnClickListener {

    /**
     * Request codes for startActivityForResult: 1 is the multi-image picker, 2 the camera, 3 the
     * photo preview and 4 the location picker. onActivityResult treats any code other than 1, 2
     * and 3 as a location result.
     */
    private static final int REQUEST_IMAGE = 1;
    /**
     * Bundle key under which a MessageBean is passed to the member chooser when a message is
     * forwarded.
     */
    public static final String SER_KEY = "chat.forward.ser";

    /**
     * photo() sets this just before it launches the camera, and the camera result reads it; an
     * empty value means no capture is pending.
     */
    private String tmpCaptureFileAbsolutePath = "";

    private PullRefreshLayout pullRefreshLayout;
    private ListView MsgListView;
    private Button chatSendBtn, chatExtraBtn, chatDddFaceBtn, switchVoiceBtn;

    private EditText messageInput = null;
    private EmojiKeyboard emojiBodyLayout;
    private LinearLayout functionBodyLayout;
    private InputMethodManager mInputMethodManager;
    private TitleHeaderBar titleBar;

    /**
     * Rows backing the list adapter; every change is followed by a sort and an adapter refresh.
     */
    private List<MessageBean> chatMessageBeans = new ArrayList<MessageBean>();
    private ChatListAdapter messageListAdapter;
    /**
     * Message ids already turned into rows. It is checked before each add, so pages that overlap
     * never produce duplicate rows. It is always cleared together with chatMessageBeans.
     */
    private Map<String, SEIMMessage> maplist = new HashMap<String, SEIMMessage>();
    /**
     * Numeric user ids whose name or avatar was missing from the contact cache. onResume and
     * notifyDataRefresh fill it, and syncContactorDetail requests their details.
     */
    private List<Long> needDetailUserIdList = new ArrayList<Long>();
    private ArrayList<String> paths = new ArrayList<String>();
    private Button  btnVoiceBtn; // 语音录制按钮
    /**
     * targetJid keys the whole conversation, including the unsent draft, which is stored as a
     * property under targetJid followed by "@#".
     */
    private String targetJid, targetUserVoipAccount = "", roomName = "";
    /**
     * Starts as true; the intent extra and, for groups, the cached room info in onNewIntent can
     * override it. Every outgoing message copies it.
     */
    private Boolean isPersistent = true;
    private String nickName = "";
    /**
     * loadOld is set while a pull-to-refresh loads older rows, so the refresh spinner is closed
     * when the result arrives.
     */
    private boolean loadOld = false;
    /**
     * Set when a fetch returns fewer rows than loadSize, meaning no older history is left.
     */
    private boolean loadOldEnd = false;
    /**
     * When true, the next non-empty fetch replaces all rows instead of merging into them; it is
     * cleared once used.
     */
    private boolean refreshData = false;
    private boolean newMsgCome = false;
    /**
     * Page size for history queries.
     */
    private int loadSize = 20;
    /**
     * Shared flag read when the file-transfer event uploads a file: 0 for images sends
     * zipImage=true, 1 for voice sends false. Each send path sets it just before calling
     * sengimage.
     */
    private int Updatestate = 1;
    private String fileName = "";
    private PopupWindow popupWindow;
    // 录音 相关
    private Dialog dialog;
    private ImageView dialog_img;
    private AudioRecorder mr;
    private TextView dialogTextView, takephoto, takecamera, takevoice, takevideo,
            takerecord, takelocation;
    private View animView;
    /**
     * Recording limit in seconds, checked by the polling thread; 0 would disable the limit.
     */
    private static int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
    /**
     * Recordings shorter than this many seconds are discarded on release.
     */
    private static int MIX_TIME = 1; // 最短录制时间，单位秒
    /**
     * Static amplitude and elapsed time, written by the recording thread and read on the UI
     * thread.
     */
    private static double voiceValue = 0.0; // 麦克风获取的音量值
    private static float recodeTime = 0.0f; // 录音的时间
    private float downY;
    private Long filelength;
    /**
     * Recording states. RECODE_STATE is static, so it is shared by every instance of this screen.
     */
    private static int RECORD_NO = 0; // 不在录音
    private static int RECORD_ING = 1; // 正在录音
    private static int RECODE_ED = 2; // 完成录音
    private static int RECODE_STATE = 0; // 录音的状态
    private boolean isRoom = false;

    /**
     * 消息目标-好友聊天
     */
    private final static int gofriendInfo = 0;
    /**
     * 消息目标-用户头像
     */
    private final static int gouserInfo = 2;
    /**
     * 重新发送消息
     */
    private final static int resendMsg = 1;
    private final static int resCall = 3;
    private final static int playloaclvoice = 4;
    private final static int playremotevoice = 5;
    private final static int forward = 6;
    private final static int golocalation = 7;
    private Thread recordThread;
    /**
     * Set when the polling handler hits the time limit, so the next finger release still stops and
     * sends the recording even though the state has already left RECORD_ING.
     */
    private Boolean sendvoice = false;
    private ClipboardManager mClipboard = null;
    /**
     * Only the first onResume resolves the title from the contact cache; later resumes only
     * reapply the remark.
     */
    private Boolean loadResume = true;
    /**
     * Cleared during pull-to-refresh so loading older rows keeps the list where it is; set again
     * by each incoming message event.
     */
    private Boolean scrolbottom = true;
    private String customer = "";
    /**
     * Simple class name passed to ContactorManager with each detail request.
     */
    private String sourceName = "";

    private final static int TAKE_PICTURE = 2;
    private final static int COMPRESS_PICTURE = 3;
    private final static int GET_lOCATION = 4;
    /**
     * Location fields filled from the LocationActivity result and copied into the next location
     * message.
     */
    private String building = "", street = "";
    private double latitude = 0, longitude = 0;
    private boolean hasLav = true;
    private String city = "";
    /**
     * When empty, goBack opens the main tab screen before finishing; otherwise it only finishes.
     */
    private String finishtype = "";

    /**
     * 下拉刷新的listener
     */
    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadOld = true;
            scrolbottom = false;
            loadMessageList(chatMessageBeans.size(), loadSize);
            refreshEnd();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        initView();
        ContactorManager.getInstance().init(this.getApplicationContext());
    }

    /**
     * True when the jid equals either configured customer-service property or the fixed helper
     * jid. Such chats show the title 客服 and hide the "more" action. tjid must not be null, since
     * equals is called on it.
     */
    private boolean checkServer(String tjid) {
        if(tjid.equals(WeiLian.getProperty("customer"))
                || tjid.equals(WeiLian.getProperty("customerCrm"))
                || tjid.equals("c_helper@chat.example")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Params.curChatJid = targetJid;
        String editText = WeiLian.getProperty(targetJid + "@#");
        if (!TextUtils.isEmpty(editText)) {
            messageInput.setText(editText);
            // This second setText replaces the plain draft with a spannable in which face codes
            // are drawn as images at 0.8 scale.
            messageInput.setText(Params.getInstance().convertNormalStringToSpannableString(
                    getApplicationContext(), editText, 0.8f));
        }
        if (loadResume) {
            loadResume = false;
            isRoom = SEIMSdkHelper.isRoomJid(targetJid);
            if (isRoom) {
                titleBar.setTitleText(roomName);
            } else {
                // Title priority for a single chat: remark name, then contact name, then the user
                // part of the jid; service jids always show 客服.
                HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
                if (map != null && map.containsKey(targetJid)) {
                    ContactorVO cvo = map.get(targetJid);
                    if (cvo != null) {
                        if (!TextUtils.isEmpty(cvo.remarkName)) {
                            nickName = cvo.remarkName;
                        }
                        if (TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(cvo.name)) {
                            nickName = cvo.name;
                        }
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = SEIMSdkHelper.getUserNameByJid(targetJid);
                        }
                        if (StringUtils.notEmpty(targetJid)) {
                            if (checkServer(targetJid)) {
                                nickName = "客服";
                                titleBar.getRightTextView().setVisibility(View.GONE);
                            }
                        }
                        // Keeps the VoIP account from the cache, so the voice and video call
                        // buttons dial the right account.
                        targetUserVoipAccount = cvo.voipAccount;
                        titleBar.setTitleText(nickName);
                        RemarkManager.getInstance().remarkLoad(targetJid, titleBar.getTitleTextView());
                    }
                } else {
                    // No cache entry: the user part of the jid is parsed as a Long and queued for
                    // a detail request. A non-numeric user part throws NumberFormatException here.
                    needDetailUserIdList.clear();
                    if (StringUtils.notEmpty(targetJid)){
                        if (!checkServer(targetJid)) {
                            Long normalUser = Long.parseLong(SEIMSdkHelper.getUserNameByJid(targetJid));
                            needDetailUserIdList.add(normalUser);
                            syncContactorDetail();
                        }
                    }
                }
            }
        } else {
            // Later resumes only reapply the remark name, in case it changed on another screen.
            RemarkManager.getInstance().remarkLoad(targetJid, titleBar.getTitleTextView());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInputWindow(true);
        MediaManager.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (functionBodyLayout.getVisibility() == View.VISIBLE) {
                functionBodyLayout.setVisibility(View.GONE);
                return true;
            } else if (emojiBodyLayout.getVisibility() == View.VISIBLE) {
                emojiBodyLayout.setVisibility(View.GONE);
                return true;
            } else {
                goBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (functionBodyLayout.getVisibility() == View.VISIBLE) {
                setFunctionBodyLayoutVisible(false);
                return true;
            } else if (emojiBodyLayout.getVisibility() == View.VISIBLE) {
                setEmojiBodyLayoutVisible(false);
                return true;
            } else {
                Object obj = switchVoiceBtn.getTag();
                if (obj != null) {
                    String recordMode = (String) obj;
                    if ("on".equals(recordMode)) {
                        switchVoiceBtn.setTag("");
                        switchVoiceBtn.setBackgroundResource(R.drawable.im_chat_sendvoice);
                        switchVoiceBtn.setVisibility(View.VISIBLE);
                        btnVoiceBtn.setVisibility(View.GONE);
                        messageInput.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
            }

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initLayout();
        EventBus.getDefault().register(this);
        // Extras read: "userNamae" (room or friend name), "userJid", "isPersistent",
        // "voip_account" and "finishtype".
        roomName = getIntent().getStringExtra("userNamae");
        isPersistent = getIntent().getBooleanExtra("isPersistent", isPersistent);
        targetJid = getIntent().getStringExtra("userJid");
        targetUserVoipAccount = getIntent().getStringExtra("voip_account");
        finishtype = getIntent().getStringExtra("finishtype");
        initial();
        initListener();
    }

    private void initLayout() {
        // Looks up the views and sends taps on the buttons and function-panel entries to onClick.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        switchVoiceBtn = (Button) findViewById(R.id.btn_switchvoice);// 底部添加最左侧图片
        btnVoiceBtn = (Button) findViewById(R.id.chat_voice);
        chatSendBtn = (Button) findViewById(R.id.chat_sendbtn);
        chatExtraBtn = (Button) findViewById(R.id.chat_extra);
        emojiBodyLayout = (EmojiKeyboard) findViewById(R.id.emoji_body_layout);
        functionBodyLayout = (LinearLayout) findViewById(R.id.function_body_layout);
        takephoto = (TextView) findViewById(R.id.chat_add_photoframe);
        takecamera = (TextView) findViewById(R.id.chat_add_camera);
        takevoice = (TextView) findViewById(R.id.chat_add_voice);
        takevideo = (TextView) findViewById(R.id.chat_add_video);
        takerecord = (TextView) findViewById(R.id.chat_add_record);
        takelocation = (TextView) findViewById(R.id.chat_add_location);
        MsgListView = (ListView) findViewById(R.id.chat_list);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.im_chat_swiperefresh_Layout);
        // Row taps are not handled by the ListView; they arrive through the adapter listener
        // instead.
        MsgListView.setOnItemClickListener(null);
        pullRefreshLayout.setOnRefreshListener(refreshListener);
        //初始化其它控件，并设置监听
        messageInput = (EditText) findViewById(R.id.chat_content);
        chatDddFaceBtn = (Button) findViewById(R.id.chat_add_face);
        chatDddFaceBtn.setOnClickListener(this);
        switchVoiceBtn.setOnClickListener(this);
        chatSendBtn.setOnClickListener(this);
        chatExtraBtn.setOnClickListener(this);
        takevideo.setOnClickListener(this);
        takephoto.setOnClickListener(this);
        takecamera.setOnClickListener(this);
        takevoice.setOnClickListener(this);
        takelocation.setOnClickListener(this);
    }

    /**
     * 有关数据初始化
     */
    private void initial() {
        customer = WeiLian.getProperty("customer");
        sourceName = getClass().getSimpleName();
        refreshData = true;
        // A non-empty room name wins; otherwise service jids show 客服 and other jids show the user
        // part of the jid.
        if (StringUtils.notEmpty(roomName)) {
            titleBar.setTitleText(roomName);
        } else if (StringUtils.notEmpty(targetJid)) {
            if (checkServer(targetJid)) {
                titleBar.setTitleText("客服");
                titleBar.getRightTextView().setVisibility(View.GONE);
            } else {
                titleBar.setTitleText(SEIMSdkHelper.getUserNameByJid(targetJid));
            }
        } else {
            titleBar.setTitleText(SEIMSdkHelper.getUserNameByJid(targetJid));
        }

        if (SEIMSdkHelper.isRoomJid(targetJid)) {
            joinRoom();
            titleBar.setRightViewImageRes(R.drawable.im_skin_icon_groupdetail);
            SEIMSdk.getInstance().updateMessageSessionStatusByUserJidAndCategory(targetJid, 32);
            Log4j.debug("~~~~~ setMessageStatusRead targetJid=" + targetJid + " for discussion mssage");
            SEIMSdk.getInstance().setMessageStatusRead(targetJid, 32);
            SEIMSdk.getInstance().cleanNotificationByUserJid(targetJid, 32);
        } else {
            if (checkServer(targetJid)) {
                titleBar.getRightTextView().setVisibility(View.GONE);
            } else {
                titleBar.getRightTextView().setVisibility(View.VISIBLE);
                titleBar.getRightTextView().setText("更多");
            }
            // For single chats the same "userNamae" extra becomes the friend nickname attached to
            // outgoing messages.
            nickName = getIntent().getStringExtra("userNamae");

            // Customer-service entry: hides "more" and, when a business type is given, sends the
            // hidden business init message.
            boolean isCustomer = getIntent().getBooleanExtra("isCustomer", false);

            if (isCustomer) {
                titleBar.getRightTextView().setVisibility(View.GONE);
                String btype = getIntent().getStringExtra("biztype");
                String bid = getIntent().getStringExtra("bizid");
                if (!TextUtils.isEmpty(btype)) {
                    sendH5CustomInitMessage(btype, bid);
                }
            }

            SEIMSdk.getInstance().updateMessageSessionStatusByUserJidAndCategory(targetJid, 8);
            Log4j.debug("~~~~~ setMessageStatusRead targetJid=" + targetJid + " for friendsChat mssage");
            SEIMSdk.getInstance().setMessageStatusRead(targetJid, 8);
            SEIMSdk.getInstance().cleanNotificationByUserJid(targetJid, 8);
        }

        loadMessageList(0, loadSize);
        // A new intent keeps the adapter, and with it the row listener set in initListener().
        if (messageListAdapter == null) {
            messageListAdapter = new ChatListAdapter(this, chatMessageBeans);
        }
        MsgListView.setAdapter(messageListAdapter);
        SEIMSdk.getInstance().setCurrentChatUserJid(targetJid);
    }

    /**
     * 初始化控件的监听
     */
    private void initListener() {
        // 界面弹出后，点击上面的空白区域，关闭输入法和表情布局
        pullRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (functionBodyLayout.getVisibility() == View.VISIBLE) {
                    functionBodyLayout.setVisibility(View.GONE);
                } else if (emojiBodyLayout.getVisibility() == View.VISIBLE) {
                    emojiBodyLayout.setVisibility(View.GONE);
                } else {
                    hideSoftInputWindow(true);
                    return false;
                }
                return true;
            }
        });
        // 界面弹出后，点击上面的空白区域，关闭输入法和表情布局
        MsgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (functionBodyLayout.getVisibility() == View.VISIBLE) {
                    functionBodyLayout.setVisibility(View.GONE);
                } else if (emojiBodyLayout.getVisibility() == View.VISIBLE) {
                    emojiBodyLayout.setVisibility(View.GONE);
                } else {
                    hideSoftInputWindow(true);
                    return false;
                }
                return true;
            }
        });
        /** 表情键盘选择监听 **/
        emojiBodyLayout.setEventListener(new EmojiKeyboard.EventListener() {
            @Override
            public void onEmojiSelected(String res) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Params
                        .getInstance().getFaceMap().get(res).intValue());
                int rawHeigh = bitmap.getHeight();
                int rawWidth = bitmap.getHeight();
                float heightScale = 0.8f;
                float widthScale = 0.8f;
                Matrix matrix = new Matrix();
                matrix.postScale(heightScale, widthScale);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
                ImageSpan imageSpan = new ImageSpan(IMChatActivity.this, newBitmap);
                SpannableString spannableString = new SpannableString(res);
                // The span covers the code from '[' through ']' inclusive, so the whole code is
                // drawn as one image.
                spannableString.setSpan(imageSpan, res.indexOf('['), res.indexOf(']') + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int position = messageInput.getSelectionStart();
                messageInput.getText().insert(position, spannableString);
            }

            @Override
            public void onBackspace() {
                // Deletes as a unit, so a face code is not left half-removed.
                EmojiKeyboard.backspace(messageInput);
            }
        });
        // 不记录最后选择的表情tab
        emojiBodyLayout.setRecordLastTabIndex(false);
        /** 文本录入框TextWatcher **/
        messageInput.addTextChangedListener(new TextWatcher() {
            // Each change saves the draft that onResume restores. Non-empty text leaves voice mode
            // and swaps the extra button for send; empty text swaps them back.
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                WeiLian.setProperty(targetJid + "@#", s.toString());
                if (s.length() > 0) {
                    switchVoiceBtn.setVisibility(View.VISIBLE);
                    btnVoiceBtn.setVisibility(View.GONE);
                    messageInput.setVisibility(View.VISIBLE);
                    chatSendBtn.setVisibility(View.VISIBLE);
                    chatExtraBtn.setVisibility(View.GONE);
                } else {
                    chatSendBtn.setVisibility(View.GONE);
                    chatExtraBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        /** 文本录入框点击事件 **/
        messageInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                setEmojiBodyLayoutVisible(false);
                setFunctionBodyLayoutVisible(false);
                hideSoftInputWindow(false);
                return false;
            }
        });
        /** 按住说话开始 **/
        btnVoiceBtn.setOnTouchListener(new OnTouchListener(){
            // Hold-to-talk. Down starts a new recorder and the polling thread, unless the stored
            // call state is "true". Moving up cancels, moving back resumes, and up stops the
            // recorder, then discards, deletes or sends the file.
            public boolean onTouch(View v, MotionEvent event){
                String callstate = WeiLian.getProperty("false");
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        MediaManager.stop();
                        if (!TextUtils.isEmpty(callstate) && callstate.equals("true")){
                            showWarnToast("通话中   请结束通话后再试");
                        }else {
                            // Ignores a second down while a recording is in progress.
                            if (RECODE_STATE != RECORD_ING){
                                downY = event.getY();
                                // Each recording is named by its own timestamp.
                                voicename = "voc" + System.currentTimeMillis();
                                mr = new AudioRecorder(voicename);
                                RECODE_STATE = RECORD_ING;
                                showVoiceDialog(0); // 按下开始录音
                                try{
                                    // If start fails, the exception is only printed; the state is
                                    // already RECORD_ING and the polling thread still starts.
                                    mr.start();
                                }catch (IOException e){
                                    e.printStackTrace();
                                }
                                mythread();
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (TextUtils.isEmpty(callstate) || callstate.equals("false")){
                            float moveY = event.getY();
                            // The gap between 20 and 50 px keeps the last choice. With downY 500:
                            // moveY 440 gives 60 and cancels, moveY 485 gives 15 and resumes, and
                            // moveY 470 gives 30 and changes nothing.
                            if (downY - moveY > 50){
                                isCanceled = true;
                                showVoiceDialog(1); // 上滑取消录音
                            }
                            if (downY - moveY < 20){
                                isCanceled = false;
                                showVoiceDialog(0); // 恢复录音提示
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (TextUtils.isEmpty(callstate) || callstate.equals("false")){
                            // sendvoice lets a release after the time limit still finish the
                            // recording that the handler left open.
                            if (RECODE_STATE == RECORD_ING || sendvoice){
                                RECODE_STATE = RECODE_ED;
                                sendvoice = false;
                                if (dialog.isShowing()){
                                    dialog.dismiss(); // 松开结束录音
                                }
                                try{
                                    mr.stop();
                                    voiceValue = 0.0;
                                }catch (IOException e){
                                    e.printStackTrace();
                                }
                                // Example: a release after 0.8 s is under the 1 s minimum, so
                                // nothing is sent.
                                if (recodeTime < MIX_TIME){
                                    showWarnToast("时间太短   录音失败");
                                    btnVoiceBtn.setText("按住 说话");
                                    RECODE_STATE = RECORD_NO;
                                }else
                                {
                                    String path = getAmrPath();
                                    if (isCanceled){ // 删除录音文件
                                        // A cancelled recording has its .amr file deleted instead
                                        // of sent.
                                        scanOldFile(path);
                                    }
                                    else{
                                        if(StringUtils.notEmpty(path)){
                                            File file = new File(path);
                                            filelength = file.length();
                                            fileName = file.getName();
                                            // Voice uploads use zipImage=false, and sendpic=false
                                            // makes sengimage take the duration from recodeTime.
                                            Updatestate = 1;
                                            sengimage(path, filelength, fileName, false, "", false);
                                        }
                                    }
                                }
                                isCanceled = false;
                                btnVoiceBtn.setText("按住 说话");
                                RECODE_STATE = RECORD_NO;
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // Does nothing when the target is the configured customer jid. Rooms open the member
        // screen with name, id and persistence; other non-service single chats open the friend
        // "more" screen.
        titleBar.setRightOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (StringUtils.isEmpty(customer) || (StringUtils.notEmpty(customer) && !customer.equals(targetJid))){
                    if (isRoom) {
                        Intent t = new Intent();
                        t.setClass(getApplicationContext(), IMRoomemberActivity.class);
                        t.putExtra("roomname", roomName);
                        t.putExtra("roomid", targetJid);
                        t.putExtra("isPersistent", isPersistent);
                        startActivity(t);
                    } else {
                        if (StringUtils.notEmpty(targetJid)) {
                            if (!checkServer(targetJid)) {
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), IMFriendMoreActivity.class);
                                intent.putExtra("fjid", targetJid);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        // Routes row events by type code: profile, own info, call back, local or remote voice
        // playback, the long-press menu, location view and resend.
        messageListAdapter.setListener(new ListViewItemClickListener(){
            @Override
            public void onItemClick(View view,Object data,int type){// type接口返回
                final MessageBean cbean = (MessageBean) data;
                // In a room the sender is cmUserJid; in a single chat it is cmJid. Only the user
                // part is passed on.
                if (type == gofriendInfo){
                    if (checkServer(cbean.cmJid)) {
                        Log4j.debug("别点啦，客服美眉会害羞");
                    } else {
                        String uid = cbean.cmJid;
                        if(isRoom) {
                            uid = cbean.cmUserJid;
                        }
                        uid = SEIMSdkHelper.getUserNameByJid(uid);
                        Intent t = new Intent();
                        t.setClass(getApplicationContext(), ContactorDetailActivity.class);
                        t.putExtra("userJid", uid);
                        t.putExtra("isFriend", false);
                        t.putExtra("showPosition", false);
                        startActivity(t);
                    }
                }else if (type == gouserInfo){
                    Intent t = new Intent();
                    t.setClass(getApplicationContext(), UserInfoActivity.class);
                    startActivity(t);
                }else if(type == resCall){
                    // Voice or video is chosen from the body text: it must contain the call marker
                    // and one of the call-back, redial or rejected phrases. The second "account"
                    // extra replaces the first, so the title text is what gets passed.
                    String displayName = titleBar.getText().toString();
                    if (cbean.getCmBody().contains("[语音通话]") && cbean.getCmBody().contains("点击回拨") || cbean.getCmBody().contains("[语音通话]") && cbean.getCmBody().contains("点击重拨") || cbean.getCmBody().contains("[语音通话]") && cbean.getCmBody().contains("拒绝")) {
                        Intent voiceIntent = new Intent(IMChatActivity.this, CCPCallOutActivity.class);
                        voiceIntent.putExtra("account", SEIMSdkHelper.getUserNameByJid(targetJid)) ;
                        voiceIntent.putExtra("VoIPInput",targetUserVoipAccount);
                        voiceIntent.putExtra("mode", "voip_talk");
                        voiceIntent.putExtra("userjid", targetJid);
                        voiceIntent.putExtra("account", displayName);
                        startActivity(voiceIntent);
                    } else if (cbean.getCmBody().contains("[视频通话]") && cbean.getCmBody().contains("点击回拨") || cbean.getCmBody().contains("[视频通话]") && cbean.getCmBody().contains("点击重拨") || cbean.getCmBody().contains("[视频通话]") && cbean.getCmBody().contains("拒绝")) {
                        Intent videoIntent = new Intent(IMChatActivity.this, CCPVideoActivity.class);
                        videoIntent.putExtra("account", SEIMSdkHelper.getUserNameByJid(targetJid)) ;
                        videoIntent.putExtra("VoIPInput", targetUserVoipAccount);
                        videoIntent.putExtra("mode", "voip_talk");
                        videoIntent.putExtra("userjid", targetJid);
                        videoIntent.putExtra("account", displayName);
                        startActivity(videoIntent);
                    }
                } else if (type == playloaclvoice){
                    // Own clips play from the local file with the right-hand animation; when
                    // playback completes, the static frame is restored.
                    animView = view.findViewById(R.id.image_local_playvoice);
                    animView.setBackgroundResource(R.drawable.im_audio_list_r);
                    final AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    String filename = cbean.fileLocalPath;
                    MediaManager.playvoice(filename, cbean, animation, true, animView, new OnCompletionListener(){
                        @Override
                        public void onCompletion(MediaPlayer mp){
                            animView.setBackgroundResource(R.drawable.im_audio3_r);
                        }
                    });
                } else if (type == playremotevoice){
                    animView = view.findViewById(R.id.image_remote_playvoice);
                    animView.setBackgroundResource(R.drawable.im_audio_list_l);
                    final AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                    // Received clips pass an empty path, leaving MediaManager to use the bean to
                    // find the audio.
                    MediaManager.playvoice("", cbean, animation, false, animView, new OnCompletionListener(){
                        @Override
                        public void onCompletion(MediaPlayer mp){
                            animView.setBackgroundResource(R.drawable.im_audio3_l);
                        }
                    });
                } else if (type == forward){
                    getPopupWindow(view, cbean);
                } else if(type == golocalation){
                    Intent intent = new Intent(IMChatActivity.this, UserLocaActivity.class);
                    intent.putExtra("title", cbean.building);
                    intent.putExtra("detail", cbean.street);
                    intent.putExtra("latitude", cbean.latitude);
                    intent.putExtra("longtitude", cbean.longitude);
                    intent.putExtra("city", cbean.city);
                    intent.putExtra("hasLav", hasLav);
                    startActivity(intent);
                }else if (type == resendMsg){
                    // Resend by cmType: 1 re-sends the text under the same id with doResend; 2
                    // re-sends the image under a new timestamped .PNG name with zipImage; 3
                    // re-sends the voice file under its own name.
                    final SEIMMessage message = new SEIMMessage();
                    if (cbean.getCmType() == 1) {
                        message.messageId = String.valueOf(cbean.getId());
                        message.doResend = true;
                        message.to = targetJid;
                        message.cmBody = cbean.getCmBody();
                        message.isPersistent = isPersistent;
                        if (isRoom) {
                            message.roomName = roomName;
                        } else {
                            message.friendNickName = nickName;
                        }
                        SEIMSdk.getInstance().sendMessage(message);
                    }else if (cbean.getCmType() == 2){
                        String path = cbean.fileLocalPath;
                        if(StringUtils.notEmpty(path)){
                            File file = new File(path);
                            filelength = file.length();
                            fileName = System.currentTimeMillis() + ".PNG";
                            Updatestate = 0;
                            sengimage(path, filelength, fileName, true,
                                    String.valueOf(cbean.getId()), true);
                        }
                    }else if (cbean.getCmType() == 3){
                        String path = cbean.fileLocalPath;
                        if(StringUtils.notEmpty(path)){
                            File file = new File(path);
                            filelength = file.length();
                            fileName = file.getName();
                            Updatestate = 1;
                            sengimage(path, filelength, fileName, true,
                                    String.valueOf(cbean.getId()), false);
                        }
                    }
                }
            }
        });
        titleBar.setLeftOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                goBack();
            }
        });
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_switchvoice:
                // Entering or leaving voice mode also closes the keyboard and both panels.
                toggleSwitchVoice();
                hideSoftInputWindow(true);
                setEmojiBodyLayoutVisible(false);
                setFunctionBodyLayoutVisible(false);
                break;
            case R.id.chat_add_face:
                // A second tap closes the emoji panel and brings the keyboard back. Opening it
                // leaves voice mode, hides the keyboard and closes the function panel.
                if (emojiBodyLayout.getVisibility() == View.VISIBLE) {
                    emojiBodyLayout.setVisibility(View.GONE);
                    hideSoftInputWindow(false);
                } else {
                    setVoiceModeVisible(false);
                    hideSoftInputWindow(true);
                    setEmojiBodyLayoutVisible(true);
                    setFunctionBodyLayoutVisible(false);
                }
                break;
            case R.id.chat_extra:
                if (functionBodyLayout.getVisibility() == View.VISIBLE) {
                    functionBodyLayout.setVisibility(View.GONE);
                    hideSoftInputWindow(false);
                } else {
                    setVoiceModeVisible(false);
                    hideSoftInputWindow(true);
                    setEmojiBodyLayoutVisible(false);
                    setFunctionBodyLayoutVisible(true);
                }
                break;
            case R.id.chat_sendbtn:
                sendMessage(false);
                break;
            case R.id.chat_add_photoframe:
                // The picker needs mounted external storage. It runs in mode 1 with the camera
                // shown, at most 6 images, caching into the Image folder.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)){
                    boolean showCamera = true;
                    int mode = 1; // 选择模式
                    Intent intent = new Intent(this, MISActivity.class);
                    intent.putExtra("show_camera", showCamera);
                    intent.putExtra("select_count_mode", mode);
                    // 缓存图片的地址
                    String storageDir = Constants.DEFAULT_SAVE_CACHE_PATH + "Image/";
                    // 最多选择图片数目
                    int maxNum = 6;
                    intent.putExtra("max_select_count", maxNum);
                    intent.putExtra("image_cache_dir", storageDir);
                    startActivityForResult(intent, REQUEST_IMAGE);
                }else{
                    Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.chat_add_camera:
                photo(this);
                break;
            case R.id.chat_add_voice:
                // The voice call passes the target's VoIP account and the current title as the
                // display name.
                String displayName = titleBar.getText().toString();
                Intent voiceIntent = new Intent(IMChatActivity.this, CCPCallOutActivity.class);
                voiceIntent.putExtra("VoIPInput",targetUserVoipAccount);
                voiceIntent.putExtra("mode", "voip_talk");
                voiceIntent.putExtra("userjid", targetJid);
                voiceIntent.putExtra("account", displayName);
                startActivity(voiceIntent);
                break;
            case R.id.chat_add_video:
                // The video call gets the jid and title but no VoIP account extra.
                String name = titleBar.getText().toString();
                Intent videoIntent = new Intent(IMChatActivity.this, CCPVideoActivity.class);
                videoIntent.putExtra("mode", "voip_talk");
                videoIntent.putExtra("userjid", targetJid);
                videoIntent.putExtra("account", name);
                startActivity(videoIntent);
                break;
            case R.id.chat_add_location:
                // The location result comes back under GET_lOCATION and is handled by the final
                // else branch of onActivityResult.
                Intent locatIntent = new Intent(this,LocationActivity.class);
                startActivityForResult(locatIntent, GET_lOCATION);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == REQUEST_IMAGE){
            if (resultCode == RESULT_OK){
                if(data != null){
                    long length = 0;
                    paths.clear();
                    // Reuses the shared paths list, cleared first so earlier picks are not sent
                    // again.
                    paths.addAll(data.getStringArrayListExtra("select_result"));
                    for(int i = 0; i < paths.size(); i++){
                        String imgpath = paths.get(i);
                        if(StringUtils.notEmpty(imgpath)){
                            File file = new File(imgpath);
                            Long filelength = file.length();
                            length += filelength;
                            String fileName = file.getName();
                            Updatestate = 0;
                            sengimage(imgpath, filelength, fileName, false, "", true);
                        }
                    }
                }
            }
        } else if(requestCode == TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Only opens the preview when the temp file the camera was told to write
                    // actually exists; any exception here is swallowed.
                    if (!TextUtils.isEmpty(tmpCaptureFileAbsolutePath)) {
                        File tmpFile = new File(tmpCaptureFileAbsolutePath);
                        if (tmpFile.exists()) {
                            ArrayList<String> picUrls = new ArrayList<String>();
                            picUrls.add(tmpCaptureFileAbsolutePath);
                            Intent intent = new Intent(this, PhotoViewActivity.class);
                            intent.putStringArrayListExtra("picUrls", picUrls);
                            String storageDir = Constants.DEFAULT_SAVE_CACHE_PATH + "Image/";
                            intent.putExtra("image_cache_dir", storageDir);
                            intent.putExtra("view_model", false);
                            startActivityForResult(intent, COMPRESS_PICTURE);
                        }
                    }
                } catch (Exception ex) {

                }
            }else{
                // A cancelled capture returns before super.onActivityResult is called.
                return;
            }
        } else if(requestCode == COMPRESS_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    paths.clear();
                    paths.addAll(data.getStringArrayListExtra("result"));
                    for (int i = 0; i < paths.size(); i++) {
                        String imgpath = paths.get(i);
                        if (StringUtils.notEmpty(imgpath)) {
                            File file = new File(imgpath);
                            Long filelength = file.length();
                            String fileName = file.getName();
                            Updatestate = 0; //0发送图片/1发送语音
                            sengimage(imgpath, filelength, fileName, false, "", true);
                        }
                    }
                }
            }
        }else {
            if (resultCode == RESULT_OK && data != null) {
                LocationInfo locatdata = (LocationInfo) data.getParcelableExtra("locationInfo");
                building = locatdata.getName();
                street = locatdata.getDesc();
                latitude = locatdata.getLatitude();
                longitude = locatdata.getLongtidude();
                hasLav = locatdata.hasLav;
                city = locatdata.city;
                sendMessage(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换是否使用语音
     */
    private void toggleSwitchVoice() {
        Object obj = switchVoiceBtn.getTag();
        if (obj != null) {
            String recordMode = (String) obj;
            if ("on".equals(recordMode)) {
                switchVoiceBtn.setTag("");
                switchVoiceBtn.setBackgroundResource(R.drawable.im_chat_sendvoice);
                switchVoiceBtn.setVisibility(View.VISIBLE);
                btnVoiceBtn.setVisibility(View.GONE);
                messageInput.setVisibility(View.VISIBLE);
                hideSoftInputWindow(false);
                return;
            }
        }
        switchVoiceBtn.setTag("on");
        switchVoiceBtn.setBackgroundResource(R.drawable.im_chat_sendmsg_icon);
        switchVoiceBtn.setVisibility(View.VISIBLE);
        messageInput.setVisibility(View.GONE);
        btnVoiceBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏和显示输入法，参数为false时显示，true时隐藏
     *
     * @param value
     */
    private void hideSoftInputWindow(boolean value) {
        if (value) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        } else {
            messageInput.requestFocus();
            mInputMethodManager.showSoftInput(messageInput, InputMethodManager.SHOW_FORCED);
        }
    }

    private void setEmojiBodyLayoutVisible(boolean value) {
        if (value) {
            emojiBodyLayout.setVisibility(View.VISIBLE);
        } else {
            emojiBodyLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void setFunctionBodyLayoutVisible(boolean value) {
        if (value) {
            functionBodyLayout.setVisibility(View.VISIBLE);
            if(isRoom || checkServer(targetJid)){
                takevideo.setVisibility(View.INVISIBLE);
                takevoice.setVisibility(View.INVISIBLE);
                takerecord.setVisibility(View.INVISIBLE);
                takelocation.setVisibility(View.INVISIBLE);
            }else{
                takevideo.setVisibility(View.VISIBLE);
                takevoice.setVisibility(View.VISIBLE);
            }
        } else {
            functionBodyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the false case does anything: it returns to text input and resets the tag.
     */
    private void setVoiceModeVisible(boolean value) {
        if (!value) {
            switchVoiceBtn.setTag("");
            switchVoiceBtn.setBackgroundResource(R.drawable.im_chat_sendvoice);
            switchVoiceBtn.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.VISIBLE);
            btnVoiceBtn.setVisibility(View.GONE);
        }
    }

    /**
     * true sends a location message (cmType 13) built from the fields filled by the picker. false
     * sends the trimmed input text. Rooms attach the room name, and single chats the friend
     * nickname.
     */
    private void sendMessage(boolean sendlocation){
        if (sendlocation){
            SEIMMessage msg = new SEIMMessage();
            msg.to = targetJid;
            msg.isPersistent = isPersistent;
            msg.cmType = 13;
            msg.building = building;
            msg.street = street;
            msg.latitude = latitude;
            msg.longitude = longitude;
            msg.city = city;
            if (isRoom) {
                msg.roomName = roomName;
            } else {
                msg.friendNickName = nickName;
            }
            if (checkServer(targetJid)){
            }
            SEIMSdk.getInstance().sendMessage(msg);
        }else{
            String tpmessage = messageInput.getText().toString();
            tpmessage = tpmessage.trim();
            // If filtering changes the text, it contained emoji the app cannot show, so nothing is
            // sent; e.g. "hi" passes unchanged and is sent.
            String message = EmojiFilter.filterEmoji(tpmessage);
            if (!tpmessage.equals(message)){
                Toast.makeText(this, "暂不支持应用之外的表情！", Toast.LENGTH_SHORT).show();
            }else if ("".equals(tpmessage)) {
                Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // 发消息
                SEIMMessage msg = new SEIMMessage();
                msg.to = targetJid;
                msg.cmBody = tpmessage;
                msg.isPersistent = isPersistent;
                if (isRoom) {
                    msg.roomName = roomName;
                } else {
                    msg.friendNickName = nickName;
                }
                if (checkServer(targetJid)){
                }
                SEIMSdk.getInstance().sendMessage(msg);
                // Clearing the input fires the TextWatcher, which stores an empty draft and brings
                // back the extra button.
                messageInput.setText("");
            }
        }
    }
    /**
     * Builds an offline file-transfer request in the ask state, with the MIME type guessed from
     * the file name and a thumbnail requested. The SDK then raises the file-transfer event, whose
     * handler uploads the file. resend reuses the given message id.
     */
    private void sengimage(String path, Long filesize, String filename,
                           Boolean resend, String msgid, Boolean sendpic){
        FileNameMap filenamemap = URLConnection.getFileNameMap();
        SEIMFileTransferInfo info = new SEIMFileTransferInfo();
        info.path = path;
        info.to = targetJid;
        info.name = filename;
        info.fileSize = filesize;
        info.offline = true;
        info.mimeType = filenamemap.getContentTypeFor(path);
        info.createThumbnail = true;
        info.status = SEIMFileTransferInfo.Status.ask;
        info.fileLocalPath = path;
        info.thumbnailFileLocalPath = path;
        info.isPersistent = isPersistent;
        if (sendpic){
            // For images, the width and height come from decoding the file and are also sent as
            // "width,height" in desc.
            Bitmap bit = BitmapFactory.decodeFile(path);
            info.desc = bit.getWidth()+","+bit.getHeight();
            info.imgHeight = bit.getHeight();
            info.imgWidth = bit.getWidth();
        }else{
            // Voice duration is the leading digits of recodeTime as text: 3.4 gives "3" and 12.6
            // gives "12", whole seconds without rounding.
            if (recodeTime < 10){
                info.desc = String.valueOf(recodeTime).substring(0,1);
                info.voiceLength = String.valueOf(recodeTime).substring(0,1);
            }else{
                info.desc = String.valueOf(recodeTime).substring(0,2);
                info.voiceLength = String.valueOf(recodeTime).substring(0,2);
            }
        }
        if (isRoom) {
            info.roomName = roomName;
        } else {
            info.friendNickName = nickName;
        }
        if (resend) {
            info.messageId = msgid;
            info.doResend = resend;
        }
        if (checkServer(targetJid)){
        }
        SEIMSdk.getInstance().sendFileTransferMessage(info);
    }

    /**
     * Asks the SDK for count rows starting at offset index. The callback only acts on type 3,
     * whose payload is the message list. A null list just ends a pull-to-refresh.
     */
    private void loadMessageList(int index, int conut) {
        SEIMSdk.getInstance().queryChatMessageByLimit(targetJid, index, conut,
                new SEIMSdk.SEIMOperationCallback() {
                    @Override
                    public void response(int type, Object obj) {
                        if (3 == type) {
                            List<SEIMMessage> messagelist = (List<SEIMMessage>) obj;
                            if (obj != null) {
                                notifyDataRefresh(messagelist);
                            } else {
                                if (loadOld) {
                                    refreshEnd();
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Merges a fetched page into the rows. On refreshData it first clears them; it then converts
     * each message, fills missing names and avatars from the contact cache, skips ids already
     * held, sorts, refreshes the adapter and may scroll. Users still unknown are requested
     * afterwards.
     */
    private synchronized void notifyDataRefresh(List<SEIMMessage> messages){
        needDetailUserIdList.clear();
        if (messages != null && messages.size() > 0) {
            if (refreshData) {
                chatMessageBeans.clear();
                maplist.clear();
                refreshData = false;
            }
            // Example: 20 requested and 12 returned sets loadOldEnd; exactly 20 clears it.
            if (messages.size() < loadSize) {
                loadOldEnd = true;
            } else {
                loadOldEnd = false;
            }
            HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
            for (SEIMMessage message : messages) {
                MessageBean item = new MessageBean();
                item.setId(Long.parseLong(message.messageId));
                item.setCmOwner(message.cmOwner);
                item.setSendtime(message.sendtime);
                item.setCmCategory(message.cmCategory);
                item.setCmType(message.cmType);
                item.setCmBody(message.cmBody);
                item.setInviteExtra(message.inviteExtra);
                item.setCmStatus(message.cmStatus);
                item.setCmDirection(message.cmDirection);
                item.setCmSentStatus(message.cmSentStatus);
                item.setCmDeliveryStatus(message.cmDeliveryStatus);
                item.setCmPacketid(message.cmPacketid);
                item.setFriendNickName(message.friendNickName);
                item.setUser_avatar(message.avatarUrl);
                item.setCmFilePath(message.thumbnailFileLocalPath);
                item.setCmJid(message.cmJid);
                item.fileLocalPath = message.fileLocalPath;
                item.key = message.key;
                item.key2 = message.key2;
                item.downloadURL = message.downloadURL;
                item.cmUserJid = message.cmUserJid;
                item.desc = message.desc;
                item.building = message.building;
                item.street = message.street;
                item.latitude = message.latitude;
                item.longitude = message.longitude;
                item.city = message.city;
                String tempJid = message.cmUserJid;
                String prefJid = SEIMSdkHelper.getUserNameByJid(tempJid);
                // The cache is consulted when the nickname is empty, equals the sender's bare user
                // id, or the avatar is missing. Cache name wins over account.
                if (TextUtils.isEmpty(message.friendNickName) || message.friendNickName.equals(prefJid)
                        || TextUtils.isEmpty(message.avatarUrl)) {
                    if (map != null && map.containsKey(tempJid)) {
                        ContactorVO cvo = map.get(tempJid);
                        item.setUser_avatar(cvo.iconUrl);
                        if (!TextUtils.isEmpty(cvo.name)) {
                            item.setFriendNickName(cvo.name);
                        } else if (!TextUtils.isEmpty(cvo.account)) {
                            item.setFriendNickName(cvo.account);
                        }
                    } else if (StringUtils.notEmpty(prefJid) && !checkServer(tempJid)) {
                        // Unknown non-service senders are queued by numeric id. A non-numeric user
                        // part throws NumberFormatException.
                        needDetailUserIdList.add(Long.parseLong(prefJid));
                    }
                }
                // Only the first copy of a message id becomes a row, so re-fetching the newest
                // rows does not duplicate them and does not update rows already shown.
                if (!maplist.containsKey(message.messageId)) {
                    maplist.put(message.messageId, message);
                    chatMessageBeans.add(item);
                }
            }
            // Sorted in the order defined by MessageBean's compareTo, since pages and merged rows
            // arrive in separate batches.
            Collections.sort(chatMessageBeans);
            messageListAdapter.refreshList(chatMessageBeans);
            if (newMsgCome) {
                newMsgCome = false;
            }
            if (loadOld) {
                refreshEnd();
            }
            if(scrolbottom) {
                scrollToBottom();
            }
        }
        if (needDetailUserIdList.size() > 0) {
            syncContactorDetail();
        }
    }

    /**
     * A group-chat close request finishes the screen; a history deletion empties the rows and the
     * id map.
     */
    public void onEventMainThread(IMAPPEvents.operateActivityEvent event) {
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.operateActivityEvent.ACTIVITY_REBACK_GCHAT) {
                finish();
            } else if (status == IMAPPEvents.operateActivityEvent.ACTION_DEL_GCHAT_HISTORY) {
                maplist.clear();
                chatMessageBeans.clear();
                messageListAdapter.refreshList(chatMessageBeans);
            }
        }
    }

    public void onEventMainThread(IMMessageEvent event){
        Object object = event.object;
        if (event != null){
            // Any message event scrolls the list back to the bottom on the next refresh.
            scrolbottom = true;
            if (event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_CHAAT
                    || event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_GROUPCHAAT){
                // For chat events the payload is a Long count of new messages. A count of 0
                // reloads every row already shown, at least a page, replacing the list (a page
                // keeps the rows of a fetch still under way); a positive count fetches only that
                // many newest rows and merges them in.
                long newMsgCount = (Long) object;
                if (newMsgCount == 0) {
                    refreshData = true;
                    newMsgCome = false;
                    loadOld = false;
                    loadMessageList(0, Math.max(chatMessageBeans.size(), loadSize));
                } else {
                    refreshData = false;
                    newMsgCome = true;
                    loadOld = false;
                    loadMessageList(0, (int) newMsgCount);
                }
            }else if (event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_FILE_TRANSFER){
                //说明文件请求已发送出去后
                final SEIMFileTransferInfo info = (SEIMFileTransferInfo) object;
                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("key", info.key);
                params.addBodyParameter("key2", info.key2);
                // zipImage follows whichever send path set Updatestate last.
                if(Updatestate == 0){
                    params.addBodyParameter("zipImage", Boolean.toString(true));
                }else{
                    params.addBodyParameter("zipImage", Boolean.toString(false));
                }
                if (StringUtils.notEmpty(info.path)) {
                    File file = new File(info.path);
                    try {
                        // If the file cannot be opened, the error is printed and the request is
                        // still sent without the file part.
                        params.addBodyParameter("theFile", new FileInputStream(file), file.length(), file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                http.send(HttpRequest.HttpMethod.POST, info.uploadURL, params, new RequestCallBack<String>(){
                    @Override
                    public void onLoading(long total, long current, boolean isUploading){
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response){
                        if(StringUtils.notEmpty(info)){
                            info.to = info.from;
                            info.status = SEIMFileTransferInfo.Status.download;
                            //上传成功，开始准备发送图片消息到服务器
                            SEIMSdk.getInstance().sendFileTransferMessage(info);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1){
                        //发送请求地址失败
                        SEIMSdk.getInstance().setMessageSendStatusByMsgId(info.messageId, 1, 2);
                    }
                });
            }else if (event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_DESTROY) {
                // A destroyed discussion closes the screen.
                finish();
            } else if (event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_LEAVE) {
                // Only closes when the member who left is the logged-in user.
                SEIMMUCUser.SEIMLeave leave = (SEIMMUCUser.SEIMLeave) object;
                if (leave != null) {
                    String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
                    if (leave.leaveUserJid.equals(loginJid)) {
                        finish();
                    }
                }
            }else if (event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_DELETE){
                // All messages were deleted: clears the rows and the id map so a later fetch can
                // add them again.
                chatMessageBeans.clear();
                maplist.clear();
                updateListView();
            }
        }
    }

    /**
     * 滚动到列表底部
     */
    public void scrollToBottom(){
        if(MsgListView != null && messageListAdapter != null && messageListAdapter.getCount() > 0){
            MsgListView.setSelected(true);
            MsgListView.setSelection(MsgListView.getCount() - 1);
            MsgListView.setSelection(130);
            MsgListView.smoothScrollToPosition(MsgListView.getCount() - 1);
        }
    }

    /**
     * 刷新完成
     */
    private void refreshEnd() {
        pullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshLayout.setRefreshing(false);
            }
        }, 200);
    }

    /**
     * 使用系统相机照相
     */
    public void photo(Context context) {
        if ( Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String storageDir = Constants.DEFAULT_SAVE_CACHE_PATH + "Image/";
            File mTmpFile = FileUtils.createTmpFile(context, storageDir);
            tmpCaptureFileAbsolutePath = mTmpFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the given file if it exists; used for cancelled recordings.
     */
    void scanOldFile(String url) {// 删除录音文件
        File file = new File(url);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Creates the recording dialog on first use. flag 1 shows the release-to-cancel hint; any
     * other value shows the slide-up-to-cancel hint. Both also relabel the hold button.
     */
    private void showVoiceDialog(int flag) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.im_custom_dialog);
            dialog.setContentView(R.layout.im_voice_dialog);
            dialog_img = (ImageView) dialog.findViewById(R.id.record_dialog_img);
            dialogTextView = (TextView) dialog.findViewById(R.id.record_dialog_txt);
        }
        switch (flag) {
            case 1:
                dialog_img.setImageResource(R.drawable.im_record_cancel);
                dialogTextView.setText("松开手指可取消录音");
                btnVoiceBtn.setText("松开手指 取消录音");
                break;

            default:
                dialog_img.setImageResource(R.drawable.im_record_animate_01);
                dialogTextView.setText("向上滑动可取消录音");
                btnVoiceBtn.setText("松开手指 完成录音");
                break;
        }
        dialogTextView.setTextSize(14);
        dialog.show();
    }

    /**
     * The file name must match the one given to AudioRecorder, since both come from voicename.
     */
    private String getAmrPath(){
        File file = new File(Constants.DEFAULT_SAVE_AUDIO_PATH + "//" + voicename + ".amr");
        return file.getAbsolutePath();
    }

    private String voicename = "voc";
    private boolean isCanceled = false;
    /**
     * Toast with a custom view: the warning icon above white 14sp text, centred on screen.
     */
    void showWarnToast(String value){
        Toast toast = new Toast(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        // 定义ImageView(警告图片)
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.im_voice_to_short);
        // 定义TextView(提示内容)
        TextView mTv = new TextView(this);
        mTv.setText(value);
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);
        // 将ImageView(警告图片)和TextView(提示内容)加入到LinearLayout中
        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        // 将LinearLayout(包含了ImageView和TextView)放置到Toast中
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.im_record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Each recording gets its own polling thread.
     */
    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }
    /**
     * Picks one of 14 level images from the amplitude, e.g. 1000 falls in 800–1600 and shows the
     * fourth. The ranges are open at their bounds, so a value of exactly 200, 400 and so on leaves
     * the image unchanged.
     */
    void setDialogImage() {// 录音时音量图片变化
        if (voiceValue < 200.0) {
            dialog_img.setImageResource(R.drawable.im_record_animate_01);
        } else if (voiceValue > 200.00 && voiceValue < 400) {
            dialog_img.setImageResource(R.drawable.im_record_animate_02);
        } else if (voiceValue > 400.0 && voiceValue < 800) {
            dialog_img.setImageResource(R.drawable.im_record_animate_03);
        } else if (voiceValue > 800.0 && voiceValue < 1600) {
            dialog_img.setImageResource(R.drawable.im_record_animate_04);
        } else if (voiceValue > 1600.0 && voiceValue < 3200) {
            dialog_img.setImageResource(R.drawable.im_record_animate_05);
        } else if (voiceValue > 3200.0 && voiceValue < 5000) {
            dialog_img.setImageResource(R.drawable.im_record_animate_06);
        } else if (voiceValue > 5000.0 && voiceValue < 7000) {
            dialog_img.setImageResource(R.drawable.im_record_animate_07);
        } else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
            dialog_img.setImageResource(R.drawable.im_record_animate_08);
        } else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
            dialog_img.setImageResource(R.drawable.im_record_animate_09);
        } else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
            dialog_img.setImageResource(R.drawable.im_record_animate_10);
        } else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
            dialog_img.setImageResource(R.drawable.im_record_animate_11);
        } else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
            dialog_img.setImageResource(R.drawable.im_record_animate_12);
        } else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
            dialog_img.setImageResource(R.drawable.im_record_animate_13);
        } else if (voiceValue > 28000.0) {
            dialog_img.setImageResource(R.drawable.im_record_animate_14);
        }
    }
    /**
     * The Handler is created when the activity is constructed, so handleMessage runs on the main
     * thread. Message 1 updates the level image, and message 0 handles the time limit.
     */
    private Runnable ImgThread = new Runnable(){
        Handler imgHandle = new Handler(){
            public void handleMessage(Message msg){
                switch (msg.what){
                    // Message 0 handles the time limit: under 1 s the recording is stopped as too
                    // short. At the limit the recorder keeps running and sendvoice is set, so the
                    // finger release stops and sends it. Any other time it is just stopped.
                    case 0:
                        if (RECODE_STATE == RECORD_ING){
                            RECODE_STATE = RECODE_ED;
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            if (recodeTime < 1.0){
                                showWarnToast("时间太短   录音失败");
                                btnVoiceBtn.setText("按住 说话");
                                RECODE_STATE = RECORD_NO;
                                try{
                                    mr.stop();
                                    voiceValue = 0.0;
                                }catch (IOException e){
                                    e.printStackTrace();
                                }
                            }else if (recodeTime >= MAX_TIME){
                                showWarnToast("超过最长录音时长");
                                btnVoiceBtn.setText("按住 说话");
                                RECODE_STATE = RECORD_NO;
                                sendvoice = true;
                            }else{
                                try{
                                    mr.stop();
                                    voiceValue = 0.0;
                                }catch (IOException e){
                                    e.printStackTrace();
                                }
                                btnVoiceBtn.setText("按住 说话");
                                RECODE_STATE = RECORD_NO;
                            }
                        }
                        break;

                    case 1:
                        setDialogImage();
                        break;
                }
            }
        };
        // Resets the elapsed time, then every 200 ms adds 0.2 s and, while still recording, posts
        // the amplitude. Example: 25 ticks give about 5.0 s. The loop ends when the UI thread
        // changes the state.
        public void run(){
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING){
                if (recodeTime >= MAX_TIME && MAX_TIME != 0){
                    imgHandle.sendEmptyMessage(0);
                }else{
                    try{
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        if (RECODE_STATE == RECORD_ING){
                            voiceValue = mr.getAmplitude();
                            imgHandle.sendEmptyMessage(1);
                        }
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Joins the discussion so room messages arrive; the result (callback type 24) is received but
     * nothing is done with it.
     */
    private void joinRoom() {
        SEIMSdk.getInstance().joinDiscussion(targetJid,
                new SEIMSdk.SEIMOperationCallback() {
                    @Override
                    public void response(int type, Object object) {
                        if (24 == type) {
                            Boolean result = (Boolean) object;
                            if (result) {

                            }
                        }
                    }
                });
    }

    /**
     * Requests details for the queued ids; results come back as loadContactorDetailEvent. An
     * IllegalArgumentException from the request is only logged.
     */
    private void syncContactorDetail() {
        try {
            ContactorManager.getInstance().getContactorsDetail(getApplicationContext(),
                    needDetailUserIdList, ContactorManager.getInstance().getRequestCode(), true,
                    sourceName);
        } catch (IllegalArgumentException e) {
            Log4j.debug(e.getMessage());
        }
    }

    /**
     * Copies the returned names and avatars into every row whose sender matches. In a single chat
     * it also recomputes the title from the target's entry, with the same priority as onResume.
     * The list is refreshed even when the request failed.
     */
    public void onEventMainThread(IMAPPEvents.loadContactorDetailEvent event) {
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS) {
                List<ContactorVO> list = event.getData();
                if (list != null) {
                    for (ContactorVO cvo : list) {
                        for (MessageBean item : chatMessageBeans) {
                            if (item.cmUserJid.equals(cvo.userJid)) {
                                item.setUser_avatar(cvo.iconUrl);
                                item.setFriendNickName(cvo.name);
                            }
                        }
                    }
                    if (isRoom) {
                        titleBar.setTitleText(roomName);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            ContactorVO cvo = list.get(i);
                            if (targetJid.equals(cvo.userJid)) {
                                // A remark always replaces nickName, but the contact name only
                                // fills it when nickName is still empty.
                                if (!TextUtils.isEmpty(cvo.remarkName)) {
                                    nickName = cvo.remarkName;
                                }
                                if (TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(cvo.name)) {
                                    nickName = cvo.name;
                                }
                                if (TextUtils.isEmpty(nickName)) {
                                    nickName = SEIMSdkHelper.getUserNameByJid(targetJid);
                                }
                                if (checkServer(targetJid)) {
                                    nickName = "客服";
                                }
                                targetUserVoipAccount = cvo.voipAccount;
                                titleBar.setTitleText(nickName);
                                RemarkManager.getInstance().remarkLoad(targetJid, titleBar.getTitleTextView());
                                break;
                            }
                        }

                    }
                }
            }
            updateListView();
        }
    }

    /**
     * Re-sorts and redraws after rows are edited in place or removed.
     */
    private void updateListView() {
        Collections.sort(chatMessageBeans);
        messageListAdapter.refreshList(chatMessageBeans);
    }

    /**
     * A successful friend deletion closes the chat.
     */
    public void onEventMainThread(IMAPPEvents.deleteFriendEvent event) {
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.deleteFriendEvent.STATUS_SUCCESS) {
                finish();
            }
        }
    }

    /**
     * Ignored outside group chats; otherwise renames the title only when the event's room jid is
     * this chat.
     */
    public void onEventMainThread(IMAPPEvents.changeGroupNameEvent event) {
        if(!isRoom) {
            return;
        }
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS) {
                HashMap<String, String> map = event.getData();
                if (map != null) {
                    String tempJid = map.get("roomJid");
                    if (tempJid.equals(targetJid)) {
                        roomName = map.get("roomName");
                        titleBar.setTitleText(roomName);
                    }
                }
            }
        }
    }

    /**
     * Long-press menu for one row, shown centred horizontally above it. Example: a row at x=100
     * with width 400 and a menu 200 wide gives x = 100 + 200 - 100 = 200, at y = row top minus
     * menu height. Images get Save instead of Copy.
     */
    private void getPopupWindow(View view, final MessageBean cbean) {
        // A long press while a menu shows only closes it; once it is gone (also by a tap outside or
        // the back key) the next long press opens a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.im_item_forward_pop, null);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            // Measuring with unspecified specs gives the menu's wrap-content size before it is
            // shown, which the position needs.
            popupView.measure(0, 0);
            int popupWidth = popupView.getMeasuredWidth(); //  宽度
            int popupHeight = popupView.getMeasuredHeight(); //  高度
            int[] location = new int[2];
            view.getLocationOnScreen(location); //获取在屏幕上的绝对坐标
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                    (location[0] + view.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);
            // Setting a background drawable lets a focusable PopupWindow close on outside touches
            // and the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });
            popupView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }
                    }
                    return false;
                }
            });
            TextView copy = (TextView) popupView.findViewById(R.id.txt_copy);
            TextView forward = (TextView) popupView.findViewById(R.id.txt_forward);
            TextView delete = (TextView) popupView.findViewById(R.id.txt_delete);
            TextView save = (TextView) popupView.findViewById(R.id.txt_save);
            if (StringUtils.notEmpty(cbean)) {
                if (cbean.getCmType() == 2) {
                    save.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.GONE);
                } else {
                    save.setVisibility(View.GONE);
                    copy.setVisibility(View.VISIBLE);
                }
            }
            copy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    copymsg(cbean.cmBody);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
            forward.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clears the cached contact selection before opening the chooser in forward
                    // mode with the serialized bean.
                    LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
                    WeiLian.setProperty("false", "true");
                    Intent intent = new Intent(IMChatActivity.this, ChooseMemberActivity.class);
                    intent.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_FORWARDMSG);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(SER_KEY, cbean);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Removes the message from SDK storage and from the rows. Its id stays in
                    // maplist, so a later merge-only fetch will not add it back.
                    SEIMSdk.getInstance().deleteChatMessageByMessageId(String.valueOf(cbean.id));
                    popupWindow.dismiss();
                    popupWindow = null;
                    chatMessageBeans.remove(cbean);
                    updateListView();
                }
            });
            save.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The image address is downloadURL followed by key.
                    String url = cbean.downloadURL + cbean.key;
                    if (StringUtils.notEmpty(url)) {
                        saveImage(url);
                    }
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
        }
    }
    //复制信息
    private void copymsg(String value) {
        // The clipboard service is fetched once and reused; the clip label is empty.
        if (mClipboard == null) {
            mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        ClipData clip = ClipData.newPlainText("", value);
        mClipboard.setPrimaryClip(clip);
    }
    /**
     * Loads the full image through the image loader and saves it to the gallery once loaded. A
     * failed load is silent; a cancelled one shows a toast.
     */
    private void saveImage(String url) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1){
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2){
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                saveImageToGallery(bitmap);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                Toast.makeText(IMChatActivity.this, "下载失败...",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by timestamp into a folder under external
     * storage. It then inserts it into the media store and broadcasts a scan so galleries see it.
     * Write errors show a retry toast.
     */
    public void saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "weilian");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "wl" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            String path = appDir.getAbsolutePath() + File.separator + fileName;
            // 其次把文件插入到系统图库
            try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(),
                        file.getAbsolutePath(), fileName, fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(path)) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            }
            Toast.makeText(IMChatActivity.this, "图片保存至" + appDir.getPath() + File.separator + "文件夹", Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(IMChatActivity.this, "保存失败,请重试", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(IMChatActivity.this, "保存失败,请重试", Toast.LENGTH_LONG).show();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //向客服发送业务初始化消息
    private void sendH5CustomInitMessage(String btype, String bid) {
        SEIMMessage msg = new SEIMMessage();
        msg.to = targetJid;
        msg.isPersistent = false;
        msg.friendNickName = nickName;
        msg.doSave = false;
        msg.cmCategory = 8;
        msg.extentionStr = "<x xmlns=\"urn:xmpp:solveren:cs:presence:state\"><text>{\"biztype\":\"" + btype
                + "\",\"bizid\":\"" + bid + "\",\"content\":\"\",\"htmlcontent\":\"\"}</text></x>";
        SEIMSdk.getInstance().sendMessage(msg);
    }

    @Override
    protected void onNewIntent(Intent intent){
        // setIntent comes first so initial() reads the new extras.
        setIntent(intent);
        roomName = intent.getStringExtra("userNamae");
        targetJid = intent.getStringExtra("userJid");
        isRoom = SEIMSdkHelper.isRoomJid(targetJid);
        // A new intent reloads the chat for the new jid. For a group the room info comes from the
        // memory cache if present; otherwise the async sync may finish after initial() has already
        // used the old values.
        if (isRoom) {
            // With no cached room info, the sync callback may only update isPersistent and
            // roomName after initial() has already used the previous values.
            SEIMRoomInfo roomInfo = RoomInfoMemoryCache.getInstance().get(targetJid);
            if (StringUtils.notEmpty(roomInfo)) {
                isPersistent = roomInfo.isPersistent;
                roomName = roomInfo.roomName;
            } else {
                SEIMSdk.getInstance().syncDiscussionInfoByRoomId(targetJid,new SEIMSdk.SEIMOperationCallback(){
                    @Override
                    public void response(int arg0, Object object){
                        SEIMRoomInfo info = (SEIMRoomInfo)object;
                        if (StringUtils.notEmpty(info)) {
                            isPersistent = info.isPersistent;
                            roomName = info.roomName;
                        }
                    }
                });
            }
        }
        // initial() sets refreshData, so the next fetch replaces the previous chat's rows.
        initial();
        super.onNewIntent(intent);
    }
    //返回聊天列表
    private void goBack(){
        if (StringUtils.isEmpty(finishtype)){
            Intent socialIntent = new Intent(this, AppDatas.RECYCLER_TAB_ENABLE ? RecyclerTabMainActivity.class : TabMainActivity.class);
            if (isRoom){
                EventBus.getDefault().post(new IMAPPEvents.setCurrentItemEvent(IMAPPEvents.setCurrentItemEvent.STATUS_SUCCESS, 1));
            }else{
                EventBus.getDefault().post(new IMAPPEvents.setCurrentItemEvent(IMAPPEvents.setCurrentItemEvent.STATUS_SUCCESS, 0));
            }
            socialIntent.putParcelableArrayListExtra("tabs", AppDatas.getYiTalkDatas("通讯"));
            startActivity(socialIntent);
            finish();
        }else{
            finish();
        }
    }

}
