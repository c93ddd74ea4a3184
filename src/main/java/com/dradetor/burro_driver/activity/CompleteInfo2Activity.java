/*
 * Collects optional vehicle details and up to five service cities, then submits them in one
 * protobuf request. Car type, length and load come from fixed lists shown in one shared select
 * dialog, the phone number is typed, and cities come from an address picker. The cities list and
 * the cells in citiesLayout are kept in the same order, and cityCount tracks the cells. Deleting a
 * city rebuilds every cell from the list. onCreate also posts a request for existing data, and the
 * result goes to a load handler that receives this activity.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.api.ApiUrls;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.burroframework.config.CarConstants;
import com.dradetor.burroframework.net.HttpClient;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CellLayout;
import com.dradetor.burroframework.view.SelectDialog;
import com.dradetor.protobuf.DriverRequest;
import com.external.yh.picker.AddressPicker;

import java.util.ArrayList;
import java.util.List;

public class CompleteInfo2Activity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    TextView carTypeView;

    EditText phoneView;

    TextView carLengthView;

    TextView carLoadView;

    TextView tipRequestAuthView;

    LayoutInflater inflater;

    CellLayout citiesLayout;

    /**
     * Number of city cells currently in citiesLayout. The delete path resets it to 0 and counts
     * back up while rebuilding, and the first cell (count 0) is the one that shows the
     * belonging_to_place marker.
     */
    int cityCount;

    SelectDialog selectDialog;

    /**
     * Chosen city names in display order. addCity checks contains before adding, so the same name
     * is never added twice.
     */
    List<String> cities = new ArrayList<>();

    /**
     * The add_city branch compares cityCount to this with equality, so it blocks only when the
     * count is exactly 5.
     */
    int maxCities = 5;

    AddressPicker cityPicker;

    ViewGroup rootView;

    // Adds the city tag unless it is already in the list
    static void addCity(CompleteInfo2Activity activity, String city) {
        // contains compares with String.equals, so picking the same name again only shows a toast
        // and leaves the list and views unchanged.
        if (activity.cities.contains(city)) {
            Toast.makeText(activity.mContext, "\u5df2\u7ecf\u6dfb\u52a0\u8be5\u57ce\u5e02\u6807\u7b7e!",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Adding to the list before adding the cell keeps list order and cell order the same,
            // which the delete rebuild depends on.
            activity.cities.add(city);
            activity.addCityView(city);
        }
    }
    
    /**
     * The delete button is tagged with the city name, so onClick can remove the matching list
     * entry. Only the cell added while cityCount is 0 shows the belonging_to_place view, so after
     * a rebuild the new first city gets the marker.
     */
    final void addCityView(String city){
        View v = inflater.inflate(R.layout.city_item, null);
        if(cityCount == 0){
            v.findViewById(R.id.belonging_to_place).setVisibility(View.VISIBLE);
        }
        ((TextView)(v.findViewById(R.id.city_name))).setText(city);
        View del = v.findViewById(R.id.del_city);
        del.setTag(city);
        del.setOnClickListener(this);
        citiesLayout.addView(v);
        cityCount ++;
    }

    /**
     * One SelectDialog is reused for type, length and load. Each call replaces its items, title
     * and listener, so only the listener from the latest call receives the choice.
     */
    private void showSelectDialog(String[] ibSelects, String title, SelectDialog.OnSelectListener selectListener) {
        Tool.hideKeyboard(this);
        if(selectDialog == null){
            selectDialog = new SelectDialog(this);
        }
        selectDialog.setItems(ibSelects);
        selectDialog.setTitle(title);
        selectDialog.listener = selectListener;
        selectDialog.dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.car_type:
                Tool.hideKeyboard(this);
                // The phone cursor is hidden while a picker is open. onTouch turns it back on when
                // the field is pressed.
                phoneView.setCursorVisible(false);
                showSelectDialog(CarConstants.CAR_TYPES, getString(R.string.tip_select_car_type),
                        new CarTypeSelectListener(this));
                break;
            case R.id.car_length:
                Tool.hideKeyboard(this);
                phoneView.setCursorVisible(false);
                showSelectDialog(CarConstants.CAR_LENGTHS, getString(R.string.tip_select_car_length),
                        new CarLengthSelectListener(this));
                break;
            case R.id.car_load:
                Tool.hideKeyboard(this);
                phoneView.setCursorVisible(false);
                showSelectDialog(CarConstants.CAR_LOADS, getString(R.string.tip_select_car_load),
                        new CarLoadSelectListener(this));
                break;
            // Removes the tapped city by its tag, then rebuilds all cells. For example, with [A,
            // B, C], deleting A leaves [B, C], cityCount ends at 2, and B becomes the first cell
            // with the marker.
            case R.id.del_city:
                phoneView.setCursorVisible(false);
                String city = (String) v.getTag();
                cities.remove(city);
                citiesLayout.removeAllViews();
                cityCount = 0;
                for(String cit : cities){
                    addCityView(cit);
                }
                break;
            case R.id.add_city:
                Tool.hideKeyboard(this);
                phoneView.setCursorVisible(false);
                if(cityCount == maxCities){
                    Toast.makeText(mContext, R.string.max_5_cities, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The picker is created and initialised only once. Its listener is replaced on
                // every open.
                if(cityPicker == null){
                    cityPicker = new AddressPicker(this);
                    cityPicker.init();
                }
                cityPicker.setListener(new CityPickListener(this));
                cityPicker.show(rootView);
                break;
            case R.id.btn_back:
                Tool.hideKeyboard(this);
                finish();
                break;
            case R.id.btn_finish:
                String tCarType = carTypeView.getText().toString();
                String tPhone = phoneView.getText().toString();
                String tCarLength = carLengthView.getText().toString();
                String tCarLoad = carLoadView.getText().toString();
                // Submission is refused only when every field is empty and no city is chosen. A
                // single value, such as just a phone number, is enough to send.
                if (TextUtils.isEmpty(tCarType)
                        && TextUtils.isEmpty(tPhone)
                        && TextUtils.isEmpty(tCarLength)
                        && TextUtils.isEmpty(tCarLoad)
                        && (cities == null || cities.size() == 0)) {
                    Toast.makeText(mContext,
                            R.string.please_input_some_and_try_again,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                setCompleteInfo(mContext, tCarType, tPhone, tCarLength, tCarLoad, cities,
                        new CompleteInfo2SubmitHandler(this, mContext));
                break;
        }
    }

    /**
     * Each text field is set on the builder only when non-empty, so blank inputs stay unset in the
     * message instead of being sent as empty strings. The serialised bytes are posted to
     * COMPLETE_INFO2, and the handler receives the response.
     */
    private static void setCompleteInfo(final Context cxt, String carType, String phone, String carLen,
                                  String carLoad, List<String> cities,
            CompleteInfo2SubmitHandler handler) {
        DriverRequest.CompleteInfo2Req.Builder builder = DriverRequest.CompleteInfo2Req.newBuilder();
        if (!TextUtils.isEmpty(carType)) {
            builder.setCarType(carType);
        }
        if (!TextUtils.isEmpty(phone)) {
            builder.setPhone(phone);
        }
        if (!TextUtils.isEmpty(carLen)) {
            builder.setLength(carLen);
        }
        if (!TextUtils.isEmpty(carLoad)) {
            builder.setCarryingCapacity(carLoad);
        }
        // A null or empty list adds no city entries.
        if(cities != null && cities.size() > 0){
            builder.addAllCity(cities);
        }
        HttpClient.post(cxt
                , ApiUrls.getUrl(ApiUrls.COMPLETE_INFO2)
                , builder.build().toByteArray()
                , handler
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info2);
        inflater = LayoutInflater.from(mContext);
        carTypeView = (TextView) findViewById(R.id.car_type);
        phoneView = (EditText) findViewById(R.id.phone);
        phoneView.setOnTouchListener(this);
        carLengthView = (TextView) findViewById(R.id.car_length);
        carLoadView = (TextView) findViewById(R.id.car_load);
        tipRequestAuthView = (TextView) findViewById(R.id.tip_request_auth_tv);
        tipRequestAuthView.setMovementMethod(LinkMovementMethod.getInstance());
        carTypeView.setOnClickListener(this);
        carLengthView.setOnClickListener(this);
        carLoadView.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.add_city).setOnClickListener(this);
        rootView = (ViewGroup)findViewById(R.id.root);
        citiesLayout = (CellLayout) findViewById(R.id.cities);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        // The null body requests the saved data, and CompleteInfo2LoadHandler receives this
        // activity to fill the form.
        final Context cxt = mContext;
        HttpClient.post(cxt
                , ApiUrls.getUrl(ApiUrls.COMPLETE_INFO2_DATA)
                , (byte[]) null
                , new CompleteInfo2LoadHandler(this, cxt)
        );
    }

    /**
     * Returning false lets the EditText still handle the touch itself, for focus and the keyboard.
     * This method only restores the cursor.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            phoneView.setCursorVisible(true);
        }
        return false;
    }
}
