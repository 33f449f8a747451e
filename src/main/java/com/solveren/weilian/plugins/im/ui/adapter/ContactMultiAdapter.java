/*
 * Joins several child adapters into one list by stacking their rows in the order the sections were
 * added. Each position lookup walks the sections and subtracts each section's count until the
 * position falls inside one. View types are shifted so that different sections never share a
 * recycle type. Access by caption expects section 0 to be a ContactFixedAdapter ("fixed") and
 * section 1 a ContactFriendAdapter ("friend"), so both must be added in that order before
 * setDataSource, getDataSource, getPositionForSection or setContactFriendAdapterListener is
 * called.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.solveren.weilian.plugins.im.models.FixedVO;
import com.solveren.weilian.plugins.im.models.FriendVO;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactMultiAdapter extends BaseAdapter {

	private static int TYPE_SECTION_HEADER = 0;

	public void setContactFriendAdapterListener(String caption, ContactFriendAdapter.AdapterItemClickListener listener) {
		// Only the "friend" caption is handled; any other caption leaves the listeners unchanged.
		if(caption.equals("friend")){
			ContactFriendAdapter sadapter = (ContactFriendAdapter)this.sections.get(1).adapter;
			if(sadapter != null){
				sadapter.setAdapterItemClickListener(listener);
			}
		}
	}

	private boolean isCheckShow;

	public boolean isCheckShow() {
		return isCheckShow;
	}

	public void setCheckShow(boolean isCheckShow) {
		this.isCheckShow = isCheckShow;
	}

	public ContactMultiAdapter(){
		sections = new ArrayList<Section>();
	}

	class Section {

        String caption;

        Adapter adapter;

        Section(String caption, Adapter adapter) {
            this.caption = caption;
            this.adapter = adapter;
        }
    }


    public void addSection(String caption, Adapter adapter) {
        this.sections.add(new Section(caption, adapter));
    }

    public Object getItem(int position) {

        for(Section section : this.sections) {
            int size = section.adapter.getCount();

            // Example with sections of 3 and 5 rows: position 4 is not below 3, so it becomes 1
            // and maps to item 1 of the second section. Positions from 8 on run past every section
            // and return null.
            if(position < size) {
                return section.adapter.getItem(position);
            }

            position -= size;
        }

        return null;
    }

    public int getCount() {
        int total = 0;

        for(Section section : this.sections) {
            total += section.adapter.getCount();

        }

        return total;
    }

    /**
     * 设置适配器数据源
     * @param caption  "fixed" 为第一段， "friend" 为第二段
     * @param data
     */
    public void setDataSource(String caption, Object data){
        // A null list or an unknown caption changes no data, but the merged list is still told to
        // refresh below.
        if(caption.equals("fixed")){
            List<FixedVO> firstDS = (List<FixedVO>)data;
            if(firstDS !=null ){
                ContactFixedAdapter fadapter = (ContactFixedAdapter)this.sections.get(0).adapter;
                if(fadapter != null){
                    fadapter.setDataSource(firstDS);
                }
            }

        } else if(caption.equals("friend")){
            List<FriendVO> secondDS = (List<FriendVO>)data;
            if(secondDS !=null ){
                ContactFriendAdapter sadapter = (ContactFriendAdapter)this.sections.get(1).adapter;
                if(sadapter != null){
                    sadapter.setDataSource(secondDS);
                }
            }
        }
	    //通知界面刷新
	    notifyDataSetChanged();
    }


	/**
    * Function: 获取数据源
	 * @param caption
	 * @return
     */
	public Object getDataSource(String caption){

		Object ds = null;
		if(caption.equals("fixed")){
			ContactFixedAdapter fadapter = (ContactFixedAdapter)this.sections.get(0).adapter;
			ds = fadapter.getList();
		} else if(caption.equals("friend")){
			ContactFriendAdapter sadapter = (ContactFriendAdapter)this.sections.get(1).adapter;
			ds = sadapter.getList();
		}
		return ds;
	}

    public int getViewTypeCount() {
        // Example: two sections with one view type each give a total of 3, with type 0 kept for
        // section headers.
        int total = 1; // views that are not part of a section

        for(Section section : this.sections) {
            total += section.adapter.getViewTypeCount();
        }

        return total;
    }

    public int getItemViewType(int position) {
        // Each section's types are moved past those of the sections before it. With one type per
        // section, rows of section 0 get type 1 and rows of section 1 get type 2.
        int typeOffset = TYPE_SECTION_HEADER + 1; // start counting from here

        for(Section section : this.sections) {
            int size = section.adapter.getCount();
            if(position < size) {
                return typeOffset + section.adapter.getItemViewType(position);
            }

            // otherwise jump into next section
            position -= size;
            typeOffset += section.adapter.getViewTypeCount();
        }

        return -1;
    }

	/**
	 * 返回是字母的项position
	 * @param section
     * @return
     */
    public int getPositionForSection(int section) {
        int firstcount = this.sections.get(0).adapter.getCount();
		ContactFriendAdapter tpadapter = (ContactFriendAdapter)this.sections.get(1).adapter;
		int secondcount = (tpadapter != null)?tpadapter.getPositionForSection(section):0;
		// Places the friend index after all fixed rows, plus one. With 3 fixed rows and the first
		// B friend at index 2, section 'B' maps to 6. A miss in the friend adapter (-1) gives -1.
		int res = (secondcount>=0)?(firstcount + secondcount+1):-1;
        return res;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    public boolean isEnabled(int position) {
        // Rows whose shifted type equals TYPE_SECTION_HEADER are not clickable.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        for(Section section : this.sections) {
            int size = section.adapter.getCount();
            // Uses the same walk as getItem, and the child builds the row from its own local
            // position. A position past all sections yields null.
            if(position < size) {
                return section.adapter.getView(position, convertView, parent);
            }

            // otherwise jump into next section
            position -= size;
        }

        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    private List<Section> sections;
}
