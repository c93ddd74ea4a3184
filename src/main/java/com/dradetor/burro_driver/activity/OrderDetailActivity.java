package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.fragment.OrderDetailFragmentDriver;
import com.dradetor.burro_driver.order.BigOrderDetailFragmentDriver;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.LogUtil;

/**
 * 订单详情：大客户订单显示 BigOrderDetailFragmentDriver，其余显示 OrderDetailFragmentDriver。
 * 两个Fragment改变订单状态后会 setResult(RESULT_OK)，列表页据此刷新。
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Both startActivity overloads put EXTRA_ORDER_ID and EXTRA_IS_BIG_CUSTOMER.
     */
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_IS_FROM_CURRENT_ORDER = "isFromCurrentOrder";
    public static final String EXTRA_IS_BIG_CUSTOMER = "isBigCustomer";

    private String orderId;
    private boolean isFromCurrentOrder;
    private boolean isBigCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        FrameLayout container = (FrameLayout) findViewById(R.id.fragment_container);

        Intent intent = getIntent();
        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        // Read as false when the intent lacks the extra, as with both startActivity overloads.
        isFromCurrentOrder = intent.getBooleanExtra(EXTRA_IS_FROM_CURRENT_ORDER, false);
        isBigCustomer = intent.getBooleanExtra(EXTRA_IS_BIG_CUSTOMER, false);
        LogUtil.d("OrderDetailActivity", "orderId:" + orderId + " isFromCurrentOrder:" + isFromCurrentOrder
                + " isBigCustomer:" + isBigCustomer);

        // On recreation the FragmentManager restores the existing fragment. Adding one again here
        // would stack a second copy over it.
        if (savedInstanceState == null) {
            Fragment fragment;
            if (isBigCustomer) {
                fragment = BigOrderDetailFragmentDriver.getIntance(orderId);
            } else {
                fragment = OrderDetailFragmentDriver.getIntance(orderId);
            }
            // commitAllowingStateLoss does not throw if state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Opens the regular detail fragment.
     */
    public static void startActivity(Context context, String orderId) {
        startActivity(context, orderId, false);
    }

    public static void startActivity(Context context, String orderId, boolean isBigCustomer) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_IS_BIG_CUSTOMER, isBigCustomer);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
