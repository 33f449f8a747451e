/*
 * Shows friends sorted and grouped by first letter, with optional checkboxes, for picking
 * contacts. caculateLetter sets each FriendVO.firstLetter from its remark name or name, and the
 * list is then sorted in place with ComparatorHelper; both the constructor and setDataSource run
 * these two steps in this order. getView shows a letter header only where a row's letter differs
 * from the row above, and chooses the middle and footer divider lines by comparing letters with
 * the neighbouring rows. getPositionForSection maps a character code to the first row with that
 * letter.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.utils.ComparatorHelper;
import com.solveren.weilian.plugins.im.utils.LetterHelper;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChooseFriendAdapter extends BaseAdapter implements SectionIndexer
{

	public static int CLICK_TYPE_MSG = 0;
	public static int CLICK_TYPE_TEL = 1;
	private Context mContext;
	private List<FriendVO> mNicks;
	/**
	 * Starts true; setCheckShow does not call notifyDataSetChanged, so a change shows only when
	 * rows are next bound.
	 */
	private boolean isCheckShow = true;

	public ChooseFriendAdapter(Context context, List<FriendVO> nicks)
	{
		mContext = context;
		mNicks = nicks;
		caculateLetter();
		// Collections.sort reorders the caller's own list in place, since mNicks is that same
		// list.
		Collections.sort(mNicks, new ComparatorHelper());
	}

	public boolean isCheckShow()
	{
		return isCheckShow;
	}

	public void setCheckShow(boolean isCheckShow)
	{
		this.isCheckShow = isCheckShow;
	}

	public void setDataSource(List<FriendVO> nicks)
	{
		// A null or empty list is ignored and the current list is kept, so this method cannot
		// clear the adapter.
		if (nicks == null || nicks.size() < 1)
		{
			return;
		}
		mNicks = nicks;
		caculateLetter();
		Collections.sort(mNicks, new ComparatorHelper());
		notifyDataSetChanged();
	}

	public List<FriendVO> getList()
	{
		return mNicks;
	}

	/**
	 * 更新 拼音信息
	 */
	private void caculateLetter()
	{
		for (FriendVO item : mNicks)
		{
			// A non-empty remark name takes precedence over the name when choosing the letter to
			// group by.
			String remarkName;
			if (!TextUtils.isEmpty(item.remarkName))
			{
				remarkName = item.remarkName;
			}
			else
			{
				remarkName = item.name;
			}

			// Items with neither a remark nor a name are put under "#".
			if (!TextUtils.isEmpty(remarkName))
			{
				// Only the first character is converted and upper-cased with Locale.CHINA; a name
				// "tom" with no remark gives the letter from "t".
				String letter = remarkName.substring(0, 1);
				letter = LetterHelper.converterToFirstSpell(letter);
				letter = letter.toUpperCase(Locale.CHINA);
				item.firstLetter = letter;
			}
			else
			{
				item.firstLetter = "#";
			}
		}
	}

	@Override
	public int getCount()
	{
		return mNicks.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mNicks.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		final FriendVO info = mNicks.get(position);
		ViewHolder viewHolder;
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.im_view_choose_friend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvlayout = (RelativeLayout) view.findViewById(R.id.im_contact_friend_layout);
			viewHolder.tvCatalog = (TextView) view.findViewById(R.id.im_contact_friend_catalog);
			viewHolder.ivAvatar = (CircleImageView) view.findViewById(R.id.im_contact_friend_icon);
			viewHolder.tvNick = (TextView) view.findViewById(R.id.im_contact_friend_nick);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.im_contact_friend_checkBox);
			viewHolder.listSpliteLineMiddle = (LinearLayout) view.findViewById(R.id.list_splite_line_middle);
			viewHolder.listSpliteLineFooter = (ImageView) view.findViewById(R.id.list_splite_line_footer);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}


		// firstLetter is never null here, because caculateLetter has set it on every item.
		String catalog = info.firstLetter;
		// The first row always shows its letter header, since there is no row above to share a
		// group with.
		if (position == 0)
		{
			viewHolder.tvlayout.setVisibility(View.VISIBLE);
			viewHolder.tvCatalog.setText(catalog);
		}
		else
		{
			FriendVO linfo = mNicks.get(position - 1);
			String lastCatalog = linfo.firstLetter;

			// For letters A, A, B, row 1 hides its header and shows the middle line, while row 2
			// shows the header "B" and hides the middle line.
			if (catalog.equals(lastCatalog))
			{
				viewHolder.tvlayout.setVisibility(View.GONE);
				viewHolder.listSpliteLineMiddle.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.tvlayout.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(catalog);
				viewHolder.listSpliteLineMiddle.setVisibility(View.GONE);
			}
		}

		// The footer line is shown when the next row starts a new letter and hidden inside a
		// group; the last row has no next row, so the check below shows its footer instead.
		if (mNicks != null && mNicks.size() > (position + 1))
		{
			FriendVO linfo = mNicks.get(position + 1);
			String nextCatalog = linfo.firstLetter;
			if (catalog.equals(nextCatalog))
			{
				viewHolder.listSpliteLineFooter.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.listSpliteLineFooter.setVisibility(View.VISIBLE);
			}
		}

		if (mNicks != null && mNicks.size() > 0)
		{
			if (position == mNicks.size() - 1)
			{
				viewHolder.listSpliteLineFooter.setVisibility(View.VISIBLE);
			}
		}


		// Offline friends are drawn at half opacity, online ones fully opaque.
		if (info.isOnline)
		{
			viewHolder.ivAvatar.setAlpha(1f); //不透明
		}
		else
		{
			viewHolder.ivAvatar.setAlpha(0.5f); //半透明
		}

		if (isCheckShow)
		{
			viewHolder.checkbox.setVisibility(View.VISIBLE);
			// The checkbox shows info.checkable; this adapter attaches no change listener to it.
			viewHolder.checkbox.setChecked(info.checkable);
		}
		else
		{
			viewHolder.checkbox.setVisibility(View.GONE);
		}

		String avatar = info.iconUrl;
		//图片处理
		if (TextUtils.isEmpty(avatar))
		{
			avatar = "drawable://2130837625";
		}
		ImageLoader.getInstance().displayImage(avatar, viewHolder.ivAvatar, DisplayImageOptionsUtil.getUserAvatarSmallDisplayIO());
		viewHolder.tvNick.setText(info.name);
		//是否拥有别名
		RemarkManager.getInstance().remarkLoad(info.userJid, viewHolder.tvNick);
		return view;
	}

	static class ViewHolder
	{
		CircleImageView ivAvatar;
		TextView tvNick;
		RelativeLayout tvlayout;
		TextView tvCatalog;
		CheckBox checkbox;
		ImageView listSpliteLineFooter;
		LinearLayout listSpliteLineMiddle;

	}


	/**
	 * section is compared with the code of the upper-cased first letter, so section 66 ('B')
	 * returns the index of the first "B" row, or -1 if none; the linear scan finds the group start
	 * because the list is sorted.
	 */
	@Override
	public int getPositionForSection(int section)
	{
		for (int i = 0; i < mNicks.size(); i++)
		{
			FriendVO info = mNicks.get(i);
			String l = info.firstLetter;
			char firstChar = l.toUpperCase(Locale.CHINA).charAt(0);
			int nsection = firstChar;
			if (nsection == section)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections()
	{
		// No section array is given to the list view.
		return null;
	}

	public interface AdapterItemClickListener
	{
		void onItemClick(FriendVO nick, int clickType);
	}

}
