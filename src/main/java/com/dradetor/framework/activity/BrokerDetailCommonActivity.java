/*
 * Hosts one BrokerDetailActivityFragment built from the broker id and grab order id that start
 * passes, each read with -1 as the default when missing.
 */
package com.dradetor.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradetor.framework.R;
import com.dradetor.framework.fragment.BrokerDetailActivityFragment;

public class BrokerDetailCommonActivity extends BaseActivity {

    private static final String EXTRA_BROKERID = "brokerId";
    private static final String EXTRA_ROB_ORDERID = "robOrderId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_detail_base);
        Intent intent = getIntent();
        long brokerId = intent.getLongExtra(EXTRA_BROKERID, -1);
        long robOrderId = intent.getLongExtra(EXTRA_ROB_ORDERID, -1);
        // The fragment is added only when savedInstanceState is null, since after recreation the
        // fragment manager restores the first one and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, BrokerDetailActivityFragment.getInstance(brokerId, robOrderId)).commit();
        }
    }

    public static void start(Activity context, long brokerId, long robOrderId) {
        Intent intent = new Intent(context, BrokerDetailCommonActivity.class);
        intent.putExtra(EXTRA_BROKERID, brokerId);
        intent.putExtra(EXTRA_ROB_ORDERID, robOrderId);
        context.startActivity(intent);
    }
}
