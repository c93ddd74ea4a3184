/*
 * Shows a filter screen for a start and end address, opened from a fragment through the static
 * startActivityForResult helper with the current addresses as extras. Tapping either address opens
 * SelectCityActivity, and onActivityResult writes the chosen "address" into the matching field and
 * saves it under "start_address" or "end_address". The switch button swaps the two fields and
 * saves both. Confirm returns both texts as RESULT_OK extras, while cancel and the blank area
 * close without setting a result.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CargoListAction;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.SelectCityActivity;

public class GoodsFilterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two request codes tell onActivityResult which field a SelectCityActivity result belongs
     * to, so they must stay distinct.
     */
    private static final int REQUEST_CODE_SELECT_START_ADDRESS = 9001;
    private static final int REQUEST_CODE_SELECT_END_ADDRESS = 9002;
    private TextView startAddressTV;
    private TextView endAddressTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_goods_filter);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.left_blank).setOnClickListener(this);
        findViewById(R.id.filter_from).setOnClickListener(this);
        findViewById(R.id.filter_to).setOnClickListener(this);
        findViewById(R.id.filter_switch).setOnClickListener(this);

        startAddressTV = (TextView) findViewById(R.id.start_address);
        endAddressTV = (TextView) findViewById(R.id.end_address);
        // The extras set by startActivityForResult fill the fields; a missing extra yields null.
        startAddressTV.setText(getIntent().getStringExtra("startAddress"));
        endAddressTV.setText(getIntent().getStringExtra("endAddress"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_confirm:
                Intent data = new Intent();
                // The returned extras reuse the keys the caller passed in.
                data.putExtra("startAddress", startAddressTV.getText().toString());
                data.putExtra("endAddress", endAddressTV.getText().toString());
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.left_blank:
                finish();
                break;
            case R.id.filter_from:// 选择起始地
                // The current text is passed on as the city screen's starting value; the boolean
                // differs between the start (true) and end (false) picks.
                SelectCityActivity.startActivityForResult(this, getString(R.string.goods_start_point), startAddressTV.getText().toString(), true, REQUEST_CODE_SELECT_START_ADDRESS);
                break;
            case R.id.filter_to: // 选择目的地
                SelectCityActivity.startActivityForResult(this, getString(R.string.goods_end_point), endAddressTV.getText().toString(), false, REQUEST_CODE_SELECT_END_ADDRESS);
                break;
            case R.id.filter_switch: // 地址互换
                addAction(CargoListAction.PLACE_TRANSFORMATION, null, null);
                // The start text is held before it is overwritten so it can become the end text.
                CharSequence startAddress = startAddressTV.getText();
                startAddressTV.setText(endAddressTV.getText());
                endAddressTV.setText(startAddress);
                // Both keys are written after the swap, so the stored values match the swapped
                // fields.
                PreferenceHelper.getInstance(mContext).storePref("start_address",
                        startAddressTV.getText().toString());
                PreferenceHelper.getInstance(mContext).storePref("end_address",
                        endAddressTV.getText().toString());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null Intent leaves both fields and the stored values as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String address = data.getStringExtra("address");
            if (requestCode == REQUEST_CODE_SELECT_START_ADDRESS) {
                startAddressTV.setText(address);
                PreferenceHelper.getInstance(mContext).storePref("start_address", address);
            } else if (requestCode == REQUEST_CODE_SELECT_END_ADDRESS) {
                endAddressTV.setText(address);
                PreferenceHelper.getInstance(mContext).storePref("end_address", address);
            }
        }
    }

    /**
     * Launches through the fragment so the result is delivered to that fragment's onActivityResult
     * with the given requestCode.
     */
    public static void startActivityForResult(Fragment fragment, String startAddress, String endAddress, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), GoodsFilterActivity.class);
        intent.putExtra("startAddress", startAddress);
        intent.putExtra("endAddress", endAddress);
        fragment.startActivityForResult(intent, requestCode);
    }
}
