/*
 * Binds CommentInfo items to rows showing an author, a creation time and the comment text, reusing
 * inflated rows through a ViewHolder stored in each view's tag.
 */
package com.solveren.weilian.demo.media.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.models.base.BaseAdapter;
import com.solveren.weilian.demo.media.beans.CommentInfo;

import java.util.List;

public class VideoCommentAdapter extends BaseAdapter{

	public VideoCommentAdapter(Context context) {
		super(context);
	}
	public VideoCommentAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its three text views are looked up once; later binds read them
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate( R.layout.video_comment_list_item_layout, null);
			viewHolder =new ViewHolder();
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.comment_item_user_name_tv);
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.comment_item_date_tv);
			viewHolder.commentTv = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentInfo commentItem = (CommentInfo) getItem(position);
		// prefer the nickname, fall back to the user name
		if(!TextUtils.isEmpty(commentItem.nick)){
			viewHolder.nameTv.setText(commentItem.nick);
		}else{
			viewHolder.nameTv.setText(commentItem.userName);
		}
		// The creation time is shown exactly as the getter returns it, with no formatting here.
		viewHolder.dateTv.setText(commentItem.getCreateTime());
		viewHolder.commentTv.setText(commentItem.comment);
		return convertView;
	}
	
	class ViewHolder{
		TextView nameTv;
		TextView dateTv;
		TextView commentTv;
	}

}
