/*
 * Turns a list of ReviewInfo entries into one tappable name per row and opens MySocialActivity for
 * the tapped user. Every name except the last gets a full-width comma. The caller supplies the
 * list, the viewed user's id and the my-social flag. getView reads the list for each row. The
 * click handler reads the id and the flag only when tapped, so later setter calls also apply to
 * rows already bound.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.im.models.ReviewInfo;
import com.solveren.weilian.plugins.im.ui.activity.MySocialActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈点赞人列表适配器：每项一个昵称，点击进入该用户的朋友圈
 * （在“我的朋友圈”里点正在查看的这个用户时不再跳转）
 */
public class DigAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before any data is set.
     */
    private List<ReviewInfo> datas = new ArrayList<ReviewInfo>();
    private String currendUserid = "";
    private boolean isMySocial = false;

    public DigAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list is replaced by an empty one, so getCount and getView never see null. The given
     * list is kept by reference, so after changing it the caller must call notifyDataSetChanged.
     */
    public void setDatas(List<ReviewInfo> datas) {
        if (datas == null) {
            datas = new ArrayList<ReviewInfo>();
        }
        this.datas = datas;
    }

    /**
     * 当前查看朋友圈的用户ID
     */
    public void setCurrendUserid(String currendUserid) {
        this.currendUserid = currendUserid;
    }

    public void setMySocial(boolean isMySocial) {
        this.isMySocial = isMySocial;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.im_item_social_dig, null);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.digNameTv);
        // Captured as final so the listener set below opens the user of this position; each bind
        // replaces the listener on a recycled view.
        final ReviewInfo info = datas.get(position);
        // The display name falls back from nickname to ccnm to cacount, and ends as an empty
        // string if all of them are empty.
        String name = info.getCnickname();
        if (TextUtils.isEmpty(name)) {
            name = info.getCcnm();
        }
        if (TextUtils.isEmpty(name)) {
            name = info.getCacount();
        }
        if (name == null) {
            name = "";
        }
        // 最后一个名字后不加逗号
        nameTv.setText(position < datas.size() - 1 ? name + "，" : name);
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = info.getCuserid();
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                // In my-social mode, tapping the user whose feed is being viewed does nothing.
                if (isMySocial && userId.equals(currendUserid)) {
                    return;
                }
                Intent intent = new Intent(mContext, MySocialActivity.class);
                intent.putExtra("data", userId);
                // This extra is the raw nickname, which may be empty even when the row showed a
                // fallback name.
                intent.putExtra("key_intent_mysocial_usernikename", info.getCnickname());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
