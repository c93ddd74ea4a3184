/*
 * Shows a two-button dialog inviting a phone number to register, then posts the choice to a share
 * endpoint. The static entry builds a throwaway instance that holds the context and phone for the
 * dialog callbacks. The positive button sends the invite as owner and the negative as driver. On
 * an OK reply a short success toast is shown.
 */
package com.dradetor.framework.model;

import android.content.Context;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.CommonUrls;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.view.CommonDialog;

public class InviteModel {
    private final Context mContext;

    private final String mPhone;

    public static void showInvateRegisterDialog(Context mContext, String phone) {
        new InviteModel(mContext, phone).showSelectDialog();
    }

    private InviteModel(Context mContext, String phone) {
        this.mContext = mContext;
        this.mPhone = phone;
    }

    private void showSelectDialog() {
        final CommonDialog mDialog = new CommonDialog(mContext);
        mDialog.setDisplay(mContext.getString(R.string.contacts_invite_register_loji),
                mContext.getString(R.string.contacts_invite_register_loji_get_50_point),
                mContext.getString(R.string.invite_register_driver),
                mContext.getString(R.string.invite_register_owner)
        );
        mDialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onPositiveButtonClick() {
                recommend(mPhone, false);
            }

            @Override
            public void onNegativeButtonClick() {
                recommend(mPhone, true);
            }
        });
        mDialog.show();
    }

    private void recommend(String phone, boolean isDriver) {
        // The app whose package name equals this literal sends no request, so a button press there
        // has no effect here.
        if (!"com.dradetor.burro_cargo".equals(AppUtil.getAppPackageName())) {
            recommendWithDriver(phone, isDriver);
        }
    }

    private void recommendWithDriver(String phone, boolean isDriver) {
        // Driver maps to 1 and owner to 0. For example, the negative button posts userType=1
        // together with userPhone.
        final int userType = isDriver ? 1 : 0;
        RequestParams params = new RequestParams();
        params.put("userType", userType);
        params.put("userPhone", phone);
        // The relative path is resolved against the base URL. true is the second handler argument,
        // which the factory names showDialog.
        BurroHttp.postWithParams(mContext, CommonUrls.getAbsHttpsUrlWithBaseUrl("loji/api/driver/shareWithPhone"), params, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            public void onSuccess(String code, BaseResponse bean) {
                if (isResultOK(bean)) {
                    Toast.makeText(mContext, R.string.invite_register_success, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
