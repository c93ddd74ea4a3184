/*
 * A list adapter over a String array that shows one text row per entry. The row at checkedPos is
 * drawn in red, and every other row uses the selector color. checkedPos starts at 0, so the first
 * row is highlighted until setCheckedPos is called.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetor.framework.R;

public class SecondListAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater mInflater;
        String[] data;
        int checkedPos;

        public SecondListAdapter(Context context, String[] data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            this.data = data;
        }

        /**
         * The list does not redraw by itself; callers need notifyDataSetChanged after this or
         * after setCheckedPos.
         */
        public void setData(String[] data) {
            this.data = data;
        }

        public void setCheckedPos(int pos) {
            this.checkedPos = pos;
        }
        public int getCheckedPos() {
            return this.checkedPos;
        }

        /**
         * Returns null when there is no data or the position is out of range, e.g. checkedPos 3
         * with three items.
         */
        public String getCheckedText() {
            if(data == null || checkedPos < 0 || checkedPos>=data.length)
                return null;

            return data[checkedPos];
        }
        @Override
        public int getCount() {
            return data != null ? data.length : 0;
        }

        @Override
        public Object getItem(int position) {
            if(data == null || position<0 || position >= data.length)
                return null;

            return data[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemCellHolder holder;

            // A new row caches its TextView in a holder stored as the tag, so a recycled row skips
            // findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.second_list_item, null);

                holder = new ItemCellHolder();
                holder.nameTV = (TextView)convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {
                holder = (ItemCellHolder) convertView.getTag();
            }

            Object obj = getItem(position);
            if(obj != null) {
                String name = (String)obj;
                holder.nameTV.setText(name);
                if(position == checkedPos) {
                    holder.nameTV.setTextColor(mContext.getResources().getColor(R.color.red_f75b47));
                } else {
                    holder.nameTV.setTextColor(mContext.getResources().getColor(R.color.second_list_item_text_color_selector));
                }
            }


            return convertView;
        }

        public class ItemCellHolder {
            public TextView nameTV;
        }
    }
