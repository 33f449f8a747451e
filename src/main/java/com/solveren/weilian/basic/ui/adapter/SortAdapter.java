/*
 * Backs a contact list whose rows show a name, the first phone number and, on the first row of
 * each initial letter, a letter header. As a SectionIndexer it uses a letter's character code as
 * the section number, which lets getView tell whether a row starts its letter group. The header
 * appears only on the first row with a given letter, so letters form groups only when the list is
 * ordered by them. Tapping a row either opens a screen listing all numbers of a contact with
 * several, or places a call-back call to the only number through CCPCallOutActivity.
 */
package com.solveren.weilian.basic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.solveren.huanjing.R;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ui.activity.voip.PhoneMoreActivity;
import com.solveren.weilian.basic.ui.activity.voip.bean.PhoneBean;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallOutActivity;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Starts empty so that getCount works before any data is set.
	 */
	private List<PhoneBean> list = new ArrayList<PhoneBean>();
	private Context mContext;

	public SortAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public SortAdapter(Context mContext, List<PhoneBean> list) {
		this.mContext = mContext;
		// A null list is replaced by an empty one.
		this.list = (list == null ? new ArrayList<PhoneBean>():list);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<PhoneBean> list) {
		// The given list is kept by reference, not copied; notifyDataSetChanged makes the ListView
		// rebind its visible rows.
		this.list = list;
		notifyDataSetChanged();
	}
	
	public List<PhoneBean> getList(){
		return this.list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final PhoneBean mContent = list.get(position);
		// A row is inflated only when the ListView offers no recycled view; otherwise the holder
		// cached in the tag saves repeated findViewById calls.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.voip_adapter_item_phone, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvSubTitle = (TextView) view.findViewById(R.id.subtitle);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tvletter);
			viewHolder.vHeader= view.findViewById(R.id.header_line);
			viewHolder.vFooter = view.findViewById(R.id.footer_line);
			viewHolder.vLayout = view.findViewById(R.id.layout_contact);
			viewHolder.moreIv = (ImageView) view.findViewById(R.id.moreIv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			// With first letters A, A, B, row 0 has section 65 and the first row for 65 is 0, so
			// it shows A. Row 1 also maps back to 0 and hides its header. Row 2 has section 66,
			// first found at row 2, and shows B.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getFirstLetter());
			viewHolder.vHeader.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.vHeader.setVisibility(View.GONE);
		}
		//item 分割线
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) viewHolder.vFooter.getLayoutParams();
		// The footer line is inset by 30 on each side when the next row has the same letter and
		// runs full width before a new letter. Under the last row it runs full width with a bottom
		// margin of 40. Every branch sets all three margins because recycled rows keep the
		// previous row's params.
		if(list.size() > position +1){
			String nextFirstletter = list.get(position +1).getFirstLetter();
			String nowFirstletter = list.get(position).getFirstLetter();
			if(nextFirstletter.equals(nowFirstletter)){
				lps.leftMargin = 30;
				lps.rightMargin = 30;
				lps.bottomMargin = 0;
			}else{
				lps.leftMargin = 0;
				lps.rightMargin = 0;
				lps.bottomMargin = 0;
			}
		}else{
			lps.leftMargin = 0;
			lps.rightMargin = 0;
			lps.bottomMargin = 40;
		}
		viewHolder.vFooter.setLayoutParams(lps);
		
		viewHolder.tvTitle.setText(this.list.get(position).getDisplayName());
		
		final ArrayList<String> phonelist = mContent.getPhoneList();
		viewHolder.tvSubTitle.setText(phonelist.get(0));
		// A contact with several numbers opens the number list screen with all its numbers and its
		// name, while a contact with a single number is called directly; the more icon appears
		// only in the first case. The listener is replaced on every bind because the row view may
		// be recycled from another contact.
		if (phonelist.size() > 1 ) {
			viewHolder.vLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,PhoneMoreActivity.class);
					intent.putStringArrayListExtra("phonelist", phonelist);
					intent.putExtra("name", mContent.getDisplayName());
					mContext.startActivity(intent);
				}
			});
			viewHolder.moreIv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.vLayout.setOnClickListener(new CallOnClick(phonelist.get(0)));
			viewHolder.moreIv.setVisibility(View.GONE);
		}
		
		return view;

	}

	/**
	 * Holds one number for a row click and places a call-back call from the device's own stored
	 * number to it.
	 */
	private class CallOnClick implements View.OnClickListener{

		private String phones;
		
		public CallOnClick(String phones){
			this.phones = phones;
		}
		
		@Override
		public void onClick(View v) {
			try {
				String phone = this.phones;
				
				String userMobelPhone = WeiLian
						.getProperty("presh_key_mobelphone");
				// The device's own number is checked before the target's, so when both are missing
				// only the own-number message appears.
				if(TextUtils.isEmpty(userMobelPhone)){
					Toast.makeText(mContext, "未获取到本机号码,无法拨打电话", Toast.LENGTH_LONG).show();
					// 确定对方号码
				}else if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mContext, "未获取到对方号码,无法拨打电话", Toast.LENGTH_LONG)
							.show();
					// 拨打电话
				} else {

					// Spaces are removed before dialing, so "12 34 56" becomes "123456".
					phone = phone.replace(" ", "");
					if (!TextUtils.isEmpty(userMobelPhone)) {
						Intent voiceIntent = new Intent(
								mContext,
								CCPCallOutActivity.class);
						// 保存对方号码
						voiceIntent.putExtra("VoIPInput", phone);
						// 回拨模式
						voiceIntent.putExtra("mode", "back_talk");
						// 本机号码
						voiceIntent.putExtra("srcPhone", userMobelPhone);

						mContext
								.startActivity(voiceIntent);
					}
				}
			} catch (Exception e) {
				// Any exception while placing the call is reported as a short message, unless the
				// context's activity is already finishing.
				if(mContext != null && !((Activity)mContext).isFinishing()){
					Toast.makeText(mContext, "拨打电话时遇到错误~", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

	/**
	 * Caches a row's child views in the row's tag; they are found once, at inflation.
	 */
	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;// 姓名
		TextView tvSubTitle;// 号码
		View vHeader;
		View vFooter;
		View vLayout;
		ImageView moreIv;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the first letter, for example 65 for "A"; this is the
		// section number that getPositionForSection searches for.
		return list.get(position).getFirstLetter().charAt(0);
	}
	@Override
	public int getPositionForSection(int section) {
		// A linear scan for the first row whose uppercased first letter equals the section code,
		// returning -1 when no row has it. getView runs this scan once for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
}
