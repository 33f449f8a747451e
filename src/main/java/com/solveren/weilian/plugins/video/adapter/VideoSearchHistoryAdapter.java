/*
 * Lists saved video search terms, each row with a delete button. The button removes the term from
 * the database by video name and, on success, from the list. After a deletion the adapter
 * refreshes the list and posts DelSearchHistoryEvent on the default EventBus for any subscribers.
 */
package com.solveren.weilian.plugins.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.models.base.BaseAdapter;
import com.solveren.weilian.plugins.video.greenDaoDb.DBTools;
import com.solveren.weilian.plugins.video.greenDaoDb.VideoSearchHistory;
import com.solveren.weilian.plugins.video.models.DelSearchHistoryEvent;
import com.solveren.weilian.plugins.video.models.VideoSearchHistoryInfo;

import de.greenrobot.event.EventBus;

public class VideoSearchHistoryAdapter extends BaseAdapter {
    private DBTools mDBTools;

    public VideoSearchHistoryAdapter(Context context) {
        super(context);
        mDBTools = new DBTools(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position is captured per bind, and the click listener is replaced on every call, so
        // a recycled row deletes the item it currently shows.
        final int index = position;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.video_search_history_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.txtTV = (TextView) convertView
                    .findViewById(R.id.title);
            viewHolder.icon = (ImageButton) convertView.
                    findViewById(R.id.icon);

            viewHolder.contentView = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Items in the data set must be VideoSearchHistoryInfo, or this cast throws
        // ClassCastException.
        VideoSearchHistoryInfo videoSearchHistoryInfo = (VideoSearchHistoryInfo) getItem(position);
        final VideoSearchHistory videoInfo = videoSearchHistoryInfo.getVideoSearchHisoty();
        viewHolder.txtTV.setText(videoInfo.getVideoName());
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The list entry is removed only when the database delete reports success, keeping
                // list and storage in step. index is the position at bind time, and
                // notifyDataSetChanged rebinds rows so later clicks see the shifted positions.
                if (mDBTools.deleteVideoSearchHistory(videoInfo.getVideoName())) {
                    getDataSet().remove(index);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new DelSearchHistoryEvent());
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView txtTV;
        ImageButton icon;
        View contentView;
    }
}
