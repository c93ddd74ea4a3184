package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.Tool;

/**
 * 意见反馈（设置页进入）
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Trimmed before the empty check, so text made only of spaces counts as empty.
     */
    private EditText contentET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        contentET = (EditText) findViewById(R.id.et_feedback_content);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Tool.hideKeyboard(this);
                finish();
                break;
            case R.id.btn_submit_feedback:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the trimmed text. A blank entry shows a toast and sends nothing.
     */
    private void submit() {
        String content = contentET.getText() == null ? "" : contentET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, R.string.feedback_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The true argument matches the showDialog flag of the other handlers. If the result is
        // not OK, the page stays open and the typed text is kept.
        MobileApi.feedback(mContext, content, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            protected void onSuccess(String rawJsonData, BaseResponse bean) {
                super.onSuccess(rawJsonData, bean);
                if (isResultOK(bean)) {
                    Toast.makeText(mContext, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    // The keyboard is hidden before finish, as on the back button.
                    Tool.hideKeyboard(FeedbackActivity.this);
                    finish();
                }
            }
        });
    }
}
