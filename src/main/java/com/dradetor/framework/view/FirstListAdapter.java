/*
 * Binds a String array to list rows that each show one string. The row at checkedPos gets a fixed
 * highlight colour and every other row a transparent background. Rows are recycled through a
 * holder stored as the view tag. setData and setCheckedPos only store values, so the list redraws
 * only after notifyDataSetChanged.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetor.framework.R;

public class FirstListAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater mInflater;
	String[] data;
	
	/**
	 * Starts at 0, so the first row is highlighted until this is set; a value outside the array
	 * highlights no row.
	 */
	int checkedPos;
	
	public FirstListAdapter(Context context, String[] data){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public void setData(String[] data) {
		this.data = data;
	}
	
	public void setCheckedPos(int checkedPos){
		this.checkedPos = checkedPos;
	}
	
	
	public int getCheckedPos() {
		return checkedPos;
	}
	
	public String getCheckedText() {
		// Returns null for a null array or an out-of-range position, for example checkedPos 3 with
		// a three-item array.
		if(data != null && checkedPos >= 0 && checkedPos < data.length){
			return data[checkedPos];
		}
		return null;
	}

	@Override
	public int getCount() {
		return data != null ? data.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null && position >= 0 && position < data.length ? data[position] : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCellHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.first_list_item, null);
			holder = new ItemCellHolder();
			holder.nameTV = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ItemCellHolder) convertView.getTag();
		}
		
		Object obj = getItem(position);
		
		// When getItem yields null, the recycled row is left with its previous text and
		// background.
		if(obj != null){
			String city = (String)obj;
			holder.nameTV.setText(city);
			
			// Both branches set a background, so a recycled row never keeps the highlight of the
			// row it showed before.
			if(position == checkedPos){
				holder.nameTV.setBackgroundColor(Color.parseColor("#f6f6f6"));
			} else {
				holder.nameTV.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		return convertView;
	}

	public class ItemCellHolder {
		public TextView nameTV;
	}
}
