/*
 * Shows the user's profile and car details loaded from the server, and lets each row be edited.
 * onCreate binds the views and calls updateUserProfile, whose reply fills profile and then
 * setViews. A row click starts an editor activity for a result, opens a grid picker for car type,
 * length or load, or starts picture picking. Editor results update rows or reload the profile,
 * picked pictures go to modifyProfileAvatar, and picked car values go to modifyCarInfo. mIsChanged
 * records lasting changes and becomes RESULT_OK when the screen is left.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.ModifyProfileRsp;
import com.dradetor.burro_driver.bean.MyProfileRsp;
import com.dradetor.burro_driver.db.CommonDataHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.ImageViewActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.data.CarInfoData;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.picture.ImageTools;
import com.dradetor.framework.picture.SelectPictureActivity;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.GridPickerDialog;

/**
 * 个人资料
 *
 */
public class MyProfileActivity extends SelectPictureActivity implements View.OnClickListener {
    /**
     * Each request code ties a started editor to its branch in onActivityResult. The name row and
     * every car-auth entry share REQUEST_CODE_MODIFY_AUTH_INFO, so both paths end in a full
     * profile reload.
     */
    private final static int REQUEST_CODE_MODIFY_AUTH_INFO = 1001;
    private final static int REQUEST_CODE_MODIFY_COMPANY_NAME = 1002;
    private final static int REQUEST_CODE_MODIFY_QQ = 1003;
    private final static int REQUEST_CODE_MODIFY_CAR_PHONE = 2001;

    private ImageView progressedAvatarImageView;
    private ImageView mCarPic;
    private TextView nameTV;
    private TextView mobileTV;
    private TextView qqTV;
    private TextView phoneTV;
    private TextView carNumTV, carTypeTV, carLengthTV, carLoadTV;
    private TextView companyTV;
    /**
     * Last profile returned by the server. It stays null until the first myProfile reply arrives,
     * which is why the avatar and car-picture clicks test it before use.
     */
    private MyProfileRsp.Data profile;
    private GridPickerDialog gridPicker;
    /**
     * Car values sent by modifyCarInfo. A picked type, length or load is written here before the
     * request and set back to null only after a successful reply. carPhone and carNum are passed
     * along on every such request.
     */
    private String carPhone, carType, carLength, carLoad, carNum;
    /**
     * Set when the auth editor returns OK or an avatar upload succeeds. Both exit paths turn it
     * into RESULT_OK so the caller can tell something changed.
     */
    private boolean mIsChanged = false;

    public enum CarProperty {
        Type, Length, Load
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.name_item).setOnClickListener(this);
        findViewById(R.id.qq_item).setOnClickListener(this);
        findViewById(R.id.avatar_item).setOnClickListener(this);
        findViewById(R.id.car_pic_item).setOnClickListener(this);
        findViewById(R.id.phone_item).setOnClickListener(this);
        findViewById(R.id.car_type_item).setOnClickListener(this);
        findViewById(R.id.car_length_item).setOnClickListener(this);
        findViewById(R.id.car_load_item).setOnClickListener(this);
        findViewById(R.id.car_num_item).setOnClickListener(this);
        findViewById(R.id.company_name_item).setOnClickListener(this);
        mobileTV = (TextView) findViewById(R.id.mobile);
        nameTV = (TextView) findViewById(R.id.name);
        qqTV = (TextView) findViewById(R.id.qq);
        progressedAvatarImageView = (ImageView) findViewById(R.id.avatar);
        progressedAvatarImageView.setOnClickListener(this);
        mCarPic = (ImageView) findViewById(R.id.car_pic);
        mCarPic.setOnClickListener(this);
        carNumTV = (TextView) findViewById(R.id.car_num);
        carTypeTV = (TextView) findViewById(R.id.car_type);
        carLengthTV = (TextView) findViewById(R.id.car_length);
        carLoadTV = (TextView) findViewById(R.id.car_load);
        phoneTV = (TextView) findViewById(R.id.phone);
        companyTV = (TextView) findViewById(R.id.company);
        // Runs last so every view field is bound before setViews writes to them.
        updateUserProfile();
    }

    private void updateUserProfile() {
        // Only a bean that passes isResultOK and carries non-null data replaces profile and
        // refreshes the views.
        MobileApi.myProfile(mContext, new JsonHttpResponseHandler<MyProfileRsp>(mContext, true) {
            @Override
            public void onSuccess(String json, MyProfileRsp bean) {
                // Nothing runs once the activity is finishing, so a late reply does not touch
                // views being torn down.
                if (!isFinishing()) {
                    if (bean == null) {
                        // A missing bean still goes through isResultOK, with null, instead of
                        // being dropped silently.
                        isResultOK(null);
                    } else {
                        if (isResultOK(bean)) {
                            if (bean.data != null) {
                                profile = bean.data;
                                setViews();
                            }
                        }
                    }
                }
            }
        });
    }

    private void setViews() {
        mobileTV.setText(profile.phone);
        nameTV.setText(profile.name);
        qqTV.setText(profile.qq);
        // Images load only when a thumbnail address exists; otherwise the image views keep what
        // the layout gives them.
        if (!TextUtils.isEmpty(profile.imgSmall)) {
            ImageLoadHelper.loadPicRounded(profile.imgSmall, progressedAvatarImageView, R.drawable.ic_add_pic, R.drawable.ic_pic_default);
        }
        if (!TextUtils.isEmpty(profile.carHeadSmall)) {
            ImageLoadHelper.loadPicRounded(profile.carHeadSmall, mCarPic, R.drawable.ic_add_pic, R.drawable.ic_pic_default);
        }
        carNumTV.setText(profile.carLicense);
        carTypeTV.setText(profile.carType);
        carLengthTV.setText(profile.carLength);
        carLoadTV.setText(profile.carLoad);
        phoneTV.setText(profile.carPhone);
        companyTV.setText(profile.companyName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (mIsChanged) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.avatar_item:
                showPicturePicker(false);
                break;
            // Tapping the avatar opens the image viewer with the thumbnail and full image when a
            // thumbnail exists. With no profile yet, or no thumbnail, it falls back to the picture
            // picker, like the row does.
            case R.id.avatar:
                if (profile != null) {
                    if (!TextUtils.isEmpty(profile.imgSmall)) {
                        ImageViewActivity.startActivity(mContext, profile.imgSmall, profile.img);
                    } else {
                        showPicturePicker(false);
                    }
                } else {
                    showPicturePicker(false);
                }
                break;
            case R.id.name_item:
                startActivityForResult(new Intent(this, AuthActivity.class), REQUEST_CODE_MODIFY_AUTH_INFO);
                break;
            case R.id.qq_item:
                // The editor is seeded with the text currently shown, which may come from an
                // earlier edit rather than from the loaded profile.
                startModifyProperty(ModifyProfileActivity.Property.QQ, qqTV.getText().toString(), REQUEST_CODE_MODIFY_QQ);
                break;
            case R.id.car_pic_item:
                goToCarAuth();
                break;
            // Same rule as the avatar: show the car picture if a thumbnail exists, otherwise open
            // car authentication.
            case R.id.car_pic:
                if (profile != null) {
                    if (!TextUtils.isEmpty(profile.carHeadSmall)) {
                        ImageViewActivity.startActivity(mContext, profile.carHeadSmall, profile.carHead);
                    } else {
                        goToCarAuth();
                    }
                } else {
                    goToCarAuth();
                }
                break;
            case R.id.car_num_item:
                goToCarAuth();
                break;
            case R.id.car_type_item:
                makeCarTypePick();
                break;
            case R.id.car_length_item:
                makeCarLengthPick();
                break;
            case R.id.car_load_item:
                makeCarLoadPick();
                break;
            case R.id.phone_item:
                startModifyCarInfo(ModifyCarInfoActivity.ModifyCarProperty.Phone, phoneTV.getText().toString(), REQUEST_CODE_MODIFY_CAR_PHONE);
                break;
            case R.id.company_name_item:
                startModifyProperty(ModifyProfileActivity.Property.CompanyName, companyTV.getText().toString(), REQUEST_CODE_MODIFY_COMPANY_NAME);
                break;
            default:
                break;
        }
    }

    public void goToCarAuth() {
        Intent intent = new Intent(this, AuthActivity.class);
        // The extra asks AuthActivity to open its car tab. The shared request code means an OK
        // result reloads the whole profile.
        intent.putExtra("show_car_auth_tab", true);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_AUTH_INFO);
    }

    private void startModifyProperty(ModifyProfileActivity.Property property, String propertyValue, int requestCode) {
        Intent intent = new Intent(mContext, ModifyProfileActivity.class);
        intent.putExtra("property", property);
        intent.putExtra("property_value", propertyValue);
        startActivityForResult(intent, requestCode);
    }

    private void startModifyCarInfo(ModifyCarInfoActivity.ModifyCarProperty property, String propertyValue, int requestCode) {
        Intent intent = new Intent(mContext, ModifyCarInfoActivity.class);
        intent.putExtra("property", property);
        intent.putExtra("property_value", propertyValue);
        startActivityForResult(intent, requestCode);
    }

    public void makeCarTypePick() {
        // Options come from CommonDataHelper under "carType". Only a null result falls back to the
        // built-in list, so an empty array gives an empty grid.
        String[] carTypes = CommonDataHelper.getDataList("carType");
        if (carTypes == null) {
            carTypes = CarInfoData.CAR_TYPE;
        }
        makeGridPicker(carTypes, getString(R.string.tip_select_car_type), new GridPickerDialog.OnGridItemCheckListener() {
            @Override
            public void onCheck(String item, int index) {
                modifyCarInfo(CarProperty.Type, item);
            }
        });
    }

    public void makeCarLengthPick() {
        String[] carLengths = CommonDataHelper.getDataList("carLength");
        if (carLengths == null) {
            carLengths = CarInfoData.CAR_LEN;
        }
        makeGridPicker(carLengths, getString(R.string.tip_select_car_length), new GridPickerDialog.OnGridItemCheckListener() {
            @Override
            public void onCheck(String item, int index) {
                modifyCarInfo(CarProperty.Length, item);
            }
        });
    }

    public void makeCarLoadPick() {
        // Unlike type and length, load options always come from the built-in list.
        makeGridPicker(CarInfoData.CAR_WEIGHT, getString(R.string.tip_select_car_load), new GridPickerDialog.OnGridItemCheckListener() {
            @Override
            public void onCheck(String item, int index) {
                modifyCarInfo(CarProperty.Load, item);
            }
        });
    }

    /**
     * One dialog is created lazily and reused. Its data, title and listener are reset on each
     * call, so the listener from the latest pick is the one that fires.
     */
    public void makeGridPicker(String[] data, String title, GridPickerDialog.OnGridItemCheckListener onGridItemCheckListener) {
        Tool.hideKeyboard(this);
        if (gridPicker == null) {
            gridPicker = new GridPickerDialog(this);
        }
        gridPicker.setData(data);
        gridPicker.setTitle(title);
        gridPicker.setOnGridItemCheckListener(onGridItemCheckListener);
        gridPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are acted on. Auth results reload the profile and mark the screen
        // changed. Text edits copy the returned "property_value" into the matching row but leave
        // profile and mIsChanged unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MODIFY_AUTH_INFO) {
                updateUserProfile();
                mIsChanged = true;
            } else if (requestCode == REQUEST_CODE_MODIFY_COMPANY_NAME) {
                companyTV.setText(data.getStringExtra("property_value"));
            } else if (requestCode == REQUEST_CODE_MODIFY_QQ) {
                qqTV.setText(data.getStringExtra("property_value"));
            } else if (requestCode == REQUEST_CODE_MODIFY_CAR_PHONE) {
                phoneTV.setText(data.getStringExtra("property_value"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onGetPicture(String filePath) {
        // A null path means no picture came back, and no upload starts.
        if (filePath != null) {
            modifyProfileAvatar(filePath);
        }
    }

    /**
     * Only a non-null value starts a request. The field for the chosen property is set first so
     * the request carries it. For example, picking a length sets carLength and sends it with the
     * current carPhone, carType, carLoad and carNum.
     */
    private void modifyCarInfo(final CarProperty carProperty, Object value) {
        if (value != null) {
            switch (carProperty) {
                case Type:
                    carType = (String) value;
                    break;
                case Length:
                    carLength = (String) value;
                    break;
                case Load:
                    carLoad = (String) value;
                    break;

                default:
                    break;
            }
            MobileApi.modifyCarInfo(mContext, null, carPhone, carType, carLength, carLoad, carNum, null, null, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                @Override
                public void onSuccess(String json, BaseResponse bean) {
                    if (!isFinishing()) {
                        if (bean == null) {
                            isResultOK(null);
                        } else {
                            if (isResultOK(bean)) {
                                // On success only this property's row is updated and its field
                                // cleared, so a later pick of another property sends null for this
                                // one.
                                switch (carProperty) {
                                    case Type:
                                        carTypeTV.setText(carType);
                                        carType = null;
                                        break;
                                    case Length:
                                        carLengthTV.setText(carLength);
                                        carLength = null;
                                        break;
                                    case Load:
                                        carLoadTV.setText(carLoad);
                                        carLoad = null;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void modifyProfileAvatar(final String avatar) {
        // Only the avatar argument is filled; the other profile arguments are null.
        MobileApi.modifyProfile(mContext, null, null, avatar, null, null, new JsonHttpResponseHandler<ModifyProfileRsp>(mContext, true) {
            @Override
            public void onSuccess(String json, ModifyProfileRsp bean) {
                if (!isFinishing()) {
                    if (bean == null) {
                        isResultOK(null);
                    } else {
                        if (isResultOK(bean)) {
                            Toast.makeText(mContext, R.string.avatar_pic_upload_success, Toast.LENGTH_SHORT)
                                    .show();
                            mIsChanged = true;
                            // The preview is decoded from the local file at 64 dp square,
                            // converted to pixels, instead of being downloaded again.
                            int sideLength = DisplayUtil.dip2px(mContext, 64);
                            Bitmap showPic = ImageTools.getScaledBitmap(avatar, sideLength, sideLength);
                            ImageLoadHelper.loadLocalRounded(progressedAvatarImageView, showPic);
                            // With no profile loaded yet, a full reload is fetched. Otherwise only
                            // the image addresses from the reply are copied in, so a later tap on
                            // the avatar opens the new picture.
                            if (profile == null) {
                                updateUserProfile();
                            } else {
                                if (bean.data != null) {
                                    profile.img = bean.data.img;
                                    profile.imgSmall = bean.data.imgSmall;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press reports the same result as the back button.
        if (mIsChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

}
