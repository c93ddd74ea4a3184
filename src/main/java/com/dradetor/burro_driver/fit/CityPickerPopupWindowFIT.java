/*
 * Shows a full-screen popup with two lists, provinces and the cities of the chosen province, and
 * reports the picked pair to a callback. The outer class is itself the province list's adapter and
 * the single click listener for both lists, telling the lists apart by parent id; the inner
 * CityAdapter feeds the city list. Both adapters share currentProvince. A province click stores
 * it, reloads the city data and redraws both lists so the chosen row is highlighted. A city click
 * passes province and city to the listener and closes the popup.
 */
package com.dradetor.burro_driver.fit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.framework.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CityPickerPopupWindowFIT extends BaseAdapter implements OnItemClickListener {

    private final PopupWindow mPop;
    private final Context context;
    /**
     * Keeps its own copy of the city names; setData replaces the contents in place, so the city
     * list keeps the same adapter object.
     */
    private final CityAdapter cityAdapter = new CityAdapter();
    private ListView mProvinceListView, mCityListView;
    private ArrayList<String> provinceList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();
    /**
     * Province whose row is highlighted and whose cities are listed; it starts as the first
     * provinceList entry.
     */
    private String currentProvince;
    private final OnSelectedCityListener listener;
    private boolean isFirst = true; // 当前是否是第一项

    @SuppressLint("InflateParams")
    public CityPickerPopupWindowFIT(Context ctx, OnSelectedCityListener selectedCityListener) {
        context = ctx;
        listener = selectedCityListener;
        View view = View.inflate(ctx, R.layout.popwindow_select_city, null);
        // Fills provinceList and cityList. It has to run before cityAdapter copies cityList below,
        // or the city list would start empty.
        initData();
        mProvinceListView = (ListView) view.findViewById(R.id.listView1);
        mCityListView = (ListView) view.findViewById(R.id.listView2);

        mProvinceListView.setAdapter(this);
        mProvinceListView.setOnItemClickListener(this);
        // Copies cityList's single starting entry, so the city list at first shows only the same
        // entry as the first province row.
        cityAdapter.setData(cityList);
        mCityListView.setAdapter(cityAdapter);
        mCityListView.setOnItemClickListener(this);

        // Focusable and matching the parent in both sizes, so it covers the screen area it is
        // shown in and takes key events.
        mPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        mPop.setBackgroundDrawable(new BitmapDrawable());// 没有这行不能点击返回键关闭popwindow
        mProvinceListView.setFocusableInTouchMode(true);
        mProvinceListView.setFocusable(true);
        // A click on the root view, outside the list rows, closes the popup without selecting
        // anything.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    private void initData() {
        provinceList.add(context.getString(R.string.quanguo));
        provinceList.addAll(Arrays.asList(CityHelper.getAllProvince()));
        currentProvince = provinceList.get(0);// 默认显示全国,
        cityList.add(currentProvince);
    }

    public CityPickerPopupWindowFIT setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
        mPop.setOnDismissListener(onDismissListener);
        return this;
    }

    public CityPickerPopupWindowFIT showAsDropDown(View rootView) {
        mPop.showAsDropDown(rootView);
        return this;
    }

    /**
     * Sets the height in pixels before showing, so the popup stops at that height instead of
     * matching its parent.
     */
    public CityPickerPopupWindowFIT showAsDropDown(View rootView, int height) {
        mPop.setHeight(height);
        mPop.showAsDropDown(rootView);
        return this;
    }

    @Override
    public int getCount() {
        return provinceList.size();
    }

    /**
     * Returns the position, not the province name; names are read from provinceList directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;
        if (convertView == null) {
            tv = new TextView(context);
            tv.setTextSize(13);// 字体大小，默认单位sp
            tv.setTextColor(Color.BLACK);
            // The height given here is replaced on the next line by 40dp in pixels, so only the
            // 40dp row height takes effect.
            ListView.LayoutParams layoutParams = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DisplayUtil.px2dip(context, 80));
            layoutParams.height = DisplayUtil.dip2px(context, 40);
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER);
        } else {
            tv = (TextView) convertView;
        }
        // 设置标题
        tv.setText(provinceList.get(position));

        // Highlights the row equal to currentProvince, or row 0 when none is set. Every other row
        // is reset to white, so a recycled view drops an old highlight.
        if ((currentProvince == null && position == 0) || (currentProvince != null && currentProvince.equals(provinceList.get(position)))) {
            tv.setBackgroundColor(context.getResources().getColor(R.color.grey_f6));
        } else {
            tv.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return tv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's id decides which list was tapped.
        if (parent.getId() == R.id.listView1) {
            currentProvince = provinceList.get(position);
            cityAdapter.setData(dealCityData(currentProvince));
            // Setting the adapter again makes the city list rebuild its rows from the new data.
            // notifyDataSetChanged on this class then redraws the province highlight.
            mCityListView.setAdapter(cityAdapter);
            cityAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        } else {
            // For the R.string.quanguo entry the city list holds only that same entry, so it is
            // sent as both province and city. Otherwise the tapped city name is read from the
            // adapter's data at that position.
            if (currentProvince.equals(context.getString(R.string.quanguo))) {
                listener.onSelect(currentProvince, currentProvince);
            } else {
                listener.onSelect(currentProvince, cityAdapter.getData().get(position));
            }
            mPop.dismiss();
        }
    }

    /**
     * Gives the city names to show for a province: a one-element array for the R.string.quanguo
     * entry, else whatever CityHelper returns for that province.
     */
    public String[] dealCityData(String province) {
        String areaName = context.getString(R.string.quanguo);
        if (province.equals(areaName)) {
            return new String[] { areaName };
        } else {
            return CityHelper.getCitiesInProvince(province);
        }
    }



    public interface OnSelectedCityListener {
        /**
         * 选中省份和省份下的城市
         * 
         * @param province
         *            省份
         * @param city
         *            城市
         */
        void onSelect(String province, String city);
    }

    /**
     * Adapter for the city list. Unlike the province list, every row gets the grey_f6 background
     * when it is created, and no row is highlighted.
     */
    private class CityAdapter extends BaseAdapter {

        private ArrayList<String> data = new ArrayList<>();

        public CityAdapter() {
        }

        public void setData(ArrayList<String> newData) {
            data.clear();
            data.addAll(newData);
        }

        public void setData(String[] newData) {
            data.clear();
            data.addAll(Arrays.asList(newData));
        }

        public ArrayList<String> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                tv = new TextView(context);
                tv.setTextSize(13);// 字体大小，默认单位sp
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(context.getResources().getColor(R.color.grey_f6));
                ListView.LayoutParams layoutParams = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DisplayUtil.px2dip(context, 80));
                layoutParams.height = DisplayUtil.dip2px(context, 40);
                tv.setLayoutParams(layoutParams);
                tv.setGravity(Gravity.CENTER);

            } else {
                tv = (TextView) convertView;
            }
            // 设置标题
            tv.setText(data.get(position));

            // The text turns red_f75b47 when no province is set or it equals
            // R.string.current_city; otherwise the row keeps the color it already has.
            if (null != currentProvince && !context.getString(R.string.current_city).equals(currentProvince)) {
                if (null == currentProvince) {
                    tv.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.red_f75b47));
            }
            return tv;
        }
    }
}
