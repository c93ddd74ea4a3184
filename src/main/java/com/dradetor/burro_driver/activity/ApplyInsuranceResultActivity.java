package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.view.View;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;

/**
 * 投保申请已提交：点击完成或返回时带 RESULT_OK 退出，投保流程的页面随之关闭
 */
public class ApplyInsuranceResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_insurance_result);
        addViewClick(R.id.btn_back, R.id.btn_finish);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_finish:
                finishWithResult();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The back key also returns RESULT_OK, so the caller sees every way out as a completed
     * application.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
