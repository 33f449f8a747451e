/*
 * Shows FixedVO entries as rows with a title, an icon looked up by name, a badge for new items and
 * divider lines. getView reuses rows through a ViewHolderx in the view's tag. It sets the dividers
 * first from the item's seperate flag, then from its headLine flag, then forces the footer on the
 * last row. The icon string is turned into a drawable id with getIdentifier, using the app's
 * package name read in the constructor.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.im.models.FixedVO;

import java.util.List;

public class ContactFixedAdapter extends BaseAdapter
{
	private List<FixedVO> datasource;
	private LayoutInflater mInflater;
	private Context context;
	private boolean isCheckShow;
	/**
	 * Overwritten in the constructor by context.getPackageName(), so icon names are resolved in
	 * the running app's package.
	 */
	private String packageName = "com.solveren.weilian";

	public ContactFixedAdapter(Context context,List<FixedVO> datas)
	{
		this.context = context;
		mInflater = LayoutInflater.from(context);
		datasource = datas;
		packageName = context.getPackageName();
	}
	public boolean isCheckShow()
	{
		return isCheckShow;
	}

	public void setCheckShow(boolean isCheckShow)
	{
		this.isCheckShow = isCheckShow;
	}
	public void setDataSource(List<FixedVO> inviteUsers)
	{
		datasource = inviteUsers;
		notifyDataSetChanged();
	}

	public List<FixedVO> getList()
	{
		return datasource;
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolderx holder;
		final FixedVO notice = datasource.get(position);
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.im_view_contact_fixed_item, null);
			holder = new ViewHolderx();
			holder.listSpliteLineHeader = (ImageView) convertView.findViewById(R.id.list_splite_line_header);//项目分割线--头
			holder.listSpliteLineMiddle = (LinearLayout) convertView.findViewById(R.id.list_splite_line_middle);//项目分割线--中
			holder.listSpliteLineFooter = (ImageView) convertView.findViewById(R.id.list_splite_line_footer);//项目分割线--底
			holder.newContent = (TextView) convertView.findViewById(R.id.cont_item_title);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.cont_item_icon);
			holder.line = convertView.findViewById(R.id.cont_item_line);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.im_paopao);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolderx) convertView.getTag();
		}

		holder.newContent.setText(notice.name);

		//段落之间
		if (notice.seperate)
		{
			holder.listSpliteLineFooter.setVisibility(View.VISIBLE);
			holder.listSpliteLineHeader.setVisibility(View.VISIBLE);
			holder.listSpliteLineMiddle.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
		}
		else
		{
			// This branch does not touch the footer, so its visibility comes from earlier binds of
			// a recycled view unless the last-row check below sets it.
			holder.line.setVisibility(View.GONE);
			holder.listSpliteLineHeader.setVisibility(View.GONE);
		}

		//头部分割线
		if (notice.headLine)
		{
			holder.listSpliteLineHeader.setVisibility(View.VISIBLE);
			holder.listSpliteLineMiddle.setVisibility(View.GONE);
		}
		else
		{
			holder.listSpliteLineHeader.setVisibility(View.GONE);
			holder.listSpliteLineMiddle.setVisibility(View.VISIBLE);
		}

		//尾部分割线
		if (datasource != null && datasource.size() > 0)
		{
			// The last row always shows its footer line, whatever its flags.
			if (position == datasource.size() - 1)
			{
				holder.listSpliteLineFooter.setVisibility(View.VISIBLE);
			}
		}

		if (notice.hasNew)
		{
			holder.badgeView.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// when the badge changes.
			holder.badgeView.setVisibility(View.INVISIBLE);
		}

		// notice.icon is a drawable name, not an id; an icon of "abc" looks up the drawable "abc"
		// in packageName, and getIdentifier returns 0 when no drawable has that name.
		holder.itemIcon.setImageResource(context.getResources().getIdentifier( notice.icon , "drawable",packageName));

		return convertView;
	}

	public class ViewHolderx
	{
		public ImageView listSpliteLineHeader;
		public LinearLayout listSpliteLineMiddle;
		public ImageView listSpliteLineFooter;
		public TextView newContent;
		public ImageView itemIcon;
		public View line;
		public ImageView badgeView;
	}
}
