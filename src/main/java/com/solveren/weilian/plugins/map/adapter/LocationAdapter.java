/*
 * Binds a list of LocationInfo entries to rows that show a name, a description and a check icon,
 * and remembers which row position the user picked. Callers mark a row with
 * setCurrentChoosedIndex, or ask for the first row to be marked by default with setShowFirst.
 * getView reads both settings every time it binds a row. addData skips entries that are already
 * held, so repeated result pages do not add duplicate rows.
 */
package com.solveren.weilian.plugins.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.map.beans.LocationInfo;

import java.util.Collection;
import java.util.List;

public class LocationAdapter extends BaseAdapter
{
    
    private Context mContext;
    
    //当前选中项，默认-1表示未选中，用于表示用户已经选择的
    private int currentChoosedIndex = -1;
    
    //显示默认第一选项
    private boolean showFirst = false;
    
    public LocationAdapter(Context context)
    {
        super(context);
        this.mContext = context;
    }
    
    public LocationAdapter(Context context, List data)
    {
        super(context, data);
        this.mContext = context;
    }
    
    public void setShowFirst(boolean show)
    {
        this.showFirst = show;
    }
    
    /**
     * Stores the picked position and asks the list to redraw. showFirst is then cleared, so a
     * later call with -1 leaves no row marked instead of falling back to marking row 0.
     */
    public void setCurrentChoosedIndex(int index)
    {
        this.currentChoosedIndex = index;
        notifyDataSetChanged();
        this.showFirst = false;
    }
    
    public int getCurrentChoosedIndex()
    {
        return this.currentChoosedIndex;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void addData(Collection data)
    {
        // An incoming entry is added only when the current data set holds no equal entry, as
        // judged by List.contains and therefore by LocationInfo.equals.
        List<LocationInfo> datas = (List<LocationInfo>)data;
        List<LocationInfo> currentDatas = getDataSet();
        for (LocationInfo locationIfo : datas)
        {
            if (!currentDatas.contains(locationIfo))
            {
                addData(locationIfo);
            }
        }
    }
    
    @Override
    public void removeAll()
    {
        super.removeAll();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only when
        // convertView is null, and otherwise the cached holder is reused.
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.map_location_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv =
                    (TextView)convertView.findViewById(R.id.location_item_tv);
            viewHolder.detailTv =
                    (TextView)convertView.findViewById(R.id.location_item_detail_tv);
            viewHolder.imageView =
                    (ImageView)convertView.findViewById(R.id.choose_icon);
            
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Every branch sets the icon visibility, because a recycled row may still show the mark
        // from its previous position. A picked index takes priority over showFirst: with index 2,
        // only row 2 shows the icon even when showFirst is true. With index -1 and showFirst
        // false, no row shows it.
        if (currentChoosedIndex >= 0)
        {
            if (position == currentChoosedIndex)
            {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.imageView.setVisibility(View.GONE);
            }
        }
        else if (showFirst)
        {
            if (position == 0)
            {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.imageView.setVisibility(View.GONE);
            }
        }
        else
        {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        
        LocationInfo locationItem = (LocationInfo)getItem(position);
        
        viewHolder.nameTv.setText(locationItem.name);
        viewHolder.detailTv.setText(locationItem.getDesc());
        return convertView;
        
    }
    
    /**
     * Caches one row's views so that findViewById runs only once per inflated row.
     */
    class ViewHolder
    {
        TextView nameTv;
        
        TextView detailTv;
        
        ImageView imageView;
    }
    
}
