/*
 * Lets the user pick a province and then, where that province has more than one city, a city, and
 * returns the choice to the caller as result extras. The caller's address string seeds the
 * province and city fields, and these fields decide which rows start checked. One ListView swaps
 * between a province adapter and a city adapter. isProvince records which level is showing so that
 * clicks and back presses are routed to the right level. Each level's rows are rebuilt from the
 * current fields every time that level is shown.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.adapter.ItemSelectListAdapter;
import com.dradetor.framework.data.AddressData;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Header row showing the current selection; it is visible only at the province level.
     */
    private View curSelectView;
    private TextView titleTV;
    private TextView selectTextTV;
    private ListView listView;

    private ItemSelectListAdapter provinceAdapter;
    private ItemSelectListAdapter cityAdapter;

    private boolean showNear;
    private String address;
    private String province;
    private String city;

    private boolean isProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_city);

        // title view
        View backView = findViewById(R.id.btn_back);
        backView.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(getIntent().getStringExtra("title"));
        selectTextTV = (TextView) findViewById(R.id.select_text);

        curSelectView = findViewById(R.id.cur_select);
        // list view
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        // init reads the intent extras and writes into the views found above, so it must run last.
        init();
    }

    private void init() {
        showNear = getIntent().getBooleanExtra("showNear", true);
        address = getIntent().getStringExtra("address");

        // The address is split only when it yields exactly two space-separated parts, e.g. "A B"
        // gives province "A" and city "B"; any other form is kept whole as the province, and city
        // stays null.
        province = address;
        if (!TextUtils.isEmpty(address) && address.contains(" ")) {
            String[] strings = address.split(" ");
            if (strings != null && strings.length == 2) {
                province = strings[0];
                city = strings[1];
            }
        }
        selectTextTV.setText(getString(R.string.cur_select_city, address));

        showProvinceList();
    }

    private void showProvinceList() {
        isProvince = true;
        curSelectView.setVisibility(View.VISIBLE);
        // Refreshed on each return to this level, so a province picked on the way to the city list
        // shows here after going back.
        selectTextTV.setText(getString(R.string.cur_select_city,
                StringUtil.getProvinceAndCity(province, city)));

        if (provinceAdapter == null) {
            provinceAdapter = new ItemSelectListAdapter(mContext);
        }
        // Rebuilt on every display so the checked row follows the current province rather than the
        // one from the first display.
        initProvinceList();
        listView.setAdapter(provinceAdapter);
    }

    /**
     * Rows are a label, a short group (neighbours of the device's province when showNear, else the
     * hot list), a second label, then every province. Positions in the sparse arrays are list
     * indexes, so each lookup index is shifted by the number of rows before its group.
     */
    private void initProvinceList() {
        SparseBooleanArray checkStatusSparseArray = new SparseBooleanArray();
        SparseIntArray itemTypeSparseArray = new SparseIntArray();
        List<String> list = new ArrayList<String>();

        itemTypeSparseArray.put(0, ItemSelectListAdapter.ITEM_TYPE_LABEL);

        int curPosition;
        String curProvince = LocationHelper.getProvince(mContext);
        if (showNear) {
            list.add(getString(R.string.near_province));
            if (curProvince != null) {
                curProvince = StringUtil
                        .getPureProvinceOrCity(curProvince);
            }
            String[] curNearProvinces = getNearProvinces(curProvince);
            for (int i = 0; i < curNearProvinces.length; ++i) {
                list.add(curNearProvinces[i]);
            }
            // The +1 skips the label at index 0; a name missing from the group gives -1 and so
            // lands on 0, the label itself.
            curPosition = getStringIndex(curProvince, curNearProvinces) + 1;
            checkStatusSparseArray
                    .put(getStringIndex(province, curNearProvinces) + 1, true);
        } else {
            list.add(getString(R.string.hot_province));
            for (int i = 0; i < AddressData.PROVINCE_HOT.length; ++i) {
                list.add(AddressData.PROVINCE_HOT[i]);
            }
            curPosition = getStringIndex(curProvince, AddressData.PROVINCE_HOT) + 1;
            checkStatusSparseArray
                    .put(getStringIndex(province, AddressData.PROVINCE_HOT) + 1,
                            true);
        }
        
        // Recorded before the add, so the key is the index the second label will take.
        itemTypeSparseArray.put(list.size(),
                ItemSelectListAdapter.ITEM_TYPE_LABEL);
        list.add(getString(R.string.all_province));
        String[] allProvinces = AddressData.PROVINCES;
        // list.size() here counts every row up to and including the second label, so it is the
        // index of the first province. Example: with five near provinces the list holds 7 rows
        // here, and the province at index 3 of PROVINCES is checked at row 10.
        checkStatusSparseArray
                .put(getStringIndex(province, allProvinces) + list.size(), true);
        for (int i = 0; i < allProvinces.length; ++i) {
            list.add(allProvinces[i]);
        }

        provinceAdapter.setData(list, curPosition, checkStatusSparseArray,
                itemTypeSparseArray);
    }

    /**
     * Returns the given province followed by the first four entries of its PROVINCE_NEAR row;
     * those rows line up with PROVINCES by index. It falls back to PROVINCE_HOT when the name is
     * empty, not found, or has no row, and each row it uses must hold at least four names.
     */
    private String[] getNearProvinces(String province) {
        String[] provinces;
        if (!TextUtils.isEmpty(province)) {
            int pos = getStringIndex(province, AddressData.PROVINCES);
            if (pos != -1 && pos < AddressData.PROVINCE_NEAR.length) {
                String[] nearProviceTmp = AddressData.PROVINCE_NEAR[pos];
                provinces = new String[5];
                provinces[0] = province;
                for (int i = 0; i < 4; ++i) {
                    provinces[i + 1] = nearProviceTmp[i];
                }
                return provinces;
            }
        }
        provinces = AddressData.PROVINCE_HOT;
        return provinces;
    }

    /**
     * @return index of target in sourceStrings, -1 if target is empty or does not exist.
     */
    private int getStringIndex(String target, String[] sourceStrings) {
        int targetIndex = -1;
        if (!TextUtils.isEmpty(target)) {
            for (int i = 0; i < sourceStrings.length; ++i) {
                if (target.equals(sourceStrings[i])) {
                    targetIndex = i;
                    break;
                }
            }
        }
        return targetIndex;
    }

    private void showCityList() {
        isProvince = false;
        curSelectView.setVisibility(View.GONE);

        if (cityAdapter == null) {
            cityAdapter = new ItemSelectListAdapter(mContext);
        }
        initCityList();
        listView.setAdapter(cityAdapter);
    }

    /**
     * Row 0 repeats the province as a differently typed header and the cities follow from row 1,
     * which is why the checked index gets +1.
     */
    private void initCityList() {
        SparseBooleanArray checkStatusSparseArray = new SparseBooleanArray();
        SparseIntArray itemTypeSparseArray = new SparseIntArray();
        List<String> list = new ArrayList<String>();

        itemTypeSparseArray.put(0, ItemSelectListAdapter.ITEM_TYPE_CONTENT_2);

        list.add(province);

        // show all cities
        int pos = getStringIndex(province, AddressData.PROVINCES);
        // Expects province to be present in PROVINCES, since its index goes straight into
        // CITIES_NO_DISTRICT.
        String[] curAllProvinces = AddressData.CITIES_NO_DISTRICT[pos];
        int selectPosition = getStringIndex(city, curAllProvinces);
        if (selectPosition != -1) {
            checkStatusSparseArray.put(selectPosition + 1, true);
        }
        for (int i = 0; i < curAllProvinces.length; ++i) {
            list.add(curAllProvinces[i]);
        }
        
        // -1 gives this level no current-position row.
        cityAdapter.setData(list, -1, checkStatusSparseArray,
                itemTypeSparseArray);
    }

    /**
     * The extras written here use the keys that onCreate and init read; showNear is read as true
     * if it is absent.
     */
    public static void startActivityForResult(Activity activity, String title,
            String address, boolean showNear, int requestCode) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("address", address);
        intent.putExtra("showNear", showNear);
        
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // A back tap first climbs from the city level to the province level; only at the province
        // level does it close the screen.
        if (v.getId() == R.id.btn_back) {
            // back or exit
            if (!back()) {
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (isProvince) {
            // select sheng
            if (provinceAdapter.getItemViewType(position) == ItemSelectListAdapter.ITEM_TYPE_CONTENT_1) {
                String selectProvince = provinceAdapter
                        .getCheckedText(position);
                if (selectProvince != null && !selectProvince.equals(province)) {
                    // must clear up stale data.
                    province = selectProvince;
                    // Clearing city stops a city of the previous province from being checked or
                    // returned.
                    city = null;
                }

                int pos = getStringIndex(province, AddressData.PROVINCES);
                String[] curAllProvinces = AddressData.CITIES_NO_DISTRICT[pos];

                // A province with no city array, or with at most one entry, ends the selection at
                // once and skips the city level.
                if (curAllProvinces == null || curAllProvinces.length <= 1) {
                    selectFinish();
                } else {
                    showCityList();
                }
            }
        } else {
            // select shi
            if (cityAdapter.getItemViewType(position) == ItemSelectListAdapter.ITEM_TYPE_CONTENT_1) {
                city = cityAdapter.getCheckedText(position);
                selectFinish();
            } 
        }
    }

    /**
     * Returns address, province and city under those keys with RESULT_OK; city may be null when no
     * city level was shown.
     */
    private void selectFinish() {
        Intent data = new Intent();
        String address = StringUtil.getProvinceAndCity(province, city);
        data.putExtra("address", address);
        data.putExtra("province", province);
        data.putExtra("city", city);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!back()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true after switching from the city level back to provinces, so the caller does not
     * close the screen; at the province level it returns false.
     */
    private boolean back() {
        boolean consume = false;
        if (!isProvince) {
            showProvinceList();
            consume = true;
        }
        return consume;
    }

}
