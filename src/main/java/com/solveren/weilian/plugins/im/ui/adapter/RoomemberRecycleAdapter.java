/*
 * Binds chat room members to a RecyclerView, treating entries whose owner is "del" or "add" as
 * placeholder rows. The delModel switch hides those placeholders and shows the chat_room_item_del
 * view on real members. onCreateViewHolder inflates the row layout, and MyViewHolder looks up its
 * child views once in its constructor. onBindViewHolder fills the views for the entry at each
 * position. An optional OnItemClickListener receives row clicks with the holder's current layout
 * position.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public class RoomemberRecycleAdapter extends RecyclerView.Adapter<RoomemberRecycleAdapter.MyViewHolder> {
    private Context mContext;
    private List<ContactorVO> mList;
    private boolean delModel = false;

    public RoomemberRecycleAdapter(Context context, List<ContactorVO> applist) {
        this.mContext = context;
        this.mList = applist;
    }

    /**
     * Read at bind time only, so rows bound before setItemClickListener is called get no click
     * handler until they are bound again.
     */
    private OnItemClickListener listener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isImgIsVisible() {
        return delModel;
    }

    /**
     * 设置显示删除按钮
     *
     * @param imgIsVisible
     */
    public void setDelModel(boolean imgIsVisible) {
        // Does not notify observers; call notifyDataSetChanged or setDataSource so rows that are
        // already bound pick up the new mode.
        this.delModel = imgIsVisible;
    }

    public List<ContactorVO> getDataSource() {
        return this.mList;
    }

    public void setDataSource(List<ContactorVO> applist) {
        this.mList = applist;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ContactorVO appInfo = mList.get(position);
        String avatar;
        // Comparing from the literal side means a null owner falls through to the member branch
        // instead of throwing.
        if ("del".equals(appInfo.owner)) {// 将删除按钮融入成员列表
            holder.tvNick.setText("");
            holder.tvNick.setVisibility(View.GONE);
            avatar = appInfo.iconUrl;
            if (TextUtils.isEmpty(avatar)) {
                avatar = "drawable://2130838349";
            }
            holder.msg_item_paopao.setVisibility(View.GONE);
            // In removal mode the placeholder's rl_subscribe container is hidden, leaving only
            // real members on screen.
            if (this.delModel) {
                holder.contview.setVisibility(View.GONE);
            } else {
                holder.contview.setVisibility(View.VISIBLE);
            }
        } else if ("add".equals(appInfo.owner)) {// 将添加按钮融入成员列表
            holder.tvNick.setText("");
            holder.tvNick.setVisibility(View.GONE);
            avatar = appInfo.iconUrl;
            if (TextUtils.isEmpty(avatar)) {
                avatar = "drawable://2130837588";
            }
            holder.msg_item_paopao.setVisibility(View.GONE);
            if (this.delModel) {
                holder.contview.setVisibility(View.GONE);
            } else {
                holder.contview.setVisibility(View.VISIBLE);
            }
        } else {// 其他人的信息
            holder.tvNick.setText(appInfo.name);
            holder.tvNick.setVisibility(View.VISIBLE);
            avatar = appInfo.iconUrl;
            if (TextUtils.isEmpty(avatar)) {
                avatar = "drawable://2130837624";
            }
            // For real members delModel toggles only the chat_room_item_del view; their container
            // is always visible.
            if (this.delModel) {
                holder.msg_item_paopao.setVisibility(View.VISIBLE);
            } else {
                holder.msg_item_paopao.setVisibility(View.GONE);
            }
            holder.contview.setVisibility(View.VISIBLE);
        }
        // A new click handler is attached on each bind. Reading getLayoutPosition at click time,
        // not the bound position, reports the row's current index even after items moved without a
        // rebind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }

            });
        }
        // 加载备注名
        RemarkManager.getInstance().remarkLoad(appInfo.userJid, holder.tvNick);
        // The avatar is either iconUrl or the fallback picked by the branch for this row kind.
        ImageLoader.getInstance().displayImage(avatar, holder.tvImageView, DisplayImageOptionsUtil.getUserAvatarNormalDisplayIO());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.im_view_room_member_item, parent , false));
        return holder;
    }


    /**
     * Looks up the row's child views once, when the holder is created, so binding only sets their
     * content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView tvImageView;
        TextView tvNick;
        TextView msg_item_paopao;
        View contview;
        public MyViewHolder(View v) {
            super(v);
            tvImageView = (ImageView) v.findViewById(R.id.chat_room_item_icon);
            tvNick = (TextView) v.findViewById(R.id.chat_room_item_name);
            msg_item_paopao = (TextView) v.findViewById(R.id.chat_room_item_del);
            contview = v.findViewById(R.id.rl_subscribe);
        }
    }

    /**
     * Gets the clicked row view and its layout position at the moment of the click.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }
}
