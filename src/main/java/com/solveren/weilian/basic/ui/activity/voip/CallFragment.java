/*
 * Shows the locally stored VoIP call records and lets the user call a number back or delete
 * records. Each onResume reloads every VoipRecord on a background thread into callLogs, sorts it,
 * and hands it to the CallAdapter on the UI thread through setAdapter, which also hides the
 * loading dialog. A tap reads the row back from the adapter and starts CCPCallOutActivity with the
 * target number and the user's own number. A long press opens a dialog that deletes one row or all
 * rows, from both the record table and the adapter's list. The list carries one footer row, so
 * positions from both listeners are checked against the adapter count before use.
 */
package com.solveren.weilian.basic.ui.activity.voip;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.activity.voip.bean.CallLogBean;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecord;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecordDao;
import com.solveren.weilian.basic.ui.adapter.CallAdapter;
import com.solveren.weilian.plugins.im.db.DBManager;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallFragment extends ContactBaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private CallAdapter mCallAdapter;
	private ListView mListView;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Rows built from the record table or from the system call log; setAdapter passes them to the
	 * adapter.
	 */
	private List<CallLogBean> callLogs = new ArrayList<CallLogBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.inflateAndsetupView(inflater, container,
				savedInstanceState, R.layout.voip_fragment_call);
		setHasOptionsMenu(true);
		initViews();
		return view;
	}

	/**
	 * The table is read off the UI thread because loadAll is a blocking database query; only the
	 * Runnable posted with runOnUiThread touches the views.
	 */
	private void initVoipRecordData() {
		new Thread() {
			@Override
			public void run() {
				VoipRecordDao dhDao = DBManager.getInstance(getActivity()).getDaoSession()
						.getVoipRecordDao();
				List<VoipRecord> voipRecord = dhDao.loadAll();
				if (voipRecord != null && voipRecord.size() > 0) {
					callLogs.clear();
					for (VoipRecord v : voipRecord) {
						CallLogBean cb = new CallLogBean();
						cb.setName(v.getName());
						cb.setNumber(v.getPhoneNum());
						// The call's phone time comes from the record's extendKeyA column, and its
						// date from createDate.
						cb.setPhoneTime(v.getExtendKeyA());
						cb.setDate(v.getCreateDate());
						cb.setId(v.getId());
						callLogs.add(cb);
					}
				}
				// The display order is set by CallLogBean's own natural ordering, not by the table
				// order.
				Collections.sort(callLogs);
				// getActivity() returns null once the fragment is detached, so a load that
				// finishes after detach skips the UI update.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty result leaves the adapter's current rows and the loading dialog
						// as they are.
						if (callLogs.size() > 0) {
							setAdapter(callLogs);
						}
					}

				});
			}
		}.start();
	}

	private void initData() {
		// 读取通话记录的URI
		Uri uri = CallLog.Calls.CONTENT_URI;
		// 查询的列
		String[] projection = new String[] { CallLog.Calls.DATE,
				CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
				CallLog.Calls.CACHED_NAME, CallLog.Calls._ID };
		// 通话日志对查询的结果进行排序
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (getActivity() != null) {
			if (isVisibleToUser) {

			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	protected void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		// The adapter starts with no data; rows arrive later through setAdapter.
		mCallAdapter = new CallAdapter(getActivity(), null);
		// The footer is 2 by 20 pixels and pads the end of the list. It takes one list position
		// past the adapter's rows, which is why both click listeners compare the position with
		// getCount.
		View footerView = new View(getActivity());
		footerView.setLayoutParams(new AbsListView.LayoutParams(2, 20));
		mListView.addFooterView(footerView);
		mListView.setAdapter(mCallAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// Returning false passes every touch on to the list's own scrolling and click handling.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the footer row falls past the data and is ignored.
		if (position < mCallAdapter.getCount()) {
			CallLogBean cb = (CallLogBean) mCallAdapter.getItem(position);
			// The user's own number comes from the app property store and is sent as srcPhone, so
			// no call is placed without it.
			String userMobelPhone = WeiLian
					.getProperty("presh_key_mobelphone");
			String targetPhone = cb.getNumber();
			if (TextUtils.isEmpty(userMobelPhone)) {
				Toast.makeText(getActivity(), "未获取到本机号码,无法拨打电话",
						Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(targetPhone)) {
				Toast.makeText(getActivity(), "未获取到对方号码,无法拨打电话",
						Toast.LENGTH_LONG).show();
			} else {
				// Spaces are stripped before dialing, so "12 34 56" is sent as "123456".
				targetPhone = targetPhone.replace(" ", "");
				Intent voiceIntent = new Intent(getActivity(),
						CCPCallOutActivity.class);
				voiceIntent.putExtra("VoIPInput", targetPhone);
				voiceIntent.putExtra("mode", "back_talk");
				voiceIntent.putExtra("srcPhone", userMobelPhone);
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
		// Reloading on every resume picks up records written while another screen was in front.
		initVoipRecordData();
		Log.d(getTag(), "onResume() notifyDataSetChanged");
	}

	/**
	 * Builds rows from a system CallLog cursor; onQueryComplete runs on the thread whose Looper
	 * created the handler.
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				// A fresh list replaces callLogs rather than clearing it, so a list already given
				// to the adapter is not changed while the rows are read.
				callLogs = new ArrayList<CallLogBean>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// 取得通话日期
					long date = cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DATE));
					// 取得电话号码
					String number = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					// 取得通话类型
					int type = cursor.getInt(cursor
							.getColumnIndex(CallLog.Calls.TYPE));
					// 取得通话人姓名
					String cacheName = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.CACHED_NAME));

					// 取得id
					int id = cursor
							.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
					CallLogBean cb = new CallLogBean();
					cb.setId(id);
					cb.setNumber(number);
					cb.setName(cacheName);

					// A call with no cached contact name shows its raw number in the name slot.
					if (cacheName == null || "".equals(cacheName)) {
						cb.setName(number);
					}

					cb.setType(type);
					cb.setDate(date);
					callLogs.add(cb);
				}
				if (callLogs.size() > 0) {
					setAdapter(callLogs);
				} else {
					Toast.makeText(getActivity(), "未查询到通话记录...",
							Toast.LENGTH_SHORT).show();
					hideLoadDialog();
				}
			} else {
				Toast.makeText(getActivity(), "查询通话记录错误...",
						Toast.LENGTH_SHORT).show();
				hideLoadDialog();
			}
			super.onQueryComplete(token, cookie, cursor);
		}

	}

	/**
	 * Shared by both loaders: it replaces the adapter's data, redraws the list and hides the
	 * inherited loading dialog.
	 */
	public void setAdapter(List<CallLogBean> callLogs) {
		mCallAdapter.setData(callLogs);
		mCallAdapter.notifyDataSetChanged();
		hideLoadDialog();
	}

	/**
	 * Queries the contacts phone table for an exact match on the number string and returns the
	 * first row's display name. It returns null when the cursor is null or empty. Numbers stored
	 * with different spacing, such as "123 456" against "123456", do not match.
	 */
	public String getContactNameByPhoneNumber(String number) {
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		String name = null;
		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, // Which columns to return
				ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", // WHERE
																		// clause.
				new String[] { String.valueOf(number) }, // WHERE clause value substitution
				null); // Sort order.
		if (cursor == null) {
			return null;
		}
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			name = cursor.getString(nameFieldColumnIndex);
			break;
		}
		return name;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare: one disabled plus icon with an empty title, shown
		// in the action bar when there is room.
		menu.clear();
		menu.add(Menu.NONE, Menu.FIRST, 0, "")
				.setIcon(R.drawable.im_skin_icon_top_plus2).setEnabled(false)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view,
			final int position, long id) {
		final VoipRecordDao dhDao = DBManager.getInstance(getActivity().getApplicationContext())
				.getDaoSession().getVoipRecordDao();
		final Dialog dialog = new Dialog(getActivity(), R.style.im_phone_dialog);
		View contentView = View.inflate(getActivity(),
				R.layout.im_dialog_phone_delete, null);
		TextView deleteOneTv = (TextView) contentView
				.findViewById(R.id.deleteOneTv);
		deleteOneTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// position was captured at long-press time. A press on the footer, or on a list
				// that has shrunk since, closes the dialog without deleting anything.
				if (position >= mCallAdapter.getCount()) {
					dialog.dismiss();
					return;
				}
				CallLogBean cb = (CallLogBean) mCallAdapter.getItem(position);
				// The bean's id was copied from VoipRecord.getId() at load time. The first record
				// with the same id is deleted from the table, then the same position is removed
				// from the adapter's list.
				List<VoipRecord> voipRecord = dhDao.loadAll();
				if (voipRecord != null && voipRecord.size() > 0) {
					for (VoipRecord v : voipRecord) {
						if (v.getId().longValue() == cb.getId()) {
							dhDao.delete(v);
							mCallAdapter.getDatas().remove(position);
							mCallAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				dialog.dismiss();
			}
		});
		TextView deleteAllTv = (TextView) contentView
				.findViewById(R.id.deleteAllTv);
		deleteAllTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The table and the adapter's list are cleared together, so the view matches the
				// database without a reload.
				dhDao.deleteAll();
				mCallAdapter.getDatas().clear();
				mCallAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// On a display 1080 pixels wide the dialog is 756 pixels wide; the cast drops any
		// fraction.
		lp.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog.show();
		return true;
	}
}
