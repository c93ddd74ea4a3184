package com.dradetor.burro_driver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.event.WXPayResultEvent;
import com.dradetor.framework.utils.LogUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调, 把结果以 WXPayResultEvent 发给支付页面(ChoosePaymentActivity).
 * 需要在 manifest 中声明: <activity android:name=".wxapi.WXPayEntryActivity" android:exported="true" android:launchMode="singleTop" />
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches to onReq or onResp, so the app id must be set up before either
        // intent is handled.
        api = WXAPIFactory.createWXAPI(this, Constants.getWxAppId());
        // An intent the SDK does not handle closes the activity, so no empty screen is left
        // behind.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a singleTop instance receives a new callback.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only pay responses post an event. Any errCode other than ERR_OK maps to PAY_FAILED.
        // Every response finishes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int result = resp.errCode == BaseResp.ErrCode.ERR_OK
                    ? WXPayResultEvent.PAY_SUCCESS : WXPayResultEvent.PAY_FAILED;
            EventBus.getDefault().post(new WXPayResultEvent(result));
        }
        finish();
    }
}
