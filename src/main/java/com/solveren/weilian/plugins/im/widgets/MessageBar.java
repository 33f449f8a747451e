/*
 * A chat input bar: a text field, a send button, an emoji panel paged in grids and an extras panel
 * for picking a photo or taking one. Two flags track whether the next tap on the emoji or plus
 * button should open its panel; opening one panel closes the other and hides the keyboard first.
 * Tapping an emoji inserts its bracketed key into the input, shown as a half-size image span when
 * its drawable decodes, and a delete cell removes a whole key or one character. Send trims and
 * filters the text, rejects empty or filtered input with a toast, and otherwise hands it to the
 * OnMessageListener.
 */
package com.solveren.weilian.plugins.im.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveren.emoji.pagerindicator.CirclePageIndicator;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.common.Params;
import com.solveren.weilian.plugins.im.ui.adapter.FaceAdapter;
import com.solveren.weilian.plugins.im.ui.adapter.FacePageAdeapter;
import com.solveren.weilian.plugins.im.utils.EmojiFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessageBar extends LinearLayout implements View.OnClickListener {
    private Button chat_extra;//加号
    private Button chat_add_face;//表情
    private EditText messageInput;//输入框
    private Button chat_sendbtn;   //发送按钮
    private LinearLayout chat_add_linearLayout;//附加消息界面
    private TextView chat_add_photoframe; // 图片按钮
    private TextView chat_add_camera; // 拍照按钮
    private Context mContext;
    private View contentview;
    private InputMethodManager mInputMethodManager;

    private ViewPager mFaceViewPager;//表情选项
    private LinearLayout mFaceRoot;
    private int mCurrentPage = 0;// 目前显示的页
    private List<String> mFaceMapKeys; // 表情文字对应列表
    /**
     * True means the next tap on the plus button opens the extras panel; it is reset to true
     * whenever that panel is closed by another action.
     */
    private Boolean isChatAddShow = true;
    /**
     * True means the next tap on the face button opens the emoji panel; tapping the input field
     * resets it.
     */
    private boolean IsFaceShow = true;

    public MessageBar(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and looks up the views; LayoutInflater uses it
     * when the bar is declared in XML.
     */
    public MessageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditText getMessageInput() {
        return messageInput;
    }

    public MessageBar(Context context, AttributeSet attrs, int defStyleath) {
        super(context, attrs, defStyleath);
    }

    private void initViews(Context context) {
        this.mContext = context;
        // Inflating with this as the root attaches the layout directly to the bar, so every view
        // is then found inside contentview.
        contentview = LayoutInflater.from(context).inflate(R.layout.im_layout_message_bar, this);
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        chat_extra = (Button) contentview.findViewById(R.id.chat_extra);
        chat_extra.setOnClickListener(this);
        chat_add_face = (Button) contentview.findViewById(R.id.chat_add_face);
        chat_add_face.setOnClickListener(this);

        messageInput = (EditText) contentview.findViewById(R.id.chat_content);
        messageInput.setOnClickListener(this);
        chat_sendbtn = (Button) contentview.findViewById(R.id.chat_sendbtn);
        chat_sendbtn.setOnClickListener(this);
        chat_add_linearLayout = (LinearLayout) contentview.findViewById(R.id.chat_add_linearLayout);
        chat_add_photoframe = (TextView) contentview.findViewById(R.id.chat_add_photoframe);
        chat_add_photoframe.setOnClickListener(this);
        chat_add_camera = (TextView) contentview.findViewById(R.id.chat_add_camera);
        chat_add_camera.setOnClickListener(this);
        mFaceRoot = (LinearLayout) contentview.findViewById(R.id.face_ll);
        mFaceViewPager = (ViewPager) contentview.findViewById(R.id.face_pager);
        // The emoji pages need mFaceRoot and mFaceViewPager, so this runs after those lookups.
        initEmotion();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the input closes the emoji panel so the keyboard can take its place.
            case R.id.chat_content:
                mFaceRoot.setVisibility(View.GONE);
                IsFaceShow = true;
                break;

            case R.id.chat_add_face:
                // The keyboard is hidden and the thread paused 80 ms on the UI thread before the
                // panel is shown; the extras panel is closed and its flag reset, so at most one
                // panel is open.
                if (IsFaceShow) {
                    mInputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mFaceRoot.setVisibility(View.VISIBLE);
                    chat_add_linearLayout.setVisibility(View.GONE);
                    isChatAddShow = true;
                    IsFaceShow = false;
                } else {
                    mFaceRoot.setVisibility(View.GONE);
                    IsFaceShow = true;
                }

                break;

            case R.id.chat_extra:
                if (isChatAddShow) {
                    mInputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    chat_add_linearLayout.setVisibility(View.VISIBLE);
                    mFaceRoot.setVisibility(View.GONE);
                    IsFaceShow = true;
                    isChatAddShow = false;
                } else {
                    chat_add_linearLayout.setVisibility(View.GONE);
                    isChatAddShow = true;
                }

                break;
            case R.id.chat_sendbtn:
                // Whitespace-only input becomes empty after trim and is caught by the empty check
                // below.
                String tpmessage = messageInput.getText().toString();
                tpmessage = tpmessage.trim();
                String message = EmojiFilter.filterEmoji(tpmessage);

                // The filter check runs first: if filtering changed the text at all, sending is
                // refused with a toast saying emoji from outside the app are not supported.
                if (!tpmessage.equals(message)) {
                    Toast.makeText(mContext, "暂不支持应用之外的表情！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tpmessage)) {
                    Toast.makeText(mContext, "发送内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    if (onMessageListener != null) {
                        onMessageListener.onMessage(message);
                    }
                }

                break;
        }
    }

    /**
     * 加载表情
     */
    private void initEmotion() {
        // The key list and the values array used in getGridView both come from this map, so an
        // emoji index picks a key and a drawable from the same iteration order.
        Set<String> keySet = Params.getInstance().getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<String>();
        mFaceMapKeys.addAll(keySet);
        // gride view 集合
        List<View> lv = new ArrayList<View>();
        // One grid per page, each told its page index so its adapter shows that page's slice of
        // emoji.
        for (int i = 0; i < Params.EMOTION_PAGE; i++) {
            lv.add(getGridView(i));
        }
        FacePageAdeapter adapter = new FacePageAdeapter(lv);
        mFaceViewPager.setAdapter(adapter);
        mFaceViewPager.setCurrentItem(mCurrentPage);
        CirclePageIndicator indicator = (CirclePageIndicator) contentview.findViewById(R.id.indicator);
        indicator.setViewPager(mFaceViewPager);
        adapter.notifyDataSetChanged();
        // The emoji panel starts hidden until the face button opens it.
        mFaceRoot.setVisibility(View.GONE);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The current page is the only state the grid click handler uses to turn a cell
                // position into an emoji index.
                mCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 表情页的gridview
     */
    private GridView getGridView(int i) {
        GridView gv = new GridView(mContext);
        gv.setNumColumns(7);
        gv.setSelector(android.R.color.transparent);
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(0);
        gv.setHorizontalSpacing(1);
        gv.setVerticalSpacing(1);
        // Seven columns per row; the grid fills the pager page.
        gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceAdapter(mContext, i));
        // Move events are consumed inside the grid so the grid does not scroll itself.
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index EMOTION_PAGESIZE is the delete key: if the character before
                // the cursor is ']' and the text from the last '[' up to the cursor is a known
                // key, the whole key is removed; otherwise one character is. E.g. with "hi[smile]"
                // and the cursor at 9, '[' is at 2, so if "[smile]" is a key, characters 2 to 9
                // are deleted.
                if (position == Params.EMOTION_PAGESIZE) {// 删除键的位置
                    int selection = messageInput.getSelectionStart();
                    String text = messageInput.getText().toString();
                    String s = text.substring(0, selection);
                    // With the cursor at 0 there is nothing before it, so the delete key does
                    // nothing.
                    if (selection > 0) {
                        String text2 = String.valueOf(text.charAt(selection - 1));
                        if ("]".equals(text2)) {
                            int start = s.lastIndexOf("[");
                            int end = selection;
                            if (start >= 0) {
                                String s1 = s.substring(start, selection);
                                if (mFaceMapKeys.contains(s1)) {
                                    messageInput.getText().delete(start, end);
                                    return;
                                }
                            }
                        }
                        messageInput.getText().delete(selection - 1, selection);
                    }

                } else if (mCurrentPage == 5 && position > 6 && position != Params.EMOTION_PAGESIZE) {// 最后一页的空白位置，不处理

                } else {
                    // The emoji index is page times page size plus cell position, e.g. page 2,
                    // cell 3 gives 2 × EMOTION_PAGESIZE + 3.
                    int count = mCurrentPage * Params.EMOTION_PAGESIZE + position;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) Params.getInstance().getFaceMap().values().toArray()[count]);
                    if (bitmap != null) {
                        int rawHeigh = bitmap.getHeight();
                        int rawWidth = bitmap.getWidth();
                        // 缩放为一半
                        float heightScale = 0.5f;
                        float widthScale = 0.5f;
                        // 新建立矩阵
                        Matrix matrix = new Matrix();
                        // Both axes are scaled by 0.5, so a 64×64 bitmap becomes 32×32.
                        matrix.postScale(heightScale, widthScale);
                        // 对图片进行合成操作
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
                        ImageSpan imageSpan = new ImageSpan(mContext, newBitmap);
                        String emojiStr = mFaceMapKeys.get(count);
                        SpannableString spannableString = new SpannableString(emojiStr);
                        // The span covers the key from '[' through ']', so the inserted text shows
                        // as the image while the string keeps the key.
                        spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int cursor = messageInput.getSelectionStart();
                        messageInput.getText().insert(cursor, spannableString);
                    } else {
                        // When the drawable cannot be decoded, the plain key text is inserted at
                        // the cursor instead and the cursor is moved to just after it.
                        String ori = messageInput.getText().toString();
                        int index = messageInput.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mFaceMapKeys.get(count));
                        messageInput.setText(stringBuilder.toString());
                        messageInput.setSelection(index + mFaceMapKeys.get(count).length());
                    }
                }
            }
        });
        return gv;
    }

    /**
     * 防止乱pageview乱滚动
     */
    private OnTouchListener forbidenScroll() {
        return new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE swallows drags while still letting taps
                // reach the grid's item click handler.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        };

    }

    /**
     * 显示或隐藏消息栏
     */
    public void showMessageBar(int visible) {
        // Showing clears and focuses the input, closes both panels, waits 80 ms, opens the
        // keyboard and resets both flags so the next button taps open their panels.
        if (visible == View.VISIBLE) {
            setVisibility(visible);
            messageInput.setText("");
            messageInput.requestFocus();
            chat_add_linearLayout.setVisibility(View.GONE);
            mFaceRoot.setVisibility(View.GONE);
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mInputMethodManager.showSoftInput(messageInput, 0);
            isChatAddShow = true;
            IsFaceShow = true;
        } else {
            // Any value other than VISIBLE hides the keyboard first, waits 80 ms, then applies
            // that visibility to the bar.
            mInputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setVisibility(visible);
        }

    }

    public void setOnlyText(boolean isOnlyText) {
        // Passing false leaves the plus button as it is; it does not show it again.
        if (isOnlyText) {
            chat_extra.setVisibility(View.GONE);
        }

    }

    /**
     * 发送消息
     */
    private OnMessageListener onMessageListener;

    /**
     * Receives the trimmed, filtered text from the send button; it is only called for non-empty
     * text the filter did not change.
     */
    public interface OnMessageListener {
        void onMessage(String message);
    }

    public OnMessageListener getOnMessageListener() {
        return onMessageListener;
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the bar itself, so it does not pass
        // through to views behind it.
        return true;
    }
}
