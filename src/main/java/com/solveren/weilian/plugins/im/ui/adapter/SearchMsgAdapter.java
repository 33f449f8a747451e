/*
 * Backs a list of search results over session messages, binding each SessionMessageVO to a
 * contact-row layout with an avatar and a title, and coloring every occurrence of the search key
 * in that title. getView first picks a title from the nickname, the account or a name the SDK
 * derives from the jid. The message category then sets the icon and, for categories 16 and 32,
 * replaces the title. Only after those steps is the title read back and highlighted. The list and
 * key come from the constructor, and setNoticeList swaps the list and refreshes the view.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.models.SessionMessageVO;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMsgAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in, so changes made through getSessionMsgList show up only after
     * the next redraw.
     */
    private  List<SessionMessageVO> sessionMsgList;
    private LayoutInflater mInflater;

    /**
     * Search text that is highlighted in every title; set once in the constructor and never
     * changed.
     */
    private String key;
    /**
     * Kept only to look up the highlight color resource while binding rows.
     */
    private  Context content;

    public SearchMsgAdapter(Context context, List<SessionMessageVO> sessionList, String key) {

        mInflater = LayoutInflater.from(context);
        sessionMsgList = sessionList;
        this.key=key;
        content=context;
    }

    /**
     * Replaces the whole list rather than merging, then asks the attached list view to redraw.
     */
    public void setNoticeList(List<SessionMessageVO> inviteUsers) {
        sessionMsgList = inviteUsers;
        notifyDataSetChanged();
    }

    public List<SessionMessageVO> getSessionMsgList() {
        return sessionMsgList;
    }

    public int getCount() {
        return sessionMsgList.size();
    }

    public Object getItem(int position) {
        return sessionMsgList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or recycles one row and fills it from the message at position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchMsgAdapter.ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and cached in a ViewHolder through the
        // tag. The message and phone buttons are hidden only here because nothing else in this
        // adapter makes them visible again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_view_contact_friend_item, null);
            viewHolder = new SearchMsgAdapter.ViewHolder();
            viewHolder.newTitle = (TextView) convertView.findViewById(R.id.im_contact_friend_nick);
            viewHolder.itemIcon = (CircleImageView) convertView.findViewById(R.id.im_contact_friend_icon);
            viewHolder.msgIV = (ImageView) convertView.findViewById(R.id.im_contact_friend_msg);
            viewHolder.telIV = (ImageView) convertView.findViewById(R.id.im_contact_friend_tel);
            viewHolder.msgIV.setVisibility(View.GONE);
            viewHolder.telIV.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchMsgAdapter.ViewHolder) convertView.getTag();
        }

        SessionMessageVO message = sessionMsgList.get(position);
        String jid = message.cmJid;

        // Any jid containing "c_" anywhere is treated as customer service. The message object
        // itself is changed, so the new avatar and nickname stay in the shared list after this row
        // is drawn.
        if (message.cmJid.contains("c_")) {
            /* 客服头像资源 */
             message.avatarUrl="drawable://2130838223";
            message.friendNickName="客服";
        }

        // Title fallback order is nickname, then account, then the SDK name for the jid; for
        // example, an empty nickname with account "alice" gives "alice".
        if(!TextUtils.isEmpty(message.friendNickName)){
            viewHolder.newTitle.setText(message.friendNickName);
        }else if (!TextUtils.isEmpty(message.account)) {
            viewHolder.newTitle.setText(message.account);
        }else{
            viewHolder.newTitle.setText(SEIMSdkHelper.getUserNameByJid(jid));
        }

        // The category chooses the icon; case 16 and case 32 also overwrite the title chosen
        // above.
        switch (message.cmCategory) {
            case 8:

				/* 显示头像 */
                if (TextUtils.isEmpty(message.avatarUrl)) {
                    viewHolder.itemIcon.setImageResource(R.drawable.basic_skin_icon_default_avatar_large);
                } else {
                    ImageLoader.getInstance().displayImage(message.avatarUrl, viewHolder.itemIcon, DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
                }
                // Only category 8 rows hand the title view and jid to RemarkManager here; other
                // categories keep the title as set.
                RemarkManager.getInstance().remarkLoad(message.cmJid,viewHolder.newTitle);
                break;
            case 16:
				/* 显示客服头像 */
                viewHolder.itemIcon.setImageResource(R.drawable.im_skin_icon_contact_fixed_06);
                viewHolder.newTitle.setText("客服");
                break;

            case 32:
				/* 加载头像 */
                if (message.isPersistent) { //判断是否为持久群  true 群组 false 邀请
                    if (StringUtils.notEmpty(message.groupicon)) {
                        String avatarUrl = message.groupicon;
                        ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.itemIcon, DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
                    } else {
                        viewHolder.itemIcon.setImageResource(R.drawable.im_skin_icon_contact_fixed_03);
                    }
                } else {
                    viewHolder.itemIcon.setImageResource(R.drawable.im_skin_icon_contact_fixed_04);
                }
			/* 显示群组名字 */
                if (!TextUtils.isEmpty(message.roomName)) {
                    viewHolder.newTitle.setText(message.roomName);
                } else {
                    viewHolder.newTitle.setText(SEIMSdkHelper.getUserNameByJid(jid));
                }


                break;
            default:
				/* 默认头像 */
                viewHolder.itemIcon.setImageResource(R.drawable.basic_skin_icon_default_avatar_large);
                break;
        }
        // Reads the title back after all overrides, so the highlight is applied to the text the
        // row currently shows.
        String name=viewHolder.newTitle.getText().toString();

        SpannableString s = new SpannableString(name);

        // Pattern.quote makes the key match literally, so a key such as "a.b" matches only "a.b"
        // and not "axb".
        Pattern p = Pattern.compile(Pattern.quote(key));
        Matcher m = p.matcher(s);
        // Each non-overlapping match gets its own span; for the title "anna" and the key "n",
        // spans cover [1,2) and [2,3).
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto text inserted at either edge
            // of a match.
            s.setSpan(new ForegroundColorSpan(content.getResources().getColor(R.color.basic_topbar_bg_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        viewHolder.newTitle.setText(s);
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView newTitle;
        ImageView msgIV;
        ImageView telIV;
        CircleImageView itemIcon;
    }

    public interface OnSessionItemDeleteListener {
		public void delete(int pos);;
        public void call(int pos);;
    }

}
