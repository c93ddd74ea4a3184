// Stand-in for the Alipay pay screen in the Alipay SDK package (not served by any registry): started for result
// with the order's payInfo. A payment is billing: it answers unpaid (resultStatus "6001", user cancelled,
// RESULT_CANCELED); only a test's own call to setResultStatus("9000") makes it answer paid (RESULT_OK).
// The result intent carries "resultStatus" and "payInfo"; the payInfos handed over are kept (getPayInfos).
// When it pays, Alipay's server notifies the merchant: a POST to the payInfo's notify_url with
// payOrderId (the out_trade_no) and payType ALIPAY, done before the result is handed back.
package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPayActivity extends Activity {

    public static final String KEY_PAY_INFO = "payInfo";
    public static final String KEY_RESULT_STATUS = "resultStatus";
    /** Alipay's resultStatus codes */
    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_USER_CANCEL = "6001";

    private static final List<String> sPayInfos = new ArrayList<String>();
    private static String sResultStatus = STATUS_USER_CANCEL;

    public static void startPayForResult(Activity activity, String payInfo, int requestCode) {
        Intent intent = new Intent(activity, AliPayActivity.class);
        intent.putExtra(KEY_PAY_INFO, payInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /** test hook: the resultStatus the next payments answer (default "6001", unpaid) */
    public static synchronized void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    /** the payInfos handed to Alipay so far */
    public static synchronized List<String> getPayInfos() {
        return new ArrayList<String>(sPayInfos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payInfo = getIntent().getStringExtra(KEY_PAY_INFO);
        String status;
        synchronized (AliPayActivity.class) {
            sPayInfos.add(payInfo);
            status = payInfo == null || payInfo.length() == 0 ? "4001" : sResultStatus;
        }
        if (STATUS_SUCCESS.equals(status)) {
            notifyMerchant(field(payInfo, "notify_url"), field(payInfo, "out_trade_no"));
        }
        Intent data = new Intent();
        data.putExtra(KEY_RESULT_STATUS, status);
        data.putExtra(KEY_PAY_INFO, payInfo);
        setResult(STATUS_SUCCESS.equals(status) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    private static String field(String payInfo, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(payInfo);
        return m.find() ? m.group(1) : "";
    }

    /** Alipay's asynchronous notify to the merchant's server (waited for here). */
    static void notifyMerchant(final String notifyUrl, final String outTradeNo) {
        if (notifyUrl.isEmpty()) {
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
                    os.write(("payOrderId=" + URLEncoder.encode(outTradeNo, "UTF-8") + "&payType=ALIPAY").getBytes("UTF-8"));
                    os.close();
                    c.getInputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
