// Stand-in for the Alipay pay screen in the Alipay SDK package (not served by any registry): started for result
// with the order's payInfo. A payment is billing: it answers unpaid (resultStatus "6001", user cancelled,
// RESULT_CANCELED); only a test's own call to setResultStatus("9000") makes it answer paid (RESULT_OK).
// The result intent carries "resultStatus" and "payInfo"; the payInfos handed over are kept (getPayInfos).
package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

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
        Intent data = new Intent();
        data.putExtra(KEY_RESULT_STATUS, status);
        data.putExtra(KEY_PAY_INFO, payInfo);
        setResult(STATUS_SUCCESS.equals(status) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
