/*
 * Shows the contact screen's friends grouped under letter headers, with message and phone buttons
 * on each row and a lookup from a letter to the first row that carries it. The constructor, and
 * setDataSource when given a non-empty list, call formatData. It gives each friend a firstLetter,
 * taken from the remark name or from the name when the remark is empty, and then sorts the list.
 * getView compares each row's letter with the rows before and after it to decide whether to show a
 * header and which divider to draw. Taps go to one optional listener together with a click type.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * 联系人中好友列表适配器
 *
 */
public class ContactFriendAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;

    /**
     * Holds the caller's list itself, not a copy, so the in-place sort in formatData also reorders
     * the caller's list.
     */
    private List<FriendVO> mNicks;

    private AdapterItemClickListener listener;

	/**
	 * 点击类型标志
	 */
	public static int CLICK_TYPE_MSG = 0;
	/**
	 * Passed to AdapterItemClickListener.onItemClick: the message button sends CLICK_TYPE_MSG and
	 * the phone button sends CLICK_TYPE_TEL.
	 */
	public static int CLICK_TYPE_TEL = 1;

    public ContactFriendAdapter(Context context,
                                List<FriendVO> nicks) {
        mContext = context;
        mNicks = nicks;
        formatData();
    }

	/**
	 * 事件接口
	 * @param listener
     */
	public void setAdapterItemClickListener(AdapterItemClickListener listener) {
        this.listener = listener;
    }

	/**
	 * Function: 重新设置数据源
	 * @param nicks
     */
    public void setDataSource(List<FriendVO> nicks) {
        if (nicks != null) {
            // An empty list is taken as it is, without formatting, because there is nothing to
            // letter or sort. A null list is ignored and the old data stays on screen.
            if (nicks.size() < 1) {
                mNicks = nicks;
                notifyDataSetChanged();
            } else {
                mNicks = nicks;
                formatData();
                notifyDataSetChanged();
            }
        }
    }

	/**
	 * 获取数据源
	 * @return
     */
    public List<FriendVO> getList() {
		return mNicks;
	}

	/**
	 * 格式化数据
     */
    private void formatData() {

        // Works in place on mNicks, so getList and the caller's list both see the filled letters
        // and the new order.
        caculateLetter();
        Collections.sort(mNicks, new ComparatorHelper()); // 根据a-z进行排序
    }

	/**
	 * 拼音计算
     */
	private void caculateLetter() {
		String remarkName = null;
        for (FriendVO item : mNicks) {
			if(!TextUtils.isEmpty(item.remarkName)){
				remarkName = item.remarkName;
			} else{
				remarkName = item.name;
			}
			// When both names are empty, firstLetter is left as it was, possibly null, which getView
			// compares null-safely.
			if (!TextUtils.isEmpty(remarkName)) {
				// Only the first character is converted. LetterHelper.converterToFirstSpell
				// receives it, and its result is uppercased with Locale.CHINA, so lower- and
				// upper-case names fall under the same header and match the uppercase character
				// codes compared in getPositionForSection.
				String letter = remarkName.substring(0, 1);
                letter = LetterHelper.converterToFirstSpell(letter);
				letter = letter.toUpperCase(Locale.CHINA);
				item.firstLetter = letter;
            }
        }
    }

    @Override
    public int getCount() {
        return mNicks.size();
    }

    @Override
    public Object getItem(int position) {
        return mNicks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FriendVO info = mNicks.get(position);

        ViewHolder viewHolder;
        // An inflated row keeps its looked-up child views in a ViewHolder stored as its tag, so a
        // recycled convertView skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.im_view_contact_friend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvlayout = (RelativeLayout) convertView
                    .findViewById(R.id.im_contact_friend_layout);
            viewHolder.tvCatalog = (TextView) convertView
                    .findViewById(R.id.im_contact_friend_catalog);
            viewHolder.ivAvatar = (CircleImageView) convertView
                    .findViewById(R.id.im_contact_friend_icon);
            viewHolder.tvNick = (TextView) convertView
                    .findViewById(R.id.im_contact_friend_nick);
			viewHolder.msgIV = (ImageView) convertView.findViewById(R.id.im_contact_friend_msg);
			viewHolder.telIV = (ImageView) convertView.findViewById(R.id.im_contact_friend_tel);
			viewHolder.listSpliteLineMiddle = (LinearLayout) convertView.findViewById(R.id.list_splite_line_middle);
			viewHolder.listSpliteLineFooter = (ImageView) convertView.findViewById(R.id.list_splite_line_footer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String catalog = info.firstLetter;
        // Header rule, traced for letters A, A, B. Row 0 always shows its header, A. Row 1 has the
        // same letter as row 0, so its header is hidden and the middle divider shown. Row 2
        // differs from row 1, so header B is shown and the middle divider hidden.
        if (position == 0) {
            viewHolder.tvlayout.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(catalog);
        } else {
            FriendVO linfo = mNicks.get(position - 1);
            String lastCatalog = linfo.firstLetter;
            if (TextUtils.equals(catalog, lastCatalog)) {
                viewHolder.tvlayout.setVisibility(View.GONE);
		        viewHolder.listSpliteLineMiddle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvlayout.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog);
		        viewHolder.listSpliteLineMiddle.setVisibility(View.GONE);
            }
        }

	    // Footer divider for the same A, A, B list. Row 0 is followed by another A, so its footer
	    // is hidden. Row 1 is followed by B, so its footer is shown and closes the A group.
	    if(mNicks!=null && mNicks.size()> position+1) {
		    FriendVO linfo = mNicks.get(position + 1);
		    String nextCatalog = linfo.firstLetter;
		    if (TextUtils.equals(catalog, nextCatalog)) {
			    viewHolder.listSpliteLineFooter.setVisibility(View.GONE);
		    } else {
			    viewHolder.listSpliteLineFooter.setVisibility(View.VISIBLE);
		    }
	    }

        // The last row has no next row to compare with, so its footer is always shown.
        if(mNicks!=null && mNicks.size() >0 && position==mNicks.size()-1){
	        viewHolder.listSpliteLineFooter.setVisibility(View.VISIBLE);
        }

	    // Listeners are replaced on every bind, so a recycled row reports the friend it now shows
	    // and not the one it was created for.
	    viewHolder.msgIV.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    if(listener!=null){
				    listener.onItemClick(info, CLICK_TYPE_MSG);
			    }
		    }
	    });

	    viewHolder.telIV.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    if(listener!=null){
				    listener.onItemClick(info, CLICK_TYPE_TEL);
			    }
		    }
	    });

	    // 是否在线
	    if(info.isOnline){
		    // Online friends are drawn fully opaque and offline friends at half opacity.
		    viewHolder.ivAvatar.setAlpha(1f);
	    }else{
		    viewHolder.ivAvatar.setAlpha(0.5f);
	    }

	    String avatar =  info.iconUrl;
	    // With no icon URL, the avatar falls back to a fixed drawable URI, which ImageLoader loads
	    // like any other URI.
	    if(TextUtils.isEmpty(avatar)){
		    avatar = "drawable://2130837625";
	    }
	    ImageLoader.getInstance().displayImage(avatar, viewHolder.ivAvatar,DisplayImageOptionsUtil.getUserAvatarSmallDisplayIO());

	    // The plain name is written first, so a recycled row never keeps the previous friend's
	    // text. RemarkManager then receives the friend's jid and the same TextView.
	    viewHolder.tvNick.setText(info.name);
        // 查询是否有备注名称
        RemarkManager.getInstance().remarkLoad(info.userJid, viewHolder.tvNick);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans the list in order. The section value is compared with the character code of the
        // uppercased first letter, so 66 ('B') returns the index of the first friend under B. A
        // result of -1 means no friend has that letter.
        for (int i = 0; i < mNicks.size(); i++) {
            FriendVO info = mNicks.get(i);
            String l = info.firstLetter;
            if (!TextUtils.isEmpty(l)) {
                char firstChar = l.toUpperCase(Locale.CHINA).charAt(0);
                int nsection = firstChar;
                if (nsection == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Holds the views of one row, stored as the row's tag.
     */
    static class ViewHolder {
        RelativeLayout tvlayout;
        TextView tvCatalog;// 目录
        CircleImageView ivAvatar;//头像
        TextView tvNick;
	    ImageView msgIV;
	    ImageView telIV;
	    LinearLayout listSpliteLineMiddle;     //中间
	    ImageView listSpliteLineFooter;
    }

	/**
	 * Receives the friend of the tapped row together with CLICK_TYPE_MSG or CLICK_TYPE_TEL.
	 */
	public interface AdapterItemClickListener {
		public void onItemClick(FriendVO entity, int type);
	}
}
