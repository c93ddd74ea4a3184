// Stand-in for the WeChat SDK's IWXAPI implementation and the WeChat app behind it (not served by any registry).
// A sent request is kept (getSentRequests) and answered the way WeChat answers: it starts the app's
// <package>.wxapi.WXEntryActivity (share) or <package>.wxapi.WXPayEntryActivity (pay) with the answer in the
// intent, which the activity hands to handleIntent -> IWXAPIEventHandler.onResp.
// A share answers ERR_OK. A payment is billing and answers unpaid (ERR_USER_CANCEL); only a test's own call to
// setPayErrCode(BaseResp.ErrCode.ERR_OK) makes it answer paid.
// WeChat's pay server: the merchant's server places a prepay order with its notify URL (putPrepay); when a payment
// goes through, WeChat notifies it (POST payOrderId = the prepay id, payType WEIXIN) before answering the app.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXApiImplV10 implements IWXAPI {

    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";

    private static final List<BaseReq> sSentRequests = new ArrayList<BaseReq>();
    private static int sPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static final Map<String, String> sPrepayNotifyUrls = new HashMap<String, String>();

    private final Context mContext;
    private String mAppId;
    private boolean mRegistered;

    WXApiImplV10(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    /** test hook: the answer WeChat gives to the next payments (default ERR_USER_CANCEL, i.e. unpaid) */
    public static synchronized void setPayErrCode(int errCode) {
        sPayErrCode = errCode;
    }

    /** the requests sent to WeChat so far */
    public static synchronized List<BaseReq> getSentRequests() {
        return new ArrayList<BaseReq>(sSentRequests);
    }

    /** WeChat's pay server: a prepay order placed by the merchant's server, notified at notifyUrl when paid */
    public static synchronized void putPrepay(String prepayId, String notifyUrl) {
        sPrepayNotifyUrls.put(prepayId, notifyUrl);
    }

    /** test hook: forgets the kept requests and restores the unpaid answer */
    public static synchronized void reset() {
        sSentRequests.clear();
        sPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId != null) {
            mAppId = appId;
        }
        mRegistered = true;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs() || mContext == null) {
            return false;
        }
        BaseResp resp;
        String entry;
        synchronized (WXApiImplV10.class) {
            sSentRequests.add(req);
            if (req instanceof PayReq) {
                PayResp payResp = new PayResp();
                payResp.prepayId = ((PayReq) req).prepayId;
                payResp.errCode = sPayErrCode;
                resp = payResp;
                entry = ".wxapi.WXPayEntryActivity";
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                entry = ".wxapi.WXEntryActivity";
            } else {
                return false;
            }
        }
        if (resp instanceof PayResp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String notifyUrl;
            synchronized (WXApiImplV10.class) {
                notifyUrl = sPrepayNotifyUrls.get(((PayReq) req).prepayId);
            }
            notifyMerchant(notifyUrl, ((PayReq) req).prepayId);
        }
        resp.transaction = req.transaction;
        resp.openId = req.openId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String pkg = mContext.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + entry);
        intent.putExtras(bundle);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(KEY_COMMAND_TYPE)) {
            return false;
        }
        Bundle extras = intent.getExtras();
        BaseResp resp;
        switch (extras.getInt(KEY_COMMAND_TYPE)) {
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }

    /** WeChat's asynchronous pay notify to the merchant's server (waited for here). */
    private static void notifyMerchant(final String notifyUrl, final String prepayId) {
        if (notifyUrl == null) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = c.getOutputStream();
                    os.write(("payOrderId=" + URLEncoder.encode(prepayId, "UTF-8") + "&payType=WEIXIN").getBytes("UTF-8"));
                    os.close();
                    c.getInputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        try {
            // Because of this join, sendReq neither returns nor starts the entry activity until
            // the merchant's notify POST has ended or failed.
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
