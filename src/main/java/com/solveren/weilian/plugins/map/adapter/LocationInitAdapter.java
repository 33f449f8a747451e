/*
 * Binds LocationInfo entries to rows with two layouts chosen by each entry's location type. Type 0
 * rows show a name, a description and a flag image; type 1 rows show only the name. Like the other
 * location adapters, it keeps a picked position or a show-first-row flag, which getView turns into
 * a check icon, and addData skips entries already held. getItemViewType and getViewTypeCount tell
 * the list which recycled rows may be reused for which entry, so each row's holder fields match
 * its layout.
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

public class LocationInitAdapter extends BaseAdapter
{
    
    private Context mContext;
    
    public static String province;

    public static String city;

    public static String district;


    //当前选中项，默认-1表示未选中，用于表示用户已经选择的
    private int currentChoosedIndex = -1;


    //显示默认第一选项
    private boolean showFirst = false;


    public LocationInitAdapter(Context context)
    {
        super(context);
        this.mContext = context;
    }
    
    public LocationInitAdapter(Context context, List data)
    {
        super(context, data);
        this.mContext = context;
    }
    
    public void setShowFirst(boolean show)
    {
        this.showFirst = show;
    }
    
    /**
     * Stores the picked position and redraws. showFirst is cleared, so passing -1 afterwards
     * leaves every row unmarked.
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
        // Adds only entries for which the current data set has no equal element, as judged by
        // List.contains and LocationInfo.equals.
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
     * The list hands getView a recycled row only from an entry of the same type, which keeps the
     * layout-specific holder fields valid. The value must lie between 0 and getViewTypeCount() -
     * 1, so only 0 or 1 is allowed.
     */
    @Override
    public int getItemViewType(int position) {
        LocationInfo locationItem = (LocationInfo)getItem(position);
        return locationItem.getLocationType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 1 rows fill only nameTv and imageView. Their detailTv and addImgFlag stay null and are
     * read only for type 0 rows.
     */
    class ViewHolder{
        TextView nameTv;

        TextView detailTv;

        TextView textView;

        ImageView imageView;

        ImageView addImgFlag;
    }

    /**
     * Although held as a field, this is reassigned by every getView call before it is used, so it
     * carries nothing from one row to the next.
     */
    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The type is read first because it decides which layout is inflated and which holder
        // fields get filled.
        int itemType = getItemViewType(position);
        LocationInfo locationItem = (LocationInfo)getItem(position);
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            if (itemType == 0) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.map_hand_input_location_item_layout, null);
                viewHolder.nameTv =
                        (TextView)convertView.findViewById(R.id.location_item_tv);
                viewHolder.detailTv =
                        (TextView)convertView.findViewById(R.id.location_item_detail_tv);
                viewHolder.imageView =
                        (ImageView)convertView.findViewById(R.id.choose_icon);
                viewHolder.addImgFlag =
                        (ImageView)convertView.findViewById(R.id.location_flag_img);
            }else if (itemType == 1)
            {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.map_no_input_location_item_layout, null);
                viewHolder.nameTv =
                        (TextView) convertView.findViewById(R.id.location_item_tv);

                viewHolder.imageView =
                        (ImageView) convertView.findViewById(R.id.choose_icon);

            }

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Every branch sets the check icon's visibility so a recycled row drops the mark from its
        // old position. A picked index takes priority over showFirst, and showFirst marks only
        // position 0.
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


        // Text and flag are set per type because the type 1 layout has no description or flag
        // views.
        if (itemType == 0) {
            viewHolder.nameTv.setText(locationItem.name);
            viewHolder.detailTv.setText(locationItem.getDesc());
            viewHolder.addImgFlag.setBackgroundResource(R.drawable.location_flag_icon);
        }else if (itemType == 1) {
            viewHolder.nameTv.setText(locationItem.name);
        }


        return convertView;
        
    }
    
}
