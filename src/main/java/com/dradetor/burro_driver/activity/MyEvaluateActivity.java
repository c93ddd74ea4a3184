/*
 * Loads the driver's evaluations once, when the screen opens. If the list is non-empty, it shows
 * the total count, the favourable rate and a list. If the list is empty or null, the summary and
 * list are hidden and an empty view is shown instead. If the request is not OK or data is null,
 * the views keep whatever the layout set.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.EvaluateListAdapter;
import com.dradetor.burro_driver.bean.EvaluationListRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.Evaluation;
import com.dradetor.framework.http.JsonHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 评价列表页面
 */
public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView evaluateCountTV;
    private TextView goodEvaluateRateTV;
    private View summaryLayout;
    private View line1;
    private ListView listView;
    private View emptyView;

    /**
     * Two fixed decimals and no forced integer digit. So 98.5 formats as "98.50" and 0.5 as ".50";
     * setViews then appends "%" after the formatted string resource.
     */
    DecimalFormat df = new DecimalFormat(".00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        findViewById(R.id.btn_back).setOnClickListener(this);

        evaluateCountTV = (TextView) findViewById(R.id.evaluate_count);
        goodEvaluateRateTV = (TextView) findViewById(R.id.good_evaluate_rate);
        summaryLayout = findViewById(R.id.summary_laout);
        line1 = findViewById(R.id.line1);
        emptyView = findViewById(R.id.empty_view);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        myComment();
    }

    /**
     * 获取评价列表(司机)
     */
    private void myComment() {
        MobileApi.myComment(mContext, new JsonHttpResponseHandler<EvaluationListRsp>(mContext, true) {
            @Override
            public void onSuccess(String content, EvaluationListRsp bean) {
                // setViews is reached only for an OK result with non-null data. Otherwise nothing
                // on screen changes.
                if (isResultOK(bean)) {
                    if (bean.data != null) {
                        setViews(bean.data);
                    }
                }
            }
        });
    }

    private void setViews(EvaluationListRsp.Data data) {
        List<Evaluation> evaluationList = data.list;
        // A null list and an empty list are handled alike. In both cases the summary, divider and
        // list are hidden and the empty view is shown.
        if (evaluationList != null && evaluationList.size() > 0) {
            evaluateCountTV.setText(getString(R.string.evaluate_count, data.evaluationSum));
            goodEvaluateRateTV.setText(getString(R.string.good_evaluate_rate,
                    df.format(data.favorableCommentPercentage))
                    + "%");
            listView.setAdapter(new EvaluateListAdapter(mContext, evaluationList));
        } else {
            summaryLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
