/*
 * Shows the driver's car record and sends each edit back to the server. onCreate posts
 * MY_CAR_INFO, and showCarInfo copies the loaded carInfo into the views. Selections and picked
 * photos go through updateCarInfo, which writes the new value into a cached field and sends all
 * cached fields in one DriverApi.updateCarInfo call. Photo changes use pendingPicItemId: it is set
 * first, checkCarAuth may ask for confirmation, and onPhotoPicked reads it to choose the target
 * view. Phone number and plate number are edited in ModifyCarInfoActivity and returned under
 * request codes 2001 and 2002.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.api.ApiUrls;
import com.dradetor.burro_driver.api.DriverApi;
import com.dradetor.burro_driver.util.ImageUtils;
import com.dradetor.burroframework.config.CarConstants;
import com.dradetor.burroframework.net.HttpClient;
import com.dradetor.burroframework.photo.PhotoPickActivity;
import com.dradetor.burroframework.photo.PhotoUtils;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.burroframework.view.ConfirmDialog;
import com.dradetor.burroframework.view.SelectDialog;
import com.dradetor.protobuf.Common;
import com.dradetor.protobuf.DriverResponse;

public class MyCarActivity extends PhotoPickActivity implements View.OnClickListener {

    ToggleButton statusToggle;

    /**
     * Names the editable car fields. updateCarInfo switches on it to choose which field to
     * overwrite and passes it to MyCarUpdateHandler.
     */
    public enum Property {Status, Phone, Type, Length, Load, Num, TravelLicensePic, CarPic}

    TextView phoneText;

    TextView carTypeText;

    TextView carLengthText;

    TextView carLoadText;

    TextView carNumText;

    ImageView travelLicensePicView;

    ImageView carPicView;

    ImageView authView;

    ImageView authView2;

    /**
     * The server record. It is null until loaded, and onClick and checkCarAuth then act as if
     * there were no images and no authentication.
     */
    DriverResponse.MyCarInfoItem carInfo;

    /**
     * These cached values are sent together on every update, not just the one that changed.
     */
    String phone;

    String carType;

    String carLength;

    String carLoad;

    String carNum;

    String travelLicenseImg;

    String carImg;

    Common.CarStatus carStatus;

    /**
     * A null value does nothing and sends no request. Status must be a Common.CarStatus; the other
     * handled properties are cast to String. The request carries every other cached field as it
     * currently is, including any still null.
     */
    final void updateCarInfo(final Property property, final Object value) {
        if (value != null) {
            switch (property) {
                case Status:
                    carStatus = (Common.CarStatus) value;
                    break;
                case Type:
                    carType = (String) value;
                    break;
                case Length:
                    carLength = (String) value;
                    break;
                case Load:
                    carLoad = (String) value;
                    break;
                case Num:
                    carNum = (String) value;
                    break;
                case TravelLicensePic:
                    travelLicenseImg = (String) value;
                    break;
                case CarPic:
                    carImg = (String) value;
                    break;
            }
            // The property travels with the handler, so the response can be linked to the field
            // that was changed.
            DriverApi.updateCarInfo(mContext, carStatus, phone, carType, carLength,
                    carLoad, carNum, travelLicenseImg, carImg,
                    new MyCarUpdateHandler(this, mContext, property));
        }
    }

    // Fills the views from the loaded car info
    static void showCarInfo(MyCarActivity activity) {
        // Before the record loads this does nothing, so the views keep their layout defaults.
        if (activity.carInfo != null) {
            // A checked toggle means the status is Full; any other status shows as unchecked.
            activity.statusToggle.setChecked(activity.carInfo.getStatus() == Common.CarStatus.Full);
            activity.phoneText.setText(activity.carInfo.getPhone());
            activity.carTypeText.setText(activity.carInfo.getType());
            activity.carLengthText.setText(activity.carInfo.getLength());
            activity.carLoadText.setText(activity.carInfo.getCarryingCapacity());
            activity.carNumText.setText(activity.carInfo.getCarLicense());
            // A thumbnail is loaded only when its small URL is non-empty. Otherwise the image view
            // keeps whatever it already shows.
            if (!TextUtils.isEmpty(activity.carInfo.getTravelCardImgSmall())) {
                ImageUtils.loadImage(activity.mContext, activity.carInfo.getTravelCardImgSmall(),
                        activity.travelLicensePicView);
            }
            if (!TextUtils.isEmpty(activity.carInfo.getImgSmall())) {
                ImageUtils.loadImage(activity.mContext, activity.carInfo.getImgSmall(), activity.carPicView);
            }
            // Ok and Fail have their own icons. No, and any other value, both use ic_auth_no. Both
            // auth views always get the same icon.
            int authIcon;
            if (activity.carInfo.getCarAuth() == Common.Auth.No) {
                authIcon = R.drawable.ic_auth_no;
            } else if (activity.carInfo.getCarAuth() == Common.Auth.Ok) {
                authIcon = R.drawable.ic_auth_ok;
            } else if (activity.carInfo.getCarAuth() == Common.Auth.Fail) {
                authIcon = R.drawable.ic_auth_fail;
            } else {
                authIcon = R.drawable.ic_auth_no;
            }
            activity.authView.setImageResource(authIcon);
            activity.authView2.setImageResource(authIcon);
        }
    }

    SelectDialog selectDialog;

    /**
     * Reuses one dialog. Each call replaces the items, title and listener, so only the latest
     * listener gets the selection.
     */
    private void showSelectDialog(String[] ibSelects, String title, SelectDialog.OnSelectListener selectListener) {
        Tool.hideKeyboard(this);
        if (selectDialog == null) {
            selectDialog = new SelectDialog(this);
        }
        selectDialog.setItems(ibSelects);
        selectDialog.setTitle(title);
        selectDialog.listener = selectListener;
        selectDialog.dialog.show();
    }

    ViewGroup rootView;

    /**
     * When the car is already authenticated (Ok), a confirmation dialog with ReauthConfirmListener
     * comes before any change. In every other case, including no record yet, the photo picker
     * opens directly. The caller must set pendingPicItemId first.
     */
    private void checkCarAuth() {
        if (carInfo != null && carInfo.getCarAuth() == Common.Auth.Ok) {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setContent(mContext.getString(R.string.tip_hint),
                    mContext.getString(R.string.tip_reauth),
                    mContext.getString(R.string.cancel),
                    mContext.getString(R.string.i_want_modify))
                    .setTip(mContext.getString(R.string.tip_upload_clear_pic));
            dialog.listener = new ReauthConfirmListener(this);
            dialog.dialog.show();
        } else {
            pickPhoto();
        }
    }

    /**
     * Id of the row whose photo is being replaced. It starts at 0, and onPhotoPicked ignores a
     * photo if this matches neither photo row.
     */
    int pendingPicItemId;

    @Override
    protected final void onPhotoPicked(String picPath) {
        // A null path, such as a cancelled pick, changes nothing and sends no update.
        if (picPath != null) {
            // Decodes a bitmap sized for a 64dp square thumbnail for display only. The full file
            // path is what updateCarInfo sends.
            int side = DisplayUtil.dip2px(mContext, 64.0F);
            Bitmap cPic = PhotoUtils.decodeBitmap(picPath, side, side);
            switch (pendingPicItemId) {
                case R.id.travel_license_pic_item:
                    ImageUtils.setImage(mContext, travelLicensePicView, cPic);
                    updateCarInfo(Property.TravelLicensePic, picPath);
                    break;
                case R.id.car_pic_item:
                    ImageUtils.setImage(mContext, carPicView, cPic);
                    updateCarInfo(Property.CarPic, picPath);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Tapping a thumbnail that has an image opens the viewer with the small and full URLs.
            // With no image, or no record, it behaves like tapping the car photo row.
            case R.id.car_pic:
                if (carInfo != null) {
                    if (!TextUtils.isEmpty(carInfo.getImgSmall())) {
                        ImageViewActivity.start(mContext,
                                carInfo.getImgSmall(),
                                carInfo.getImg());
                    } else {
                        pendingPicItemId = R.id.car_pic_item;
                        checkCarAuth();
                    }
                } else {
                    pendingPicItemId = R.id.car_pic_item;
                    checkCarAuth();
                }
                break;
            // Same as the car photo, but using the travel card image URLs and row id.
            case R.id.travel_license_pic:
                if (carInfo != null) {
                    if (!TextUtils.isEmpty(carInfo.getTravelCardImgSmall())) {
                        ImageViewActivity.start(mContext,
                                carInfo.getTravelCardImgSmall(),
                                carInfo.getTravelCardImg());
                    } else {
                        pendingPicItemId = R.id.travel_license_pic_item;
                        checkCarAuth();
                    }
                } else {
                    pendingPicItemId = R.id.travel_license_pic_item;
                    checkCarAuth();
                }
                break;
            case R.id.status:
                // The ToggleButton has already flipped when onClick runs, so isChecked is the new
                // state being sent.
                CompoundButton tb = (CompoundButton) v;
                boolean checked = tb.isChecked();
                updateCarInfo(Property.Status, checked ? Common.CarStatus.Full : Common.CarStatus.Empty);
                break;
            case R.id.phone_item:
                // Opens the editor with the current text. The returned value comes back through
                // onActivityResult with code 2001.
                Intent intent = new Intent(mContext, ModifyCarInfoActivity.class);
                intent.putExtra("property", ModifyCarInfoActivity.ModifyCarProperty.Phone);
                intent.putExtra("property_value", phoneText.getText().toString());
                startActivityForResult(intent, 2001);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.car_type_item:
                showSelectDialog(CarConstants.CAR_TYPES, getString(R.string.tip_select_car_type),
                        new MyCarTypeSelectListener(this));
                break;
            case R.id.car_length_item:
                showSelectDialog(CarConstants.CAR_LENGTHS, getString(R.string.tip_select_car_length),
                        new MyCarLengthSelectListener(this));
                break;
            case R.id.car_load_item:
                showSelectDialog(CarConstants.CAR_LOADS, getString(R.string.tip_select_car_load),
                        new MyCarLoadSelectListener(this));
                break;
            case R.id.car_num_item:
                // Same flow for the plate number, with request code 2002.
                Intent i = new Intent(mContext, ModifyCarInfoActivity.class);
                i.putExtra("property", ModifyCarInfoActivity.ModifyCarProperty.Num);
                i.putExtra("property_value", carNumText.getText().toString());
                startActivityForResult(i, 2002);
                break;
            case R.id.travel_license_pic_item:
                pendingPicItemId = R.id.travel_license_pic_item;
                checkCarAuth();
                break;
            case R.id.car_pic_item:
                pendingPicItemId = R.id.car_pic_item;
                checkCarAuth();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, only the matching text view is updated; no update request is sent from
        // here. Every result is still passed on to the superclass afterwards.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001) {
                String phone = data.getStringExtra("property_value");
                phoneText.setText(phone);
            } else if (requestCode == 2002) {
                String num = data.getStringExtra("property_value");
                carNumText.setText(num);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);
        findViewById(R.id.btn_back).setOnClickListener(this);
        statusToggle = (ToggleButton) findViewById(R.id.status);
        phoneText = (TextView) findViewById(R.id.phone);
        carTypeText = (TextView) findViewById(R.id.car_type);
        carLengthText = (TextView) findViewById(R.id.car_length);
        carLoadText = (TextView) findViewById(R.id.car_load);
        carNumText = (TextView) findViewById(R.id.car_num);
        travelLicensePicView = (ImageView) findViewById(R.id.travel_license_pic);
        carPicView = (ImageView) findViewById(R.id.car_pic);
        authView = (ImageView) findViewById(R.id.auth);
        authView2 = (ImageView) findViewById(R.id.auth2);
        travelLicensePicView.setOnClickListener(this);
        carPicView.setOnClickListener(this);
        statusToggle.setOnClickListener(this);
        findViewById(R.id.phone_item).setOnClickListener(this);
        findViewById(R.id.car_type_item).setOnClickListener(this);
        findViewById(R.id.car_length_item).setOnClickListener(this);
        findViewById(R.id.car_load_item).setOnClickListener(this);
        findViewById(R.id.travel_license_pic_item).setOnClickListener(this);
        findViewById(R.id.car_pic_item).setOnClickListener(this);
        findViewById(R.id.car_num_item).setOnClickListener(this);
        rootView = (ViewGroup) findViewById(R.id.root);
        final Context context = mContext;
        // The null body asks for the current car record, and MyCarLoadHandler receives this
        // activity.
        HttpClient.post(context, ApiUrls.getUrl(ApiUrls.MY_CAR_INFO), (byte[]) null,
                new MyCarLoadHandler(this, context));

    }
}
