/*
 * Shows one contact's name and numbers, both passed in the Intent as "name" and the "phonelist"
 * string list, and calls a number when it is tapped. The tap strips spaces and starts
 * CCPCallOutActivity in back_talk mode with the user's own number. It shows a toast instead when
 * that number is unset.
 */
package com.solveren.weilian.basic.ui.activity.voip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.ArrayList;

public class PhoneMoreActivity extends NetworkBaseActivity{
	private TextView nameTv;
	private ArrayList<String> datas= new ArrayList<String>();
	private MoreAdapter mAdapter;
	private ListView moreLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_more);
		// The adapter reads this list directly, so callers must supply the "phonelist" extra.
		this.datas = getIntent().getStringArrayListExtra("phonelist");
		String name = getIntent().getStringExtra("name");
		TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		titleBar.getTitleTextView().setText("联系人详情");
		nameTv = (TextView) findViewById(R.id.nameTv);
		nameTv.setText(name);
		
		moreLv = (ListView) findViewById(R.id.morelist);
		moreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Spaces are removed before dialing, so "12 34" is sent as "1234".
				String phone = ((String) mAdapter.getItem(position)).replace(" ", "");
				String userMobelPhone = WeiLian.getProperty("presh_key_mobelphone");
				if (TextUtils.isEmpty(userMobelPhone)) {
					Toast.makeText(PhoneMoreActivity.this, "未获取到本机号码,无法拨打电话", Toast.LENGTH_LONG).show();
					return;
				}
				Intent voiceIntent = new Intent(PhoneMoreActivity.this, CCPCallOutActivity.class);
				voiceIntent.putExtra("VoIPInput", phone);
				voiceIntent.putExtra("mode", "back_talk");
				voiceIntent.putExtra("srcPhone", userMobelPhone);
				startActivity(voiceIntent);
			}
		});
		mAdapter = new MoreAdapter();
		moreLv.setAdapter(mAdapter);
	}
	
	/**
	 * Rows are the raw number strings in Intent order, and each item id is its position.
	 */
	private class MoreAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return datas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// A recycled row view is reused, and only its number text is reset.
			if(view ==null){
				view = View.inflate(PhoneMoreActivity.this, R.layout.voip_phone_more, null);
			}
			TextView phoneTv = (TextView) view.findViewById(R.id.phoneTv);
			String phone = datas.get(position);
			phoneTv.setText(phone);
			return view;
		}		
	}
}
