/*
 * Lists incoming friend requests with avatar, name, description and an action button whose look
 * depends on the request's accept status. An accepted request shows a grey "已添加" label. Any status
 * other than ACCEPT, IGNORE or INIT shows a grey "已拒绝" label; neither of these grey labels has a
 * background or click handler. IGNORE and INIT requests show a green "接受" button whose tap passes
 * the request to the listener. A divider is drawn above the first row only.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;

import java.util.List;

/**
 *
 * 邀请好友列表适配
 */
public class FriendRequestAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Held by reference and replaced whole by setDataSource. It must be non-null while the list is
     * shown, because getCount reads its size.
     */
    private List<FriendRequestVO> datasource;
	private AdapterItemClickListener listener;

    public FriendRequestAdapter(Context context,List<FriendRequestVO> datas) {
        mcontext = context;
        datasource = datas;
    }

    public List<FriendRequestVO> getDatasource() {
        return datasource;
    }

    public void setDataSource(List<FriendRequestVO> datas){
        datasource = datas;
        this.notifyDataSetChanged();
    }

	public void setItemClickListener(AdapterItemClickListener listener){
		this.listener = listener;
	}

    @Override
    public int getCount() {
        return datasource.size();
    }

    @Override
    public Object getItem(int position) {
        return datasource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 加载布局为一个视图
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.im_view_friend_request_item, null);

            viewHolder = new ViewHolder();

            viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.im_friend_request_icon);
			viewHolder.newContent = (TextView) convertView.findViewById(R.id.im_friend_request_name);
            viewHolder.description = (TextView) convertView.findViewById(R.id.im_friend_request_desc);
            viewHolder.operBtn = (TextView) convertView.findViewById(R.id.im_friend_request_btn);
	        viewHolder.listSpliteLineHeader = (ImageView) convertView.findViewById(R.id.list_splite_line_header);

            convertView.setTag(viewHolder);// 通过setTag将ViewHolder和convertView绑定
        } else {
            viewHolder = (ViewHolder) convertView.getTag();// 通过getTag将ViewHolder取出来
        }

	    // Only row 0 shows the top divider. Every other row hides it, because a recycled view may
	    // have been row 0 before.
	    if(position == 0){
		    viewHolder.listSpliteLineHeader.setVisibility(View.VISIBLE);
	    } else{
		    viewHolder.listSpliteLineHeader.setVisibility(View.GONE);
	    }

        // 绑定控件并设置相关状态
	    final FriendRequestVO item = datasource.get(position);
	    String avatar =  item.getIconUrl();
	    // With no icon URL, the avatar falls back to a fixed drawable URI that is loaded through
	    // ImageLoader.
	    if(TextUtils.isEmpty(avatar)){
		    avatar = "drawable://2130837625";
	    }
	    ImageLoader.getInstance().displayImage(avatar, viewHolder.itemIcon,DisplayImageOptionsUtil.getUserAvatarSmallDisplayIO());

        // getAcceptStatus must return a non-null value here, because intValue is called on it up
        // to three times.
        if(item.getAcceptStatus().intValue() == FriendRequestVO.ReqStatus.ACCEPT.getValue()){     //已接受
	        viewHolder.operBtn.setText("已添加");
	        viewHolder.operBtn.setTextColor(mcontext.getResources().getColor(R.color.im_theme_font_sub_color));
	        // The background and click handler are cleared because a recycled row may still carry
	        // the green shape and listener of a pending request.
	        viewHolder.operBtn.setBackgroundDrawable(null);
	        viewHolder.operBtn.setOnClickListener(null);
        } else if(item.getAcceptStatus().intValue() == FriendRequestVO.ReqStatus.IGNORE.getValue()     //未接受
        ||item.getAcceptStatus().intValue() == FriendRequestVO.ReqStatus.INIT.getValue())
        {
	        viewHolder.operBtn.setText("接受");
	        viewHolder.operBtn.setTextColor(mcontext.getResources().getColor(android.R.color.white));
	        viewHolder.operBtn.setBackgroundResource(R.drawable.im_shape_btn_green);

	        // The listener captures this bind's request, so a recycled row reports the request it
	        // now shows. With a null listener, the tap does nothing.
	        viewHolder.operBtn.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
			        if(listener != null){
				        listener.onItemClick(item);
			        }
		        }
	        });
        } else{   //已拒绝
	        // Reached for every status other than ACCEPT, IGNORE and INIT.
	        viewHolder.operBtn.setText("已拒绝");
	        viewHolder.operBtn.setTextColor(mcontext.getResources().getColor(R.color.im_theme_font_sub_color));
	        viewHolder.operBtn.setBackgroundDrawable(null);
	        viewHolder.operBtn.setOnClickListener(null);
        }

	    viewHolder.newContent.setText(item.getName());

        // An empty description clears the text left from whatever request this recycled view
        // showed before.
        if(!TextUtils.isEmpty(item.getDescription()))
            viewHolder.description.setText(item.getDescription());
        else
            viewHolder.description.setText("");

        return convertView;
    }

    /**
     * Holds the views of one row, stored as the row's tag.
     */
    public class ViewHolder {
        ImageView itemIcon;
        TextView description;
        TextView operBtn; //接受，拒绝或者已添加
        TextView newContent;
	    ImageView listSpliteLineHeader;
    }

	public interface AdapterItemClickListener{
		/**
		 * Receives the pending request whose "接受" button was tapped.
		 */
		public void onItemClick(FriendRequestVO entity);
	}
}
