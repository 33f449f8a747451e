/*
 * Feeds a ListView with one row per GroupVO, showing the group name with its count plus an icon.
 * The list given to the constructor or setDataSource is kept by reference and read on each
 * getCount, getItem and getView call. getView reuses recycled rows through a ViewHolderx stored in
 * the row tag. It then sets the divider lines by position and picks the icon from grouptype and
 * the group's roomicon.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.models.GroupVO;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<GroupVO> datasource;
    private int grouptype;

    /**
     * Holds the package used to resolve drawable names; the constructor overwrites it with the
     * context's own package, so getIdentifier looks in the running app.
     */
    private String packageName = "com.solveren.weilian";

    public GroupAdapter(Context context, List<GroupVO> datas, int grouptype) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.datasource = datas;
        this.grouptype = grouptype;
        packageName = context.getPackageName();
    }

    /**
     * Replaces the backing list and redraws; the caller's list is held directly, so later edits to
     * it also change what the adapter shows.
     */
    public void setDataSource(List<GroupVO> inviteUsers) {
        this.datasource = inviteUsers;
        notifyDataSetChanged();
    }

    public List<GroupVO> getList() {
        return datasource;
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
        final ViewHolderx holder;
        GroupVO notice = datasource.get(position);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_view_group_item, null);
            holder = new ViewHolderx();
            holder.newContent = (TextView) convertView
                    .findViewById(R.id.im_group_item_title);
            holder.itemIcon = (ImageView) convertView
                    .findViewById(R.id.im_group_item_icon);
            holder.listSpliteLineHeader = (ImageView) convertView
                    .findViewById(R.id.list_splite_line_header);
            holder.listSpliteLineMiddle = (LinearLayout) convertView
                    .findViewById(R.id.list_splite_line_middle);

            holder.listSpliteLineFooter = (ImageView) convertView
                    .findViewById(R.id.list_splite_line_footer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderx) convertView.getTag();
        }

        int count = notice.count;
        // Title is the name followed by the count in parentheses, e.g. name "Team" with count 5
        // shows "Team(5)".
        String str = notice.name + "(" + count + ")";
        holder.newContent.setText(str);

        // All three dividers are reset first because a recycled row may still carry the visibility
        // set for its previous position.
        holder.listSpliteLineHeader.setVisibility(View.GONE);
        holder.listSpliteLineMiddle.setVisibility(View.VISIBLE);
        holder.listSpliteLineFooter.setVisibility(View.GONE);

        // The first row shows the header line instead of the middle one; with a single item,
        // position 0 is also the last, so header and footer both show.
        if (position == 0) {
            holder.listSpliteLineHeader.setVisibility(View.VISIBLE);
            holder.listSpliteLineMiddle.setVisibility(View.GONE);
        }

        if (datasource != null && datasource.size() > 0
                && position == datasource.size() - 1) {
            holder.listSpliteLineFooter.setVisibility(View.VISIBLE);
        }
        // Type 6 always gets the fixed_04 drawable and ignores roomicon; other types load roomicon
        // when it is non-empty and otherwise fall back to fixed_03.
        if (grouptype == 6) {
            holder.itemIcon.setImageResource(context.getResources()
                    .getIdentifier("im_skin_icon_contact_fixed_04", "drawable",
                            packageName));
        } else {
            if (StringUtils.notEmpty(notice.roomicon)) {
                ImageLoader.getInstance().displayImage(notice.roomicon, holder.itemIcon,
                        DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
            } else {
            holder.itemIcon.setImageResource(context.getResources()
                    .getIdentifier("im_skin_icon_contact_fixed_03", "drawable",
                            packageName));
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views so that findViewById runs only when the row is inflated.
     */
    public class ViewHolderx {
        public TextView newContent;
        public ImageView itemIcon;
        public ImageView listSpliteLineHeader;
        public ImageView listSpliteLineFooter;
        public LinearLayout listSpliteLineMiddle;
    }

}
