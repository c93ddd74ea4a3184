package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dradetor.burroframework.net.DefaultResponseHandler;

/**
 * 完善资料提交成功后关闭页面
 */
class CompleteInfo2SubmitHandler extends DefaultResponseHandler {

    private final CompleteInfo2Activity activity;

    CompleteInfo2SubmitHandler(CompleteInfo2Activity activity, Context context) {
        super(context, "complete info submit");
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        Toast.makeText(activity, "资料已保存", Toast.LENGTH_SHORT).show();
        // RESULT_OK must be set before finish() so the calling screen learns the info was saved.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
