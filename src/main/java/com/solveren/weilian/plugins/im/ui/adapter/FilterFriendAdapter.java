/*
 * Lists matched contacts with avatar and name. Each row shows either message and phone buttons or,
 * when checkShow is on, a checkbox that mirrors the contact's checkable flag. The list is kept by
 * reference and replaced whole through setDataSource, which also refreshes the view. Button taps
 * go to one optional listener together with a click type.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;

import java.util.List;

/**
 * 列表适配器
 */
public class FilterFriendAdapter extends BaseAdapter {
    private Context mcontext;
    /**
     * Must be non-null whenever the list asks for rows, because getCount and getView read it
     * directly.
     */
    private List<ContactorVO> datasource;
    /**
     * Read on every bind. setCheckShow itself does not refresh, so visible rows switch mode only
     * when they are next drawn, for example after notifyDataSetChanged.
     */
    private boolean checkShow = false;

    private AdapterItemClickListener listener;

	/**
	 * 点击类型标志
	 */
	public static int CLICK_TYPE_MSG = 0;
	/**
	 * Passed to AdapterItemClickListener.onItemClick: CLICK_TYPE_MSG for the message button and
	 * CLICK_TYPE_TEL for the phone button.
	 */
	public static int CLICK_TYPE_TEL = 1;

    public FilterFriendAdapter(Context context, List<ContactorVO> data) {
        mcontext = context;
        datasource = data;
    }

	/**
	 * 事件接口
	 * @param listener
     */
    public void setAdapterItemClickListener(AdapterItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
    }

    public List<ContactorVO> getDatasource() {
        return datasource;
    }


    public void setDataSource(List<ContactorVO> data){
        datasource = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datasource.size();// 返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return datasource.get(position);// 获取数组中指定索引的元素
    }

    /**
     *
     * 获取列表项的ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *
     * 获取列表项的View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 加载布局为一个视图
        ViewHolder holder;
        // The inflated row's child views are cached in a ViewHolder kept as its tag, so recycled
        // rows skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.im_view_filter_friend_item, null);

            holder = new ViewHolder();

            holder.ivAvatar = (CircleImageView) convertView
                    .findViewById(R.id.im_search_user_icon);
            holder.tvNick = (TextView) convertView
                    .findViewById(R.id.im_search_user_name);
            holder.line=convertView.findViewById(R.id.im_search_user_line);
            holder.msgIV = (ImageView) convertView.findViewById(R.id.im_search_user_msg);
            holder.telIV = (ImageView) convertView.findViewById(R.id.im_search_user_tel);
            holder.operatelayout = (LinearLayout) convertView.findViewById(R.id.im_search_operate_area);
            holder.checkbox = (CheckBox)convertView.findViewById(R.id.im_search_user_checkbox);

            convertView.setTag(holder);// 通过setTag将ViewHolder和convertView绑定
        } else {
            holder = (ViewHolder) convertView.getTag();// 通过getTag将ViewHolder取出来
        }

        // 获取当前项的实体
        final ContactorVO items = datasource.get(position);
        // 绑定控件并设置相关状态
        holder.tvNick.setText(items.name);

        String avatar =  items.iconUrl;
        // With no icon URL, the avatar falls back to a fixed drawable URI that ImageLoader loads
        // like any other.
        if(TextUtils.isEmpty(avatar)){
            avatar = "drawable://2130837625";
        }
        ImageLoader.getInstance().displayImage(avatar, holder.ivAvatar,DisplayImageOptionsUtil.getUserAvatarSmallDisplayIO());

        // The separator line is hidden under the last row only. With 3 contacts, rows 0 and 1 show
        // it and row 2 does not.
        if(position==this.getCount()-1) {
            holder.line.setVisibility(View.GONE);
        } else{
            holder.line.setVisibility(View.VISIBLE);
        }

        // Selection mode hides the buttons and shows the checkbox with the contact's checkable
        // state. Otherwise the checkbox is hidden and unchecked, and the buttons are shown.
        if(checkShow){
            holder.operatelayout.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setChecked(items.checkable);
        }else{
            holder.checkbox.setVisibility(View.GONE);
            holder.operatelayout.setVisibility(View.VISIBLE);
            holder.checkbox.setChecked(false);
        }

        // Listeners are rebuilt on each bind, so a recycled row reports the contact it currently
        // shows.
        holder.msgIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(items, CLICK_TYPE_MSG);
                }
            }
        });

        holder.telIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(items, CLICK_TYPE_TEL);
                }
            }
        });

        return convertView;
    }

	/**
	 * 选择好友事件接口
     */
	public interface AdapterItemClickListener {
		/**
		 * Receives the tapped contact together with CLICK_TYPE_MSG or CLICK_TYPE_TEL.
		 */
		public void onItemClick(ContactorVO entity, int type);
	}

    /**
     * ViewHolder用来提升效率
     */
    static class ViewHolder {
        /**
         * Holds the views of one row, stored as the row's tag.
         */
        CircleImageView ivAvatar;//头像
        TextView tvNick;//昵称
        View line;
        ImageView msgIV;
        ImageView telIV;
        LinearLayout operatelayout;
        CheckBox checkbox;
    }
}
