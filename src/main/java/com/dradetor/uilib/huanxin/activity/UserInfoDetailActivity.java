/*
 * Shows a person's profile screen, either fetched from the server by user id or built from a name,
 * avatar and phone passed in the intent for someone who is not a registered user. For a fetched
 * profile, initData(UserInfo) fills the avatar, name, badges, contact source and phone, then
 * either driver details (role 1) or company details, and finally chooses between the add button
 * and the chat button with its menu. A successful add, a successful delete, or a RESULT_OK from
 * REQUEST_CODE_ADD_CONTACTS each set mContactsStatusChanged and re-fetch the profile. That flag
 * makes both the back icon and the back key return RESULT_OK so the caller can refresh. For an
 * unregistered person the add button becomes an invite flow that posts the phone with a chosen
 * user type.
 */
package com.dradetor.uilib.huanxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.ImageViewActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.CommonResult;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.bean.RemainMinBean;
import com.dradetor.framework.bean.UserInfo;
import com.dradetor.framework.bean.UserInfoRsp;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.CommonUrls;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.DialogUtil;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.DistanceUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.ProgressedImageView;
import com.dradetor.framework.view.TitleBarView;
import com.dradetor.uilib.R;
import com.dradetor.uilib.huanxin.utils.HXManager;

import java.util.ArrayList;

public class UserInfoDetailActivity extends BaseActivity {

    /**
     * Key under which uid is put into the result intent when the screen was opened from chat.
     */
    public static final String CONTACTS_ID = "UserInfoDetailActivity_contacts_request_uid";
    /**
     * Boolean extra; when true the menu icon, chat and add buttons are hidden and tapping the
     * phone does nothing.
     */
    public static final String CONTACTS_SELF = "UserInfoDetailActivity_contacts_self";
    /**
     * When true, every loaded profile is pushed into HXManager and a RESULT_OK result carrying uid
     * is set; only the start(Activity, long, boolean, int) overload writes it.
     */
    public static final String CONTACTS_IS_FROM_CHAT = "UserInfoDetailActivity_contacts_is_from_chat";
    /**
     * Request code whose RESULT_OK marks the contact status as changed and re-fetches the profile.
     */
    public static final int REQUEST_CODE_ADD_CONTACTS = 1117;

    private View mMainView;
    /**
     * Popup holding the delete entry; built once by createMenu and reused on later taps of the
     * menu icon.
     */
    private PopupWindow mMenuView;
    /**
     * Last profile loaded from the server; stays null on the unregistered path and until the first
     * fetch succeeds, so click handlers check it before use.
     */
    private UserInfo mUserInfo;
    /**
     * Read when leaving the screen to decide whether to report RESULT_OK.
     */
    private boolean mContactsStatusChanged = false;
    /**
     * Phone copied from tv_phone before the invite dialog opens, so both dialog callbacks can use
     * it.
     */
    private String mPhone;
    private boolean mIsSelf;
    private boolean mIsFromChat;
    /**
     * Id read from the intent; reused for every re-fetch and for the result sent back to chat.
     */
    private long uid;
    private TitleBarView mTitleBar;

    /**
     * Views are set for self or other first, then data loading starts, and the broker check runs
     * last so it overrides the chat button's layout state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_detail);

        Intent intent = getIntent();
        mIsSelf = intent.getBooleanExtra(CONTACTS_SELF, false);
        mIsFromChat = intent.getBooleanExtra(CONTACTS_IS_FROM_CHAT, false);
        mMainView = findViewById(R.id.layout_main);
        mTitleBar = (TitleBarView) findViewById(R.id.common_titlebar);
        mTitleBar.setTitle(getString(R.string.information_detail));
        if (!mIsSelf) {
            mTitleBar.setOKImageResource(R.drawable.ic_menu_points);
        } else {
            mTitleBar.setOKVisiable(false);
            findViewById(R.id.chat).setVisibility(View.GONE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }

        // Routes these views to onClick; btn_add and layout_delete get their listeners later, once
        // their content is known.
        addViewClick(R.id.iv_commmon_titlebar_back, R.id.chat, R.id.tv_phone, R.id.iv_commmon_titlebar_ok, R.id.me_avatar, R.id.iv_vehicle_photo);

        // The extra defaults to true, so only the unregistered start overload, which writes false,
        // takes the initData() path.
        boolean request = intent.getBooleanExtra("ContactsInfoDetail_request_loji_user", true);
        if (request) {
            uid = getIntent().getLongExtra("ContactsInfoDetail_request_id", -1);
            // -1 is the fallback when no id extra was given; the activity closes without making
            // any request.
            if (uid == -1) {
                finish();
            } else {
                getUserInfo(uid);
            }
        } else {
            initData();
        }

        // Broker builds never show chat; initData(UserInfo) repeats this check because it can make
        // chat visible again.
        if (AppUtil.getCurrentAppType() == AppUtil.AppType.Broker) {
            findViewById(R.id.chat).setVisibility(View.GONE);
        }
    }

    private void getUserInfo(long id) {
        // The handler is given mMainView and offers a retry; retry calls getUserInfo with the
        // field uid, which is the same id every caller passes.
        CommonRequest.getUserInfo(mContext, id, new JsonHttpResponseHandler4RLParent<UserInfoRsp>(mContext, false, mMainView) {
            @Override
            protected void onClickRetry() {
                getUserInfo(uid);
            }

            @Override
            protected void onSuccess(String json, UserInfoRsp bean) {
                super.onSuccess(json, bean);
                // A response that is not OK or lacks data or userInfo is ignored, leaving the
                // screen as it was.
                if (isResultOK(bean) && bean.data != null && bean.data.userInfo != null) {
                    initData(bean.data.userInfo);
                }
            }
        });
    }

    /**
     * Does nothing for null. It runs again after every add or delete, rewriting the views from the
     * new profile; badge icons are only switched on here, never hidden.
     */
    public void initData(UserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
            // Opened from chat: the profile goes into HXManager as a one-element list, with
            // chatAccount taken from HXManager.getUserName for this uid, and RESULT_OK with uid is
            // set so the caller gets it on finish.
            if (mIsFromChat) {
                EMUserInfo emUserInfo = new EMUserInfo();
                emUserInfo.uid = userInfo.uid;
                emUserInfo.userName = userInfo.userName;
                emUserInfo.chatAccount = HXManager.getUserName(userInfo.uid, "");
                emUserInfo.photoUrl = userInfo.photoUrl;
                ArrayList<EMUserInfo> list = new ArrayList<>(1);
                list.add(emUserInfo);
                HXManager.setUserInfo(list);
                Intent intent = new Intent();
                intent.putExtra(CONTACTS_ID, uid);
                setResult(RESULT_OK, intent);
            }

            ProgressedImageView avator = (ProgressedImageView) findViewById(R.id.me_avatar);
            ImageLoadHelper.loadCircle(userInfo.photoUrl, avator, R.drawable.ic_avatar_me);
            TextView nameTv = (TextView) findViewById(R.id.tv_name);
            if (TextUtils.isEmpty(userInfo.userName)) {
                nameTv.setText(getString(R.string.default_name));
            } else {
                nameTv.setText(userInfo.userName);
            }
            // Each auth flag equal to 1 reveals its badge; any other value leaves the badge in its
            // layout state.
            if (userInfo.idCardAuth == 1) {
                findViewById(R.id.iv_real_name).setVisibility(View.VISIBLE);
            }
            if (userInfo.vehicleAuth == 1) {
                findViewById(R.id.iv_real_car).setVisibility(View.VISIBLE);
            }
            if (userInfo.companyLicenseAuth == 1) {
                findViewById(R.id.iv_real_company).setVisibility(View.VISIBLE);
            }
            if (userInfo.isHonest == 1) {
                findViewById(R.id.iv_honest).setVisibility(View.VISIBLE);
            }
            if (userInfo.joinAuth == 1) {
                findViewById(R.id.iv_league).setVisibility(View.VISIBLE);
            }
            // contactSource 0 gives the app label, 1 the phone-contacts label, and 3 gives collect
            // for role 1 or follow otherwise; any other value leaves source empty, which hides
            // both source views below.
            String source = "";
            if (userInfo.contactSource == 0) {
                source = getString(R.string.contacts_source_app);
            } else if (userInfo.contactSource == 1) {
                source = getString(R.string.contacts_source_phone_contacts);
            } else if (userInfo.contactSource == 3) {
                if (userInfo.role == 1) {
                    source = getString(R.string.contacts_source_collect);
                } else {
                    source = getString(R.string.contacts_source_follow);
                }
            }
            // An existing contact shows the source inside the layout_source row and hides the
            // standalone tv_source; a non-contact does the reverse.
            if (!TextUtils.isEmpty(source)) {
                if (userInfo.isContact == 1) {
                    findViewById(R.id.tv_source).setVisibility(View.GONE);
                    TextView sourceTvContent = (TextView) findViewById(R.id.tv_source_content);
                    sourceTvContent.setText(source);
                } else {
                    findViewById(R.id.layout_source).setVisibility(View.GONE);
                    TextView sourceTv = (TextView) findViewById(R.id.tv_source);
                    sourceTv.setText(source);
                }
            } else {
                findViewById(R.id.tv_source).setVisibility(View.GONE);
                findViewById(R.id.layout_source).setVisibility(View.GONE);
            }
            // The phone is shown only when it is non-empty and the person is a contact or came
            // from phone contacts; for example isContact 0 with contactSource 0 hides it.
            if (!TextUtils.isEmpty(userInfo.phone)) {
                if (userInfo.isContact == 1 || userInfo.contactSource == 1) {
                    findViewById(R.id.layout_phone_info).setVisibility(View.VISIBLE);
                    TextView phoneTv = (TextView) findViewById(R.id.tv_phone);
                    phoneTv.setText(userInfo.phone);
                } else {
                    findViewById(R.id.layout_phone_info).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.layout_phone_info).setVisibility(View.GONE);
            }
            // Role 1 fills the driver section and hides the company one; every other role hides
            // the driver section instead.
            if (userInfo.role == 1) {
                findViewById(R.id.layout_company_info).setVisibility(View.GONE);
                TextView addressTv = (TextView) findViewById(R.id.tv_location);
                addressTv.setText(userInfo.address);
                // The distance text is parsed as a number; text that does not parse keeps -1 and
                // shows the unknown label. For example "3.5" shows through car_to_me_distance as
                // "3.5", "3" becomes "3.0" by double concatenation, and "0" shows the
                // less-than-1-km text.
                String distanceStr = DistanceUtil.getDistanceFromMeStr(mContext, userInfo.latitude, userInfo.longitude);
                double distance = -1;
                try {
                    distance = Double.parseDouble(distanceStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                TextView distanceTv = (TextView) findViewById(R.id.tv_distance);
                if (distance > 0) {
                    distanceTv.setText(getString(R.string.car_to_me_distance, "" + distance));
                } else if (distance == 0) {
                    distanceTv.setText(R.string.less_than_1_km);
                } else {
                    distanceTv.setText(R.string.distance_unknow);
                }

                // An updateTime of 0 counts as not set and leaves the field in its layout state.
                if (userInfo.updateTime != 0) {
                    TextView updateTimeTv = (TextView) findViewById(R.id.update_time_content);
                    updateTimeTv.setText(String.format(getString(R.string.update_time_content), getString(TimeUtil.parseUpdateTime(userInfo.updateTime))));
                }

                TextView carNumTv = (TextView) findViewById(R.id.tv_car_num);
                carNumTv.setText(userInfo.vehicleNumber);
                TextView carInfoTv = (TextView) findViewById(R.id.tv_car_info);
                carInfoTv.setText(userInfo.vehicleCapacity + " " + userInfo.vehicleLength + " " + userInfo.vehicleType);
                ProgressedImageView vehiclePhoto = ((ProgressedImageView) findViewById(R.id.iv_vehicle_photo));
                ImageLoadHelper.loadImage(userInfo.vehiclePhoto, vehiclePhoto, R.drawable.ic_pic_default, true, null);
                // Each city is followed by a space, so [A, B] gives "A B "; the trim check hides
                // the row when the list is null, empty, or holds only blank entries.
                String commonPlace = "";
                if (userInfo.favoriteCities != null && !userInfo.favoriteCities.isEmpty()) {
                    int size = userInfo.favoriteCities.size();
                    for (int i = 0; i < size; i++) {
                        commonPlace += userInfo.favoriteCities.get(i) + " ";
                    }
                }
                if (!TextUtils.isEmpty(commonPlace.trim())) {
                    TextView commonPlaceTv = (TextView) findViewById(R.id.tv_common_place);
                    commonPlaceTv.setText(commonPlace);
                } else {
                    findViewById(R.id.layout_common_place).setVisibility(View.GONE);
                }

                // Zero stars means no rating, so the tip stays visible; otherwise the tip is
                // hidden and a read-only bar shows the stars as a float.
                if (userInfo.stars != 0) {
                    findViewById(R.id.tv_no_evaluation_tip).setVisibility(View.GONE);
                    RatingBar ratingBar = (RatingBar) findViewById(R.id.rb_evaluation);
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setIsIndicator(true);
                    ratingBar.setRating((float) userInfo.stars);
                }
            } else {
                // Each company field is hidden together with its label when empty, and the whole
                // section is hidden when both are empty.
                findViewById(R.id.layout_driver_info).setVisibility(View.GONE);
                TextView companyNameTv = (TextView) findViewById(R.id.tv_company_name);
                if (!TextUtils.isEmpty(userInfo.companyName)) {
                    companyNameTv.setText(userInfo.companyName);
                } else {
                    findViewById(R.id.tv_company_name_label).setVisibility(View.GONE);
                    companyNameTv.setVisibility(View.GONE);
                }
                TextView companyAddrTv = (TextView) findViewById(R.id.tv_company_address);
                if (!TextUtils.isEmpty(userInfo.companyAddr)) {
                    companyAddrTv.setText(userInfo.companyAddr);
                } else {
                    findViewById(R.id.tv_company_address_label).setVisibility(View.GONE);
                    companyAddrTv.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(userInfo.companyAddr) && TextUtils.isEmpty(userInfo.companyName)) {
                    findViewById(R.id.layout_company_info).setVisibility(View.GONE);
                }
            }
            // A contact loses the add button; chat and the menu icon appear only for someone else
            // and outside broker builds. A non-contact gets the add button unless it is self, and
            // chat and the menu icon are hidden, so the delete menu cannot be opened.
            if (userInfo.isContact == 1) {
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                if (!mIsSelf && AppUtil.getCurrentAppType() != AppUtil.AppType.Broker) {
                    View chatBtn = findViewById(R.id.chat);
                    chatBtn.setVisibility(View.VISIBLE);
                    chatBtn.setOnClickListener(this);
                    mTitleBar.setOKImageVisiable(true);
                }
            } else {
                if (!mIsSelf) {
                    View addBtn = findViewById(R.id.btn_add);
                    addBtn.setVisibility(View.VISIBLE);
                    addBtn.setOnClickListener(this);
                }
                findViewById(R.id.chat).setVisibility(View.GONE);
                mTitleBar.setOKImageVisiable(false);
            }
        }
    }

    /**
     * Unregistered path: hides the company, driver and source sections, fills avatar, name and
     * phone from extras, labels tv_source as not a registered user, and turns btn_add into the
     * invite button handled in onClick.
     */
    private void initData() {
        findViewById(R.id.layout_company_info).setVisibility(View.GONE);
        findViewById(R.id.layout_driver_info).setVisibility(View.GONE);
        findViewById(R.id.layout_source).setVisibility(View.GONE);
        Intent intent = getIntent();
        String img = intent.getStringExtra("ContactsInfoDetail_request_img");
        ProgressedImageView avator = (ProgressedImageView) findViewById(R.id.me_avatar);
        ImageLoadHelper.loadCircle(img, avator, (R.drawable.ic_avatar_me));
        String name = intent.getStringExtra("ContactsInfoDetail_request_name");
        TextView nameTv = (TextView) findViewById(R.id.tv_name);
        nameTv.setText(name);
        TextView sourceTv = (TextView) findViewById(R.id.tv_source);
        sourceTv.setText(R.string.contacts_not_loji_user);
        String phone = intent.getStringExtra("ContactsInfoDetail_request_phone");
        TextView phoneTv = (TextView) findViewById(R.id.tv_phone);
        phoneTv.setText(phone);
        Button btn = (Button) findViewById(R.id.btn_add);
        btn.setOnClickListener(this);
        btn.setText(R.string.contacts_invite_register);
        findViewById(R.id.chat).setVisibility(View.GONE);
    }

    /**
     * The back icon mirrors onBackPressed: RESULT_OK is set only after a status change.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_commmon_titlebar_back) {
            if (mContactsStatusChanged) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (id == R.id.btn_add) { // 添加联系人
            // The same extra used in onCreate decides between add and invite. Add needs the loaded
            // profile, so before the first fetch finishes the tap does nothing; on success the
            // re-fetch lets initData swap add for chat.
            boolean isLojiUser = getIntent().getBooleanExtra("ContactsInfoDetail_request_loji_user", true);
            if (isLojiUser) {
                if (mUserInfo != null) {
                    CommonRequest.add2ContactGroup(mContext, null, mUserInfo.uid, new JsonHttpResponseHandler<CommonResult>(mContext, true) {
                        @Override
                        protected void onSuccess(String s, CommonResult commonResult) {
                            if (isResultOK(commonResult)) {
                                Toast.makeText(UserInfoDetailActivity.this, R.string.add_contacts_success, Toast.LENGTH_SHORT).show();
                                mContactsStatusChanged = true;
                                getUserInfo(uid);
                            }
                        }
                    });
                }
            } else {
                // The invite reads the phone shown in tv_phone, which initData() filled from the
                // extra; an empty phone opens no dialog.
                TextView textView = (TextView) findViewById(R.id.tv_phone);
                String phone = textView.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    mPhone = phone;
                    showSelectDialog();
                }
            }
        } else if (id == R.id.iv_commmon_titlebar_ok) { // 更多
            showMenu(v);
        } else if (id == R.id.tv_phone) {
            // On one's own profile the phone text is not dialable.
            if (!mIsSelf) {
                TextView phoneTv = (TextView) v;
                startDial(phoneTv);
            }
        } else if (id == R.id.layout_delete) { // 删除联系人
            // The popup is dismissed after the confirmation dialog is shown, so only the dialog
            // stays on screen.
            showDialog();
            if (mMenuView != null) {
                mMenuView.dismiss();
            }
        } else if (id == R.id.chat) {
            // Opens XLoginActivity with the loaded profile's name and phone plus the screen's uid.
            XLoginActivity.start(this,mUserInfo.userName,uid,mUserInfo.phone);
        } else if (id == R.id.me_avatar) {
            // The full-screen viewer opens only when the url is non-empty; the same url is passed
            // for both of its arguments.
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.photoUrl)) {
                ImageViewActivity.startActivity(mContext, mUserInfo.photoUrl, mUserInfo.photoUrl);
            }
        } else if (id == R.id.iv_vehicle_photo) {
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.vehiclePhoto)) {
                ImageViewActivity.startActivity(mContext, mUserInfo.vehiclePhoto, mUserInfo.vehiclePhoto);
            }
        }
    }

    /**
     * Empty text does nothing. A package name containing "cargo" dials directly, as does any call
     * made before a profile has loaded; otherwise free minutes are checked first.
     */
    private void startDial(TextView tv) {
        if (!TextUtils.isEmpty(tv.getText())) {
            if (getPackageName().contains("cargo")) {
                Tool.dial(mContext, tv.getText().toString());
            } else {
                if (mUserInfo == null) {
                    Tool.dial(mContext, tv.getText().toString());
                } else {
                    getFreeCallMin(tv.getText().toString());
                }
            }
        }
    }

    /**
     * Called only with mUserInfo set. Broker builds log a call action with the contact id and
     * dialed phone, then dial. Others ask the server for remaining free minutes and, on an OK
     * response, show a dialog with remain, kpq, the target phone and one action name for each call
     * type; any other response shows nothing.
     */
    private void getFreeCallMin(final String toPhone) {
        if (AppUtil.getCurrentAppType() == AppUtil.AppType.Broker) {
            final String meta = ActionExtrasUtil.getMeta("contactId", mUserInfo.uid, "contactPhone", toPhone);
            addAction("contacts_list.phone_click.mobile_call", null, meta);
            Tool.dial(mContext, toPhone);
        } else {
            CommonRequest.getFreeCallMin(mContext, mUserInfo.uid, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {
                @Override
                protected void onSuccess(String json, RemainMinBean bean) {
                    super.onSuccess(json, bean);
                    String meta = null;
                    if (mUserInfo != null) {
                        meta = ActionExtrasUtil.getMeta("contactId", mUserInfo.uid, "contactPhone", mUserInfo.phone);
                    }
                    if (isResultOK(bean) && bean.data != null) {
                        DialogUtil.showFreeCallDialog(mContext, bean.data.remain, toPhone, bean.data.kpq, "contacts_list.goto_user_detail.phone_click.mobile_call", "contacts_list.goto_user_detail.phone_click.free_call", meta);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        }
    }

    /**
     * 128 by 51 dp, focusable and outside-touchable with a background drawable, so a touch outside
     * closes it.
     */
    private void createMenu() {
        if (mMenuView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View contentView = inflater.inflate(R.layout.menu_delete_contacts, null);
            contentView.findViewById(R.id.layout_delete).setOnClickListener(this);
            mMenuView = new PopupWindow(contentView, DisplayUtil.dip2px(this, 128), DisplayUtil.dip2px(this, 51), true);
            mMenuView.setFocusable(true);
            mMenuView.setOutsideTouchable(true);
            mMenuView.setBackgroundDrawable(getResources().getDrawable(R.drawable.alpha_bg));
        }
    }

    private void showMenu(View view) {
        if (mMenuView == null) {
            createMenu();
        }

        // Anchored to the top-right corner 8 dp from the edge, just below the tapped icon: with an
        // icon whose top is 50 px, height 120 px and 3 dp equal to 9 px, y is 179.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mMenuView.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DisplayUtil.dip2px(this, 8), location[1] + view.getHeight() + DisplayUtil.dip2px(this, 3));
    }

    /**
     * The negative button invites as a driver and the positive button as an owner, both using the
     * phone stored in mPhone.
     */
    private void showSelectDialog() {
        CommonDialog mDialog = new CommonDialog(mContext);
        mDialog.setDisplay(getString(R.string.contacts_invite_register_loji), getString(R.string.contacts_invite_register_loji_get_50_point), getString(R.string.invite_register_driver), getString(R.string.invite_register_owner));
        mDialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onNegativeButtonClick() {
                recommend(mPhone, true);
            }

            @Override
            public void onPositiveButtonClick() {
                recommend(mPhone, false);
            }
        });
        mDialog.show();
    }

    /**
     * When the app package name equals the checked string, no invite request is sent.
     */
    private void recommend(String phone, boolean isDriver) {
        if (!"com.dradetor.burro_cargo".equals(AppUtil.getAppPackageName())) {
            recommendWithDriver(phone, isDriver);
        }
    }

    /**
     * 司机
     *
     * @param phone    要推荐的人的手机号
     * @param isDriver true 司机 false 货主
     */
    private void recommendWithDriver(String phone, boolean isDriver) {
        // Driver maps to userType 1 and owner to 0.
        int userType;
        if (isDriver) {
            userType = 1;
        } else {
            userType = 0;
        }
        RequestParams params = new RequestParams();
        params.put("userType", userType);
        params.put("userPhone", phone);
        // Posts the type and phone to the share endpoint; a toast confirms only an OK result.
        BurroHttp.postWithParams(mContext, CommonUrls.getAbsHttpsUrlWithBaseUrl("loji/api/driver/shareWithPhone"), params, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

            @Override
            public void onSuccess(String s, BaseResponse commonResult) {
                if (isResultOK(commonResult)) {
                    Toast.makeText(mContext, R.string.invite_register_success, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * delContacts runs from onNegativeButtonClick; the positive callback does nothing.
     */
    private void showDialog() {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setDisplay("", getString(R.string.delete_contacts_tip), getString(R.string.del), getString(R.string.cancel));
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onPositiveButtonClick() {
            }

            @Override
            public void onNegativeButtonClick() {
                delContacts();
            }
        });
        dialog.show();
    }

    /**
     * Deletes by the loaded profile's uid; on success the flag is set and the re-fetch makes
     * initData show add and hide chat and the menu icon.
     */
    private void delContacts() {
        CommonRequest.delContacts(mContext, mUserInfo.uid, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            protected void onSuccess(String json, BaseResponse bean) {
                super.onSuccess(json, bean);
                if (isResultOK(bean)) {
                    mContactsStatusChanged = true;
                    Toast.makeText(UserInfoDetailActivity.this, R.string.delete_contacts_success, Toast.LENGTH_SHORT).show();
                    getUserInfo(uid);
                }
            }
        });
    }

    /**
     * 跳转到联系人详情
     */
    public static void start(BaseActivity activity, long uid, int requestCode) {
        // Passes only the id, so the screen is neither self nor from chat.
        Intent starter = new Intent(activity, UserInfoDetailActivity.class);
        starter.putExtra("ContactsInfoDetail_request_id", uid);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * 跳转到个人信息页面
     */
    public static void start(Activity activity, long uid, boolean isSelf, int requestCode) {
        // Also marks the launch as from chat, so the loaded profile is cached and uid comes back
        // as the result.
        Intent starter = new Intent(activity, UserInfoDetailActivity.class);
        starter.putExtra("ContactsInfoDetail_request_id", uid);
        starter.putExtra(CONTACTS_IS_FROM_CHAT, true);
        starter.putExtra(CONTACTS_SELF, isSelf);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * 跳转到联系人详情
     */
    public static void start(Fragment fragment, long uid, int requestCode) {
        // The result is delivered to the fragment rather than the activity.
        Intent starter = new Intent(fragment.getActivity(), UserInfoDetailActivity.class);
        starter.putExtra("ContactsInfoDetail_request_id", uid);
        fragment.startActivityForResult(starter, requestCode);
    }

    /**
     * 非驴极用户
     */
    public static void start(BaseActivity activity, String name, String img, String phone) {
        // Started without expecting a result; the false registered-user flag sends onCreate to
        // initData().
        Intent starter = new Intent(activity, UserInfoDetailActivity.class);
        starter.putExtra("ContactsInfoDetail_request_name", name);
        starter.putExtra("ContactsInfoDetail_request_img", img);
        starter.putExtra("ContactsInfoDetail_request_phone", phone);
        starter.putExtra("ContactsInfoDetail_request_loji_user", false);
        activity.startActivity(starter);
    }

    /**
     * Only REQUEST_CODE_ADD_CONTACTS with RESULT_OK is handled: it marks a status change and
     * reloads the profile; every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CONTACTS:
                    mContactsStatusChanged = true;
                    getUserInfo(uid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * setResult must come before super.onBackPressed, which finishes the activity and delivers
     * whatever result is set then.
     */
    @Override
    public void onBackPressed() {
        if (mContactsStatusChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
