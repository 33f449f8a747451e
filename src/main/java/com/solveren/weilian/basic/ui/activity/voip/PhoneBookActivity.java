/*
 * Shows the device contacts grouped by name and sorted by PinyinComparator, with a letter side bar
 * for jumping and a search box for filtering. onCreate builds the views, then asks
 * LocalPhoneBookManager for the contacts; the callback shows and hides the loading dialog and
 * passes the list to setAdapter. Each text change filters mContactList into tempContactList by
 * number, name or pinyin and shows that list. Clearing the text shows mContactList again.
 */
package com.solveren.weilian.basic.ui.activity.voip;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solveren.common.widgets.sort.CharacterParser;
import com.solveren.common.widgets.sort.SideBar;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.ui.activity.voip.bean.PhoneBean;
import com.solveren.weilian.basic.ui.adapter.SortAdapter;
import com.solveren.weilian.basic.utils.PinyinComparator;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机通讯录
 * 
 */
public class PhoneBookActivity extends NetworkBaseActivity implements
		SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, TextWatcher {

	private ListView mListView;
	private SideBar mSideBar;
	private SortAdapter mAdapter;
	private EditText mEditText;
	private List<PhoneBean> mContactList = new ArrayList<PhoneBean>();
	private List<PhoneBean> tempContactList;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser mCharacterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator mPinyinComparator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voip_activity_phone_list);
		initViews();
		initData();
	}

	private void initViews() {
		TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		titleBar.getTitleTextView().setText("手机通讯录");
		mListView = (ListView) findViewById(R.id.listview);
		mSideBar = (SideBar) findViewById(R.id.sidebar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		mEditText = (EditText) findViewById(R.id.edittext);
		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();
		mSideBar.setTextView(dialog);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mListView.setOnItemClickListener(this);
		mEditText.addTextChangedListener(this);
		mAdapter = new SortAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void initData() {
		LocalPhoneBookManager.getInstance(this).queryPhoneMumber(
				new LocalPhoneBookManager.IQueryPhoneNumberCallback() {

					@Override
					public void queryComplete(List<PhoneBean> datas) {
						hideLoadDialog();
						if (datas != null && datas.size() > 0) {
							// This is the manager's own list, so the sort in setAdapter also
							// reorders the list the manager holds.
							mContactList = datas;
							setAdapter(mContactList);
						}

					}

					@Override
					public void beferQuery() {
						showLoadDialog("加载中...");
					}
				});

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Jumps to the first row of the touched letter's section. A result of -1 means no contact
		// has that letter, and the list stays where it is.
		int position = mAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			mListView.setSelection(position);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Number matching uses the text with all spaces removed, while the name test below uses
		// the text as typed.
		String str = s.toString().trim();
		String searchStr = str.replaceAll(" ", "");
		// Empty or spaces-only input restores the full list.
		if (TextUtils.isEmpty(searchStr)) {
			if (mContactList != null && mContactList.size() > 0)
				mAdapter.updateListView(mContactList);
			if (tempContactList != null && tempContactList.size() > 0)
				tempContactList.clear();
		} else {
			if (mContactList != null && mContactList.size() > 0) {
				if (tempContactList == null)
					tempContactList = new ArrayList<PhoneBean>();
				if (tempContactList.size() > 0)
					tempContactList.clear();
				for (PhoneBean pb : mContactList) {
					List<String> phoneList = pb.getPhoneList();
					if (phoneList != null && phoneList.size() > 0) {
						boolean add = false;
						for (String p : phoneList) {
							// A number matches when it contains the search text once its own
							// spaces are removed; for example, "12 345" matches a search for
							// "234".
							if (p != null && 
						    	p.replace(" ", "").contains(searchStr)) {
								add = true;
								break;
							}
						}
						if (add) {
							tempContactList.add(pb);
						}
					}
					// 汉字转换成拼音
					String name = pb.getDisplayName();
					// The name matches when it contains the typed text, ignoring case, or when its
					// pinyin form starts with it; typing "zh" finds a name whose pinyin begins
					// with zh.
					if (name.toUpperCase().indexOf(s.toString().toUpperCase()) != -1
							|| mCharacterParser.getSelling(name).toUpperCase()
									.startsWith(s.toString().toUpperCase())) {
						tempContactList.add(pb);
					}
				}
				if (tempContactList != null) {
					if (tempContactList.size() > 0) {
						// The filtered list is re-sorted so it keeps the pinyin order of the full
						// list; an empty result still replaces the shown rows.
						Collections.sort(tempContactList, mPinyinComparator);
					}
					mAdapter.updateListView(tempContactList);
				}
			}
		}
	}

	private void setAdapter(List<PhoneBean> contactList) {
		// Sorts the given list in place before display.
		Collections.sort(contactList, mPinyinComparator);
		mAdapter.updateListView(contactList);
		hideLoadDialog();

	}

}
