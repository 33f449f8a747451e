/*
 * Renders each comment as one styled text line. The author name comes first in the name color,
 * then an optional " 回复 " and a second colored name for the reply target, then ": " and the
 * content with emoticon codes converted by Params. Each row handles its own tap, reporting the
 * position to an ICommentItemClickListener. It also hands long presses back to the enclosing
 * AdapterView's long-click listener.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.common.Params;
import com.solveren.weilian.basic.models.ReCuserIdInfo;
import com.solveren.weilian.plugins.im.models.ReviewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈评论列表适配器：每行“昵称: 内容”或“昵称 回复 昵称: 内容”，内容中的表情转为图片
 */
public class CommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReviewInfo> datasource = new ArrayList<ReviewInfo>();
    private ICommentItemClickListener commentClickListener;

    public CommentAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list becomes an empty one, so getCount never sees null. The reference is kept rather
     * than copied, and callers must call notifyDataSetChanged themselves.
     */
    public void setDatasource(List<ReviewInfo> datasource) {
        if (datasource == null) {
            datasource = new ArrayList<ReviewInfo>();
        }
        this.datasource = datasource;
    }

    public void setCommentClickListener(ICommentItemClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.im_item_social_comment, null);
            holder = new ViewHolder();
            holder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReviewInfo info = datasource.get(position);
        holder.commentTv.setText(buildComment(info));
        // A fresh listener on every bind, so the captured position matches the row's current data
        // after recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentClickListener != null) {
                    commentClickListener.onItemClick(position);
                }
            }
        });
        // 行自己处理点击后列表收不到长按，这里转给列表的长按监听
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Forwards only when the parent is an AdapterView that has a long-click listener.
                // Otherwise it returns false and leaves the press unconsumed.
                if (parent instanceof AdapterView) {
                    AdapterView<?> listView = (AdapterView<?>) parent;
                    AdapterView.OnItemLongClickListener l = listView.getOnItemLongClickListener();
                    if (l != null) {
                        // The item id passed along comes from getItemId, which is just the
                        // position.
                        return l.onItemLongClick(listView, v, position, getItemId(position));
                    }
                }
                return false;
            }
        });
        return convertView;
    }

    private CharSequence buildComment(ReviewInfo info) {
        int nameColor = mContext.getResources().getColor(R.color.im_social_name_color);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, getDisplayName(info.getCnickname(), info.getCcnm(), info.getCacount()), nameColor);
        ReCuserIdInfo reInfo = info.getReCUserIdInfo();
        // The reply part is added only when the target has a non-empty user id. A target with
        // names but no id renders as a plain comment.
        if (reInfo != null && !TextUtils.isEmpty(reInfo.getCUserId())) {
            builder.append(" 回复 ");
            appendName(builder, getDisplayName(reInfo.getCNickName(), reInfo.getCCnm(), reInfo.getCAcount()), nameColor);
        }
        // The separator is always added, so a comment with empty content still shows "name: ".
        builder.append(": ");
        String content = info.getCcnt();
        if (!TextUtils.isEmpty(content)) {
            builder.append(Params.getInstance().convertNormalStringToSpannableString(mContext, content, 0.4f));
        }
        return builder;
    }

    private void appendName(SpannableStringBuilder builder, String name, int color) {
        // The span covers exactly the appended name, and EXCLUSIVE_EXCLUSIVE keeps text appended
        // later from taking the color. Example: after "Amy 回复 " (length 7), appending "Bo" colors
        // range 7 to 9.
        int start = builder.length();
        builder.append(name);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 昵称优先，其次姓名、账号
     */
    private String getDisplayName(String nickName, String name, String account) {
        // Example: an empty nickname, name "Li" and account "u1" give "Li"; a null account only
        // matters once both names are empty.
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return account == null ? "" : account;
    }

    public interface ICommentItemClickListener {
        void onItemClick(int commentPosition);
    }

    private static class ViewHolder {
        TextView commentTv;
    }
}
