/*
 * Shows a full-screen two-column city picker in a popup: the left column lists three fixed entries
 * followed by the provinces from CityHelper, and the right column lists the choices for the
 * selected left entry. The outer class is both the left column's adapter and the click listener
 * for both columns, and the inner CityAdapter feeds the right column. Clicking a left row refills
 * the right column, and clicking a right row reports a province and city pair to
 * OnSelectedCityListener, then closes the popup. The shared field currentProvince holds the
 * selected left label and decides both the row highlighting and how a right-column click is read.
 */
package com.dradetor.burro_driver.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * Both ListViews send clicks here, and onItemClick tells them apart by the id of the parent view.
 */
public class CityPickerPopupWindow extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;

    private final PopupWindow mPop;
    private final OnSelectedCityListener listener;
    private final CityAdapter cityAdapter = new CityAdapter();

    private ListView mProvinceListView, mCityListView;
    private ArrayList<String> provinceList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();
    /**
     * The city text passed in by the caller; a space in it separates the province part from the
     * city part when it is reported back.
     */
    private String current;
    /**
     * The label of the selected left row; the constructor starts it at the current-city label.
     */
    private String currentProvince;
    private boolean isFirst = true;

    public CityPickerPopupWindow(Context context, String current, OnSelectedCityListener listener) {
        this.context = context;
        this.listener = listener;
        this.current = current;

        View view = View.inflate(context, R.layout.popwindow_select_city, null);
        // This must run before the adapters are attached so that cityList already holds the
        // current city when it is copied into cityAdapter.
        initData();

        mProvinceListView = (ListView) view.findViewById(R.id.listView1);
        mCityListView = (ListView) view.findViewById(R.id.listView2);

        mProvinceListView.setAdapter(this);
        mProvinceListView.setOnItemClickListener(this);

        // setData copies the elements into the adapter's own list, so later changes to cityList do
        // not reach the right column.
        cityAdapter.setData(cityList);
        mCityListView.setAdapter(cityAdapter);
        mCityListView.setOnItemClickListener(this);

        // The popup is focusable and fills the screen, so it takes key and touch input away from
        // the window below while it is open.
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mPop.setBackgroundDrawable(new BitmapDrawable());

        mProvinceListView.setFocusableInTouchMode(true);
        mProvinceListView.setFocusable(true);
        // The root view covers the whole screen, so a tap on it outside the two lists closes the
        // popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    private void initData() {
        // Positions 0, 1 and 2 are fixed, and onItemClick relies on this order when it branches on
        // position; provinces start at position 3.
        provinceList.add(context.getString(R.string.current_city));
        provinceList.add(context.getString(R.string.common_work_city));
        provinceList.add(context.getString(R.string.quanguo));
        provinceList.addAll(Arrays.asList(CityHelper.getAllProvince()));
        // The right column starts with only the current city, which matches left row 0 being
        // selected.
        cityList.add(current);
        currentProvince = context.getString(R.string.current_city);
    }

    public CityPickerPopupWindow setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mPop.setOnDismissListener(dismissListener);
        return this;
    }

    public CityPickerPopupWindow showAsDropDown(View rootView) {
        mPop.showAsDropDown(rootView);
        return this;
    }


    @Override
    public int getCount() {
        return provinceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the label; callers read the labels from
        // provinceList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (null == convertView) {
            textView = new TextView(context);
            textView.setTextSize(13f);
            textView.setTextColor(Color.BLACK);
            // The height given here is replaced on the next line, so each row ends up 40dp tall.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.px2dip(context, 80));
            params.height = DisplayUtil.dip2px(context, 40);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(provinceList.get(position));
        // Highlights the row whose label equals currentProvince; when it is null, row 0 is
        // highlighted instead.
        if ((currentProvince == null && position == 0)
                || (currentProvince != null && currentProvince.equals(provinceList.get(position)))) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.grey_f6));
        } else {
            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return textView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.listView1) {
            currentProvince = provinceList.get(position);
            // Current-city row: the right column shows just the city string passed to the
            // constructor.
            if (position == 0) {
                cityAdapter.setData(new String[]{current});
                mCityListView.setAdapter(cityAdapter);
            } else if (position == 1) {
                // Starting with an empty array means that stored text which fails to parse leaves
                // the right column empty.
                JSONArray ja = new JSONArray();
                try {
                    ja = new JSONArray(UserDataHelper.getCommonWorkCity(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: a stored ["A","B"] builds an array of length 3, [all-common-city label,
                // "A", "B"].
                if (ja.length() != 0) {
                    String[] arr = new String[ja.length() + 1];
                    arr[0] = context.getString(R.string.all_common_city);
                    for (int i = 0; i < ja.length(); i++) {
                        arr[i + 1] = ja.optString(i);
                    }
                    cityAdapter.setData(arr);
                } else {
                    cityAdapter.setData(new String[0]);
                }
                mCityListView.setAdapter(cityAdapter);
            } else if (position == 2) {
                cityAdapter.setData(new String[]{context.getString(R.string.quanguo)});
                mCityListView.setAdapter(cityAdapter);
            } else {
                // Province rows get that province's cities, with the "全境" entry first.
                cityAdapter.setData(dealCityData(currentProvince));
                mCityListView.setAdapter(cityAdapter);
            }
            // The left adapter is notified as well so that the highlight moves to the newly
            // selected row.
            cityAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        } else {
            // A right-column click is interpreted according to the left entry that filled the
            // column.
            if (currentProvince.equals(context.getString(R.string.current_city))) {
                // Example: "X Y" is reported as province "X" and city "Y"; without a space, the
                // whole string is used for both.
                if (current.contains(" ")) {
                    String[] temp = current.split(" ");
                    listener.onSelect(temp[0], temp[1]);
                } else {
                    listener.onSelect(current, current);
                }
            } else if (currentProvince.equals(context.getString(R.string.common_work_city))) {
                // When the level-3 lookup returns nothing, a level-4 lookup is tried; its code is
                // turned into a name for the province argument, and an empty result reports null
                // for both arguments.
                String temp = CityHelper.getParentCode(cityAdapter.getData().get(position), 3);
                if (TextUtils.isEmpty(temp)) {
                    String code = CityHelper.getParentCode(cityAdapter.getData().get(position), 4);
                    if (TextUtils.isEmpty(code)) {
                        listener.onSelect(null, null);
                    } else {
                        listener.onSelect(CityHelper.getNameByCode(code), cityAdapter.getData().get(position));
                    }

                } else {
                    // Row 0 of this list is the all-common-city header, and it is reported as that
                    // label for both arguments.
                    if (position != 0) {
                        listener.onSelect(cityAdapter.getData().get(position), cityAdapter.getData().get(position));
                    } else {
                        listener.onSelect(context.getString(R.string.all_common_city), context.getString(R.string.all_common_city));
                    }
                }
            } else if (currentProvince.equals(context.getString(R.string.quanguo))) {
                // The nationwide entry reports its own label for both arguments.
                listener.onSelect(currentProvince, currentProvince);
            } else {
                // For a province, the row text is reported as the city, so row 0 reports "全境".
                listener.onSelect(currentProvince, cityAdapter.getData().get(position));
            }
            // The popup closes after any right-column selection.
            mPop.dismiss();
        }
    }

    /**
     * 所选的城市前面要添加"全境"
     */
    public String[] dealCityData(String province) {
        // Example: a province with the cities [a, b] returns ["全境", a, b].
        String[] citys = CityHelper.getCitiesInProvince(province);
        String[] all = new String[]{"全境"};

        String[] dest = new String[citys.length + 1];
        System.arraycopy(all, 0, dest, 0, 1);
        System.arraycopy(citys, 0, dest, 1, citys.length);
        return dest;
    }


    public interface OnSelectedCityListener {
        void onSelect(String province, String city);
    }

    /**
     * Keeps a private copy of the right column's items, and each setData call replaces the whole
     * list.
     */
    private class CityAdapter extends BaseAdapter {

        private ArrayList<String> data = new ArrayList<String>();

        public void setData(ArrayList<String> list) {
            data.clear();
            data.addAll(list);
        }

        public void setData(String[] array) {
            data.clear();
            data.addAll(Arrays.asList(array));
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (null == convertView) {
                textView = new TextView(context);
                textView.setTextSize(13f);
                textView.setTextColor(Color.BLACK);
                // Right-column rows always use the grey background, which matches the highlight
                // colour of the selected left row.
                textView.setBackgroundColor(context.getResources().getColor(R.color.grey_f6));
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.px2dip(context, 80));
                params.height = DisplayUtil.dip2px(context, 40);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(data.get(position));
            // Text turns red while the current-city entry, or no entry, is selected on the left.
            if (currentProvince != null && !context.getString(R.string.current_city).equals(currentProvince)) {
                if (currentProvince == null) {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.red_f75b47));
            }

            return textView;
        }
    }
}
