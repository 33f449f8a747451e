/*
 * Binds search results, held as LocationInfo entries, to a single row layout with a name, a
 * description, a check icon and a flag image whose picture depends on the entry's location type.
 * As in the other location adapters, a picked position or a show-first-row flag decides which row
 * shows the check icon, and addData skips entries already held. getView inflates a row only when
 * no recycled one is offered and reads every view through the cached ViewHolder.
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

public class LocationSearchAdapter extends BaseAdapter
{
    
    private Context mContext;
    
    public static String province;

    public static String city;

    public static String district;


    //当前选中项，默认-1表示未选中，用于表示用户已经选择的
    private int currentChoosedIndex = -1;


    //显示默认第一选项
    private boolean showFirst = false;


    public LocationSearchAdapter(Context context)
    {
        super(context);
        this.mContext = context;
    }
    
    public LocationSearchAdapter(Context context, List data)
    {
        super(context, data);
        this.mContext = context;
    }
    
    public void setShowFirst(boolean show)
    {
        this.showFirst = show;
    }
    
    /**
     * Stores the picked position and redraws. Clearing showFirst means a later -1 leaves no row
     * marked.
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
        // An entry is added only when the current data set holds no equal one, per List.contains
        // and LocationInfo.equals, so the same place arriving on two result pages appears once.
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
    

    /**
     * Caches one row's views so findViewById runs once per inflated row rather than on every bind.
     */
    class ViewHolder{
        TextView nameTv;

        TextView detailTv;

        ImageView imageView;

        ImageView addImgFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The entry is fetched before the row is prepared because its name, description and type
        // are all needed to fill the row.
        LocationInfo locationItem = (LocationInfo)getItem(position);
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.map_hand_input_location_item_layout, null);
            viewHolder.nameTv =
                    (TextView)convertView.findViewById(R.id.location_item_tv);
            viewHolder.imageView =
                    (ImageView)convertView.findViewById(R.id.choose_icon);
            viewHolder.detailTv =
                    (TextView)convertView.findViewById(R.id.location_item_detail_tv);
            viewHolder.addImgFlag =
                    (ImageView)convertView.findViewById(R.id.location_flag_img);
            
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Each branch sets the icon so that recycled rows lose a mark from their previous
        // position. The picked index takes priority; showFirst marks only position 0; otherwise no
        // row is marked.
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
        else if(showFirst){
            if (position == 0)
            {
               viewHolder.imageView.setVisibility(View.VISIBLE);
            }
            else
            {
               viewHolder.imageView.setVisibility(View.GONE);
            }
        }
        else{
           viewHolder.imageView.setVisibility(View.GONE);
        }


        // Type 0 entries show the flag icon and type 2 entries show the add icon, both in the same
        // image view.
        if (locationItem.getLocationType() == 0) {
            viewHolder.addImgFlag.setVisibility(View.VISIBLE);
            viewHolder.addImgFlag.setImageResource(R.drawable.location_flag_icon);
        }else if (locationItem.getLocationType() == 2) {
            viewHolder.addImgFlag.setVisibility(View.VISIBLE);
            viewHolder.addImgFlag.setImageResource(R.drawable.location_add_icon);
        }

        viewHolder.nameTv.setText(locationItem.name);
        viewHolder.detailTv.setText(locationItem.getDesc());
        return convertView;
        
    }
    
}
