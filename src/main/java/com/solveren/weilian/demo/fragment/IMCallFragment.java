/*
 * Shows a dial pad over a list of recent VoIP call records, lets the user search records and
 * phone-book contacts by number prefix, dial an entry through CCPCallOutActivity, and delete one
 * or all records. onCreateView builds the views and asks LocalPhoneBookManager for contacts; its
 * callback fills localDatas and calls initVoipRecordData, which onResume also calls. That method
 * runs on a background thread, where it loads the current user's records, sorts them and publishes
 * them as callLogs. It then posts to the handler so the adapter is bound on the handler's thread,
 * and rebuilds allDatas as contacts plus records. Keystrokes on the pad reach searchPhoneNumber
 * through PhoneNumberManager, which filters allDatas into searchDatas.
 */
package com.solveren.weilian.demo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.activity.voip.LocalPhoneBookManager;
import com.solveren.weilian.basic.ui.activity.voip.PhoneNumberManager;
import com.solveren.weilian.basic.ui.activity.voip.bean.CallLogBean;
import com.solveren.weilian.basic.ui.activity.voip.bean.PhoneBean;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecord;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecordDao;
import com.solveren.weilian.basic.ui.adapter.CallAdapter;
import com.solveren.weilian.basic.widgets.AppLinearLayout;
import com.solveren.weilian.basic.widgets.AppListView;
import com.solveren.weilian.basic.widgets.PhoneNumberBottomView;
import com.solveren.weilian.basic.widgets.PhoneNumberView;
import com.solveren.weilian.demo.fragment.listener.OnMainActivityEventChangeListener;
import com.solveren.weilian.demo.widget.SearchMenueCustom;
import com.solveren.weilian.plugins.im.db.DBManager;
import com.solveren.weilian.plugins.im.ui.activity.IMMainActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IMCallFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, OnMainActivityEventChangeListener,
        PhoneNumberManager.ISearchPhoneNumberListener {
    private CallAdapter mCallAdapter;
    private List<CallLogBean> callLogs = new ArrayList<CallLogBean>();
    private List<CallLogBean> localDatas = new ArrayList<CallLogBean>();//本地联系人数据
    private List<CallLogBean> allDatas = new ArrayList<CallLogBean>();//本地联系人和最近通话记录数据合集
    private List<CallLogBean> searchDatas = new ArrayList<CallLogBean>();
    private AppListView mListView;
    private PhoneNumberManager mPhoneNumberManager;
    private PhoneNumberView mPhoneNumberView;
    private AsyncQueryHandler asyncQuery;
    private IMMainActivity mActivity;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the fragment. The
     * message's what value is never read, so any message means that a record load has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no records, the adapter keeps whatever list it had before and only the loading
            // dialog is hidden.
            if (callLogs.size() > 0) {
                setAdapter(callLogs);
            } else {
                hideLoadDialog();
            }
            // After each load the dial pad and its bottom bar open again if they were collapsed,
            // and the button that reopens them is hidden.
            if (mPhoneNumberView.getVisibility() != View.VISIBLE) {
                mPhoneNumberManager.setPhoneNumberViewVisible(View.VISIBLE);
                mPhoneNumberManager.setPhoneNumberBottomViewVisible(View.VISIBLE);
                mPhoneNumberManager.setShowPhoneNumViewVisible(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View view = inflater.inflate(R.layout.fragment_imcall, null);
        initViews(view);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Contacts must arrive before records are merged into allDatas, so the contact callback
        // starts the record load itself.
        initLocalPhoneNumDatas();
        return view;
    }

    private void initLocalPhoneNumDatas() {
        LocalPhoneBookManager.getInstance(getActivity()).queryPhoneMumber(new LocalPhoneBookManager.IQueryPhoneNumberCallback() {
            @Override
            public void queryComplete(List<PhoneBean> datas) {
                // On a null or empty result, localDatas keeps its old contents and no reload is
                // started, but the dialog is still hidden.
                if (datas != null && datas.size() > 0) {//读取本地联系人成功
                    localDatas.clear();
                    // Each number of a contact becomes its own entry with the contact's name, so a
                    // contact with two numbers yields two beans that share one name.
                    for (int i = 0; i < datas.size(); i++) {
                        PhoneBean phonebean = datas.get(i);
                        for (int j = 0; j < phonebean.getPhoneList().size(); j++) {
                            CallLogBean callLogBean = new CallLogBean();

                            callLogBean.setName(phonebean.getDisplayName());
                            callLogBean.setNumber(phonebean.getPhoneList().get(j));

                            localDatas.add(callLogBean);
                        }
                    }
                    // This run rebuilds allDatas now that contacts are known, because a load
                    // started earlier may have merged records against an empty contact list.
                    initVoipRecordData();//耗时操作执行完成再次刷新UI
                }
                hideLoadDialog();
            }

            @Override
            public void beferQuery() {
            }
        });
    }

    /**
     * Reads the records, publishes the sorted list through the handler, then merges in contacts
     * for search. Both steps run on a new thread each time this is called.
     */
    private void initVoipRecordData() {
        //初始化数据库数据
        new Thread() {
            @Override
            public void run() {
                //数据库中最近通话记录数据
                VoipRecordDao voipRecordDao = DBManager.getInstance(getActivity()).getDaoSession().getVoipRecordDao();
                List<VoipRecord> voipRecord = voipRecordDao.loadAll();
                // The copy keeps the current callLogs as the result when the database has no rows
                // at all.
                List<CallLogBean> logs = new ArrayList<CallLogBean>(callLogs);
                if (voipRecord != null && voipRecord.size() > 0) {
                    logs.clear();
                    for (VoipRecord mVoipRecord : voipRecord) {
                        String userID = WeiLian.getProperty("userId");
                        // Only records whose ExtendKeyB matches the stored userId are kept, so
                        // other accounts' calls on the same device stay hidden.
                        if (userID.equals(mVoipRecord.getExtendKeyB())) {
                            CallLogBean bean = new CallLogBean();
                            bean.setName(mVoipRecord.getName());
                            bean.setNumber(mVoipRecord.getPhoneNum());
                            bean.setPhoneTime(mVoipRecord.getExtendKeyA());
                            bean.setUserid(mVoipRecord.getExtendKeyB());

                            bean.setDate(mVoipRecord.getCreateDate());

                            bean.setId(mVoipRecord.getId());
                            logs.add(bean);
                        }
                    }
                }
                // Order comes from CallLogBean's own compareTo.
                Collections.sort(logs);
                // The field gets a new list instead of being changed in place, so the adapter's
                // current list is not altered while this thread builds the next one.
                callLogs = logs;
                handler.sendEmptyMessage(1);

                // Contacts go first and each record is added only if no contact has the same exact
                // number. For example, contacts 100 and 200 with records 200 and 300 give allDatas
                // 100, 200 and 300, and the 200 entry is the contact's bean.
                if (localDatas != null && localDatas.size() > 0) {
                    allDatas.clear();
                    allDatas.addAll(localDatas);
                    for (CallLogBean bean : logs) {
                        String phoneNumber = bean.getNumber();
                        boolean isAdd = false;
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            for (CallLogBean localbean : localDatas) {
                                if (phoneNumber.equals(localbean.getNumber())) {
                                    isAdd = true;
                                    break;
                                }
                            }
                        }
                        if (!isAdd)
                            allDatas.add(bean);
                    }
                } else {
                    // Without contacts, every kept record is searchable as it is.
                    allDatas.clear();
                    allDatas.addAll(logs);
                }
            }
        }.start();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void initViews(View view) {
        List<String> datas = new ArrayList<String>();
        // Menu entries mean All, Missed and Edit. The menu and its button are hidden below.
        datas.add("全部");
        datas.add("未接");
        datas.add("编辑");

        SearchMenueCustom searchMenu = (SearchMenueCustom) view.findViewById(R.id.searchMenu);
        searchMenu.getSearchEt().setVisibility(View.GONE);
        searchMenu.getSearchTv().setVisibility(View.VISIBLE);
        searchMenu.getSearchTv().setText("输入关键字...");
        searchMenu.getMenueBt().setVisibility(View.GONE);
        searchMenu.setMenuDatas(datas);
        searchMenu.setmOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    default:
                        break;
                }
            }
        });
        searchMenu.setVisibility(View.GONE);

        mListView = (AppListView) view.findViewById(R.id.listview);
        mCallAdapter = new CallAdapter(getActivity(), null);

        // A blank 20-pixel footer adds one extra row after the data, which is why position is
        // checked against the adapter count in the click handlers.
        View footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(2, 20));
        mListView.addFooterView(footerView);

        mListView.setAdapter(mCallAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // A horizontal swipe on the list tells the parent to cancel its touch dispatch. The dial
        // pad below does the same.
        mListView.setOnHorizonalTouchEventListener(new AppListView.OnHorizonalTouchEventListener() {

            @Override
            public void onHorizonalTouchEvent() {
                if (onChildFragmentEventListener != null) {
                    onChildFragmentEventListener.onCancelDispatchTouchEvent();
                }
            }
        });
        // When the pad is open, a touch on the list only collapses it and consumes the event, so
        // that first touch neither scrolls nor selects a row.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (mPhoneNumberView.getVisibility() == View.VISIBLE) {
                    mPhoneNumberManager.setPhoneNumberViewVisible(View.GONE);
                    mPhoneNumberManager.setPhoneNumberBottomViewVisible(View.GONE);
                    mPhoneNumberManager.setShowPhoneNumViewVisible(View.VISIBLE);
                    flag = true;

                }
                return flag;
            }
        });

        PhoneNumberBottomView mPhoneNumberBottomView = (PhoneNumberBottomView) view
                .findViewById(R.id.phoneNumBottomView);
        mPhoneNumberView = (PhoneNumberView) view.findViewById(R.id.phoneNumView);
        mPhoneNumberView.setOnHorizonalTouchEventListener(new AppLinearLayout.OnHorizonalTouchEventListener() {

            @Override
            public void onHorizonalTouchEvent() {
                if (onChildFragmentEventListener != null) {
                    onChildFragmentEventListener.onCancelDispatchTouchEvent();
                }
            }
        });
        ImageView mShowPhoneNumView = (ImageView) view.findViewById(R.id.showPhoneNumberView);
        // The manager owns the pad, its bottom bar and the reopen button, and reports typed digits
        // back through searchPhoneNumber.
        mPhoneNumberManager = new PhoneNumberManager(getActivity(), mPhoneNumberBottomView, mPhoneNumberView,
                mShowPhoneNumView);
        mPhoneNumberManager.setmSearchPhoneNumberListener(this);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Up to API 10, TYPE_NULL keeps the soft keyboard away from the number field. Later
        // versions call setShowSoftInputOnFocus(false) by reflection, so the field keeps its
        // cursor without the keyboard, and any failure is only printed.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            mPhoneNumberView.getEditTextView().setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mPhoneNumberView.getEditTextView(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The guard stops a tap from reading an item when the position has no row, such as the footer.
        if (position < mCallAdapter.getCount()) {
            CallLogBean bean = (CallLogBean) mCallAdapter.getItem(position);

            // Both the caller's own stored number and the target number are needed. If either is
            // empty, a toast explains which one and no call starts.
            String userMobelPhone = WeiLian.getProperty("presh_key_mobelphone");

            String targetPhone = bean.getNumber();
            if (TextUtils.isEmpty(userMobelPhone)) {
                Toast.makeText(getActivity(), "未获取到本机号码,无法拨打电话", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(targetPhone)) {
                Toast.makeText(getActivity(), "未获取到对方号码,无法拨打电话", Toast.LENGTH_LONG).show();
            } else {
                // Spaces are stripped before dialing, so "12 34" is sent as "1234".
                targetPhone = targetPhone.replace(" ", "");


                Intent voiceIntent = new Intent(getActivity(), CCPCallOutActivity.class);
                voiceIntent.putExtra("VoIPInput", targetPhone);//拨打的电话
                // The call screen receives the target as VoIPInput, the mode back_talk and the
                // user's own number as srcPhone.
                voiceIntent.putExtra("mode", "back_talk");
                voiceIntent.putExtra("srcPhone", userMobelPhone);//用户电话
                startActivity(voiceIntent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets records added by a call screen appear when the user
        // returns.
        initVoipRecordData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The first back press while the pad is open only collapses it and returns true. Repeats
        // and presses with the pad closed return false and are left to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && mPhoneNumberView.getVisibility() == View.VISIBLE) {
            mPhoneNumberManager.setPhoneNumberViewVisible(View.GONE);
            mPhoneNumberManager.setPhoneNumberBottomViewVisible(View.GONE);
            mPhoneNumberManager.setShowPhoneNumViewVisible(View.VISIBLE);
            flag = true;
        }
        return flag;
    }

    public void setAdapter(List<CallLogBean> callLogs) {
        mCallAdapter.setData(callLogs);
        mCallAdapter.notifyDataSetChanged();
        hideLoadDialog();
    }


    /**
     * 根据电话号码取得联系人姓名
     */
    public String getContactNameByPhoneNumber(String address) {
        // The query matches the NUMBER column exactly, so a number stored with different spacing
        // or a prefix finds nothing. The first matching row's name is returned, and null comes
        // back when the cursor is null or has no rows.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String name = null;
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, // Which columns to return.
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", // WHERE clause.
                new String[]{address},       // WHERE clause value substitution
                null);   // Sort order.
        if (cursor == null) {
            return null;
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            //取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            name = cursor.getString(nameFieldColumnIndex);

            return name;
        }
        return name;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
        // The DAO uses the application context so the delete handlers do not depend on the
        // activity context.
        final VoipRecordDao voipRecordDao = DBManager.getInstance(getActivity().getApplicationContext()).getDaoSession().getVoipRecordDao();
        final Dialog dialog = new Dialog(getActivity(), R.style.im_phone_dialog);
        View contentView = View.inflate(getActivity(), R.layout.im_dialog_phone_delete, null);
        TextView deleteOneTv = (TextView) contentView.findViewById(R.id.deleteOneTv);
        deleteOneTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The position is checked again at click time, because the footer row or a list
                // that changed since the long press may have no item there.
                if (position >= mCallAdapter.getCount()) {
                    dialog.dismiss();
                    return;
                }
                CallLogBean bean = (CallLogBean) mCallAdapter.getItem(position);
                List<VoipRecord> voipRecord = voipRecordDao.loadAll();
                if (voipRecord != null && voipRecord.size() > 0) {
                    for (VoipRecord mVoipRecord : voipRecord) {
                        // The database row whose id equals the bean's id is deleted, then the item
                        // at the pressed position is removed from the adapter's list. A bean with
                        // no matching row leaves both unchanged.
                        if (mVoipRecord.getId() == bean.getId()) {
                            //删除本地数据
                            voipRecordDao.delete(mVoipRecord);
                            //删除ui

                            mCallAdapter.getDatas().remove(position);
                            mCallAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        TextView deleteAllTv = (TextView) contentView.findViewById(R.id.deleteAllTv);
        deleteAllTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // deleteAll removes every stored record, including those of other user ids that
                // initVoipRecordData filtered out, and empties the adapter's current list.
                voipRecordDao.deleteAll();
                mCallAdapter.getDatas().clear();
                mCallAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // The dialog is 70% of the screen width, so a 1080-pixel display gives a 756-pixel dialog.
        lp.width = (int) (d.getWidth() * 0.7); //宽度设置为屏幕的0.7
        dialogWindow.setGravity(Gravity.CENTER); // 设置居中
        dialogWindow.setAttributes(lp);
        dialog.show();
        // Returning true consumes the long press, so onItemClick does not also start a call.
        return true;
    }

    @Override
    protected String getPageClassName() {
        return IMCallFragment.class.getSimpleName();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.demo_view_im_call_fragment;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisible() {

    }

    @Override
    protected void onFragmentInvisible() {

    }

    @Override
    public void searchPhoneNumber(String searchStr) {
        // An empty query restores the full record list and empties the old search results.
        if (TextUtils.isEmpty(searchStr)) {
            mCallAdapter.setData(callLogs);
            mCallAdapter.notifyDataSetChanged();
            if (searchDatas != null && searchDatas.size() > 0)
                searchDatas.clear();
        } else {
            // The search runs when either records or contacts exist, because && binds tighter than
            // ||. It then scans allDatas, which holds both sources.
            if (callLogs != null && callLogs.size() > 0 ||
                    (localDatas != null && localDatas.size() > 0)) {
                if (searchDatas == null)
                    searchDatas = new ArrayList<CallLogBean>();
                if (searchDatas.size() > 0)
                    searchDatas.clear();
                for (CallLogBean bean : allDatas) {
                    String phoneNumber = bean.getNumber();
                    if (phoneNumber != null) {
                        // Matching is a plain prefix test on the stored number, so "13" matches
                        // "1380" but not "0130", and numbers containing spaces must match with
                        // their spaces.
                        if (phoneNumber.startsWith(searchStr)) {
                            searchDatas.add(bean);
                        }
                    }
                }
            }
            // The adapter is pointed at searchDatas itself, so the next search, which clears and
            // refills that list, changes the shown rows directly.
            if (searchDatas != null) {
                mCallAdapter.setData(searchDatas);
                mCallAdapter.notifyDataSetChanged();
            }
        }
    }

}
