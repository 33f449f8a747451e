/*
 * Adapts a list of EcoBean categories to rows, each showing the category name above a
 * non-scrolling grid of its sub-items. Each row builds its own grid adapter and click listener
 * once, when its view is first inflated. Later binds only feed new data to that same grid adapter.
 * A grid tap is reported through EcoSubItemClickListener as the row's position plus the tapped
 * cell's position, with the row position read from the row's ViewHolder at tap time.
 */
package com.solveren.weilian.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.common.widgets.noscroll.NoScrollGridView;
import com.solveren.huanjing.R;
import com.solveren.weilian.demo.bean.EcoBean;

import java.util.List;

public class EcoSystemListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<EcoBean> ecoBeans;
    public EcoSystemListViewAdapter(Context _context, List<EcoBean> _ecoBeans) {
        this.mContext = _context;
        this.ecoBeans = _ecoBeans;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getView, which reads the list without a null
        // check, from being asked for rows.
        return ecoBeans != null ? ecoBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ecoBeans != null ? ecoBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.demo_view_ecosystem_listview_item, null);
            viewHolder = new ViewHolder();
            // The listener captures the holder rather than position because this view gets reused;
            // a row inflated for position 2 and later rebound to position 7 reports 7.
            final ViewHolder clickHolder = viewHolder;
            viewHolder.categoryView = (TextView) convertView.findViewById(R.id.category);
            viewHolder.gridView = (NoScrollGridView) convertView.findViewById(com.solveren.mis.R.id.gridview);
            viewHolder.adapter = new EcoSystemGridViewAdapter(mContext);
            viewHolder.gridView.setAdapter(viewHolder.adapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int subposition, long id) {
                    // Taps are dropped while no listener is set.
                    if(ecoSubItemClickListener!=null){
                        ecoSubItemClickListener.onClick(clickHolder.position,subposition);
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows must report the position they currently show
        viewHolder.position = position;
        EcoBean ecoBean = ecoBeans.get(position);
        viewHolder.categoryView.setText(ecoBean.name);
        // The row's existing grid adapter receives this category's sub-items instead of a new
        // adapter being created per bind.
        viewHolder.adapter.autoNotifiDataSetChanged(ecoBean.subBeans);
        return convertView;
    }

    /**
     * Read on each tap by the grid listeners, so setting it later also applies to rows already
     * built.
     */
    public EcoSubItemClickListener ecoSubItemClickListener;
    public void setEcoSubItemClickListener(EcoSubItemClickListener ecoSubItemClickListener){
        this.ecoSubItemClickListener = ecoSubItemClickListener;
    }


    public interface EcoSubItemClickListener{
        public void onClick(int position,int subPosition);

    }

    public class ViewHolder {
        public TextView categoryView;
        public NoScrollGridView gridView;
        public EcoSystemGridViewAdapter adapter;
        public int position;
    }
}
