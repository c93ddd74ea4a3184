/*
 * Shows the driver's point balance and a list of point entries. onCreate inflates the layout,
 * binds the two views, wires the back and rule buttons, then posts a request with null parameters
 * to the points endpoint. The PointsResponseHandler built with this activity passes the result to
 * showPoints, which writes the balance and installs a PointsListAdapter over the returned items.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.framework.activity.BaseActivity;
import com.common.lib.net.HttpClient;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.PointsListAdapter;
import com.dradetor.burro_driver.config.ApiConfig;
import com.dradetor.protobuf.DriverResponse;

public class MyPointsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    TextView pointBalance;
    ListView pointsList;

    // Called by the response handler once the points data has loaded
    void showPoints(DriverResponse.PointRsp rsp) {
        // Building a String here makes setText take text, because a bare int argument would be
        // read as a string resource id.
        pointBalance.setText("" + rsp.getPoint());
        pointsList.setAdapter(new PointsListAdapter(context, rsp.getItemsList()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_points);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_rule).setOnClickListener(this);

        pointBalance = (TextView) findViewById(R.id.point_balance);
        pointsList = (ListView) findViewById(R.id.list);
        pointsList.setOnItemClickListener(this);

        // The request is sent only after the views are bound, since the response path writes into
        // pointBalance and pointsList.
        HttpClient.post(context, ApiConfig.POINTS_URL, null, new PointsResponseHandler(this, context));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_rule:
                WebViewActivity.startActivity(context, "http://m.driverapp.example/Details/Integral_rule_driver.html", true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
