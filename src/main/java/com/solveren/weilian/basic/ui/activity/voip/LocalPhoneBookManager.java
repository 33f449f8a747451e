/*
 * Reads every phone row from the contacts provider in sort_key order. Rows that share a display
 * name are folded into one PhoneBean that holds all their numbers and an index letter.
 * queryPhoneMumber starts the query, and the handler's onQueryComplete builds mContactList and a
 * name-keyed map. It then answers the pending callback with that list, or with null when there are
 * no rows.
 */
package com.solveren.weilian.basic.ui.activity.voip;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.solveren.common.widgets.sort.CharacterParser;
import com.solveren.weilian.basic.ui.activity.voip.bean.PhoneBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A process-wide singleton that reads phone contacts asynchronously and groups numbers by display
 * name. It keeps the application Context of the first Context it is given.
 */
public class LocalPhoneBookManager {
	private Context mContext;
	private CharacterParser mCharacterParser;
	private MyAsyncQueryHandler asyncQueryHandler;
	/**
	 * Null until a query returns rows; each such query replaces it with a new list, which is the
	 * same list callers receive.
	 */
	private List<PhoneBean> mContactList;
	private Map<String, PhoneBean> contactIdMap = null;
	public static LocalPhoneBookManager mLocalPhoneBookManager;

	public List<PhoneBean> getmContactList() {
		return mContactList;
	}



	private LocalPhoneBookManager(Context mContext) {
		this.mContext = mContext.getApplicationContext();
		this.mCharacterParser = CharacterParser.getInstance();
		this.asyncQueryHandler = new MyAsyncQueryHandler(mContext.getContentResolver());
	}

	/**
	 * Once the instance exists, later Context arguments are ignored.
	 */
	public static LocalPhoneBookManager getInstance(Context mContext) {
		if (mLocalPhoneBookManager == null) {
			synchronized (LocalPhoneBookManager.class) {
				if (mLocalPhoneBookManager == null) {
					mLocalPhoneBookManager = new LocalPhoneBookManager(mContext);
				}
			}
		}
		return mLocalPhoneBookManager;
	}

	// 查询手机号码的回调
	public interface IQueryPhoneNumberCallback {
		/**
		 * Receives the grouped list, or null when the cursor was null or empty.
		 */
		void queryComplete(List<PhoneBean> datas);

		/**
		 * Called on the caller's thread before the query starts.
		 */
		void beferQuery();
	}

	public class MyAsyncQueryHandler extends AsyncQueryHandler {
		private IQueryPhoneNumberCallback callback;

		public void setCallback(IQueryPhoneNumberCallback callback) {
			this.callback = callback;
		}

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				contactIdMap = new HashMap<String, PhoneBean>();
				mContactList = new ArrayList<PhoneBean>();
				cursor.moveToFirst(); // 游标移动到第一项
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Column indexes follow the projection order in queryPhoneMumber: 1 is the
					// name, 2 the number and 3 the contact id. Reordering the projection changes
					// what is read here.
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					int id = cursor.getInt(3);
					// Grouping is by display name, not contact id, so two contacts with the same
					// name become one entry holding both their numbers.
					if (contactIdMap.containsKey(name)) {
						contactIdMap.get(name).getPhoneList().add(number);
					} else {
						PhoneBean sd = new PhoneBean();
						ArrayList<String> phoneList = new ArrayList<String>();
						phoneList.add(number);
						sd.setPhoneList(phoneList);
						sd.setDisplayName(name);
						// 汉字转换成拼音
						String selling = mCharacterParser.getSelling(name);
						// The index letter is the first character of the pinyin form: a form
						// starting with z gives "Z", and one starting with a digit gives "#". An
						// empty pinyin form would make substring throw.
						String sortString = selling.substring(0, 1).toUpperCase();

						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							sd.setFirstLetter(sortString.toUpperCase());
						} else {
							sd.setFirstLetter("#");
						}
						mContactList.add(sd);
						contactIdMap.put(name, sd);
					}
				}
				if (callback != null) {
					callback.queryComplete(mContactList);
				}
			} else {
				if (callback != null) {
					callback.queryComplete(null);
				}
			}
			callback = null;
			super.onQueryComplete(token, cookie, cursor);
			if (cursor != null) {
				// The cursor is closed only after every row has been copied into beans.
				cursor.close();
			}
		}
	}

	/**
	 * A null callback still runs the query, but a callback set earlier and not yet answered
	 * receives its results, because the handler is shared. A callback is dropped once answered.
	 */
	public void queryPhoneMumber(IQueryPhoneNumberCallback callback) {
		if (callback != null) {
			asyncQueryHandler.setCallback(callback);
			callback.beferQuery();
		}
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
		// 按照sort_key升序查
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}
}
