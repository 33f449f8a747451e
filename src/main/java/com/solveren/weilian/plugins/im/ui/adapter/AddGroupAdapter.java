/*
 * Backs a list of chosen contacts, each row showing an avatar, a name and a delete control.
 * getView reuses rows through a ViewHolder kept in the view's tag and loads the avatar with
 * ImageLoader, falling back to a drawable URI when iconUrl is empty. It sets the plain name and
 * then hands the name view to RemarkManager with the contact's jid. A tap on the delete control
 * passes that row's ContactorVO to the listener given by setItemClickListener; with no listener
 * set, the tap does nothing. setDataSource replaces the list and redraws.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;

import java.util.List;

public class AddGroupAdapter extends BaseAdapter
{

	private AdapterItemClickListener listener;
	private List<ContactorVO> datasource;
	private Context mcontext;

	/**
	 * The list must be non-null, because getCount and getView call it directly.
	 */
	public AddGroupAdapter(Context context, List<ContactorVO> data)
	{
		datasource = data;
		mcontext = context;
	}

	public List<ContactorVO> getDatasource()
	{
		return datasource;
	}

	public void setDataSource(List<ContactorVO> data)
	{
		datasource = data;
		notifyDataSetChanged();
	}

	public void setItemClickListener(AdapterItemClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return datasource.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datasource.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.im_view_add_group_member, null);
			viewHolder = new ViewHolder();
			viewHolder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.im_add_group_member_icon);
			viewHolder.tvNick = (TextView) convertView.findViewById(R.id.im_add_group_member_name);
			viewHolder.delBtn = (TextView) convertView.findViewById(R.id.im_add_group_member_del);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Item data is rebound on every call, since a recycled row may still show a different
		// contact.
		final ContactorVO info = datasource.get(position);
		String nickName = info.name;
		String avatar = info.iconUrl;

		//图片处理
		if (TextUtils.isEmpty(avatar))
		{
			avatar = "drawable://2130837624";
		}

		ImageLoader.getInstance().displayImage(avatar, viewHolder.ivAvatar, DisplayImageOptionsUtil.getUserAvatarNormalDisplayIO());
		viewHolder.tvNick.setText(nickName);
		//是否拥有别名
		RemarkManager.getInstance().remarkLoad(info.userJid, viewHolder.tvNick);
		//删除人员点击
		viewHolder.delBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onItemClick(info);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder
	{
		CircleImageView ivAvatar;
		TextView tvNick;
		TextView delBtn;
	}

	public interface AdapterItemClickListener
	{
		void onItemClick(ContactorVO nick);
	}
}
