/*
 * Lists the user's nearby-area orders, ten per page from SURROUND_ORDER_LIST, in a pull-to-refresh
 * list. pageNumber and isRefresh are shared state: a refresh resets to page 1, and a load-more
 * increments the page before requesting. LoadOrdersCallback calls back into the static helpers,
 * which touch these fields. showOrders then swaps in the list and stops the matching pull
 * indicator. Tapping a row opens the detail screen with request 10002. A row's confirm button
 * either confirms receipt or starts payment with request 10001, and both of those results, like a
 * refresh, reload from page 1.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.OrderSurroundListAdapter;
import com.dradetor.burro_driver.api.ApiPaths;
import com.dradetor.burro_driver.bean.AutoOrderListBean;
import com.dradetor.burro_driver.widget.XListViewDriver;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.ChoosePaymentActivity;
import com.dradetor.framework.http.HttpRequester;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.listener.OnEventListener;
import com.dradetor.framework.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边用户订单列表
 */
public class OrderSurroundListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListViewDriver.PullLoadListener, XListViewDriver.PullRefreshListener, XListViewDriver.OnToTopListener, OnEventListener {
    View emptyView;
    TextView emptyTipView;
    XListViewDriver listView;
    OrderSurroundListAdapter adapter;
    private TextView titleView;
    private View toTopButton;

    /**
     * The same list object is passed to the adapter and is reassigned to adapter.dataList in
     * showOrders.
     */
    List<AutoOrderListBean.OrderList> orders = new ArrayList<>();

    private final int pageSize = 10;
    /**
     * Counts from 1, and onLoadMore raises it before each request, so the first load-more asks for
     * page 2.
     */
    int pageNumber = 1;
    /**
     * Tells showOrders which indicator to stop: the refresh header when true, the load-more footer
     * when false.
     */
    boolean isRefresh = true;

    private final int codeZero = 0;
    private final int codeOne = 1;
    private final int statusZero = 0;
    private final int statusOne = 1;
    private final int statusTwo = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_surround_mall);

        titleView = (TextView) findViewById(R.id.tv_list_title);
        titleView.setText(getString(R.string.order_surround_list));

        findViewById(R.id.mall_switch_list).setVisibility(View.GONE);

        listView = (XListViewDriver) findViewById(R.id.list_view_mall);
        emptyView = findViewById(R.id.empty_view_mall);
        emptyTipView = (TextView) findViewById(R.id.tip_order_empty);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.updateRefreshTime();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnFastScrollStateChangeListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        toTopButton = findViewById(R.id.click_toTop);
        toTopButton.setOnClickListener(this);

        adapter = new OrderSurroundListAdapter(context, orders, this);
        listView.setAdapter(adapter);
        // The first load is the only call that passes true; every later call passes false. What
        // the flag changes is decided inside LoadOrdersCallback.
        loadOrders(true);

    }

    private void loadOrders(boolean isLoading) {
        RequestParams params = new RequestParams();
        // The server gets the current page and the fixed size of 10.
        params.put("page", pageNumber);
        params.put("size", pageSize);

        HttpRequester.request(context, ApiPaths.getUrl(ApiPaths.SURROUND_ORDER_LIST), params, new LoadOrdersCallback(
                this, context, isLoading));
    }

    /**
     * Like resetPage, it returns the value it just stored, so a callback can reset the field
     * inside an expression.
     */
    static boolean resetRefreshFlag(OrderSurroundListActivity activity) {
        activity.isRefresh = true;
        return true;
    }

    static int resetPage(OrderSurroundListActivity activity) {
        activity.pageNumber = 1;
        return 1;
    }

    static void reloadOrders(OrderSurroundListActivity activity) {
        activity.loadOrders(false);
    }

    // Shows the empty view or the loaded orders and ends the pull state
    static void showOrders(OrderSurroundListActivity activity) {
        // When the list is empty, the list view is hidden and neither stopRefresh nor stopLoadMore
        // runs.
        if (activity.orders.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        } else {
            if (activity.isRefresh) {
                activity.listView.stopRefresh();
                activity.listView.updateRefreshTime();
            } else {
                activity.listView.stopLoadMore();
            }
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            activity.adapter.dataList = activity.orders;
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_toTop:
                // The to-top button hides itself at once; onShowToTop shows it again when the list
                // reports it should be visible.
                view.setVisibility(View.GONE);
                listView.smoothScrollToPosition(0);
                break;

            case R.id.btn_back:
                finish();
                break;

            case R.id.tv_confirm:
                // The row's order is read from the button's tag; the adapter gets this activity as
                // its click listener.
                AutoOrderListBean.OrderList order = (AutoOrderListBean.OrderList) view.getTag();
                // Only paymentStatus 1 confirms receipt. Every other value opens payment, with
                // none of the price or serial checks the detail screen makes.
                if (order.paymentStatus == 1) {
                    RequestParams params = new RequestParams();
                    params.put("serialNum", order.serialNum);
                    params.put("status", 1);
                    HttpRequester.request(context, ApiPaths.getUrl(ApiPaths.CONFIRM_SURROUND_ORDER), params, new PayOrderCallback(this, context));
                } else {
                    ChoosePaymentActivity.startChoosePaymentActivityForResult(this, order.paymentOrderId, order.goodsName, order.finalPrice, 10001);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrderSurroundDetailActivity.class);
        // List positions are offset by one from the orders list, so tapping position 1 opens
        // orders[0].
        intent.putExtra("order", orders.get(position - 1));
        startActivityForResult(intent, 10002);
    }

    @Override
    public final void onLoadMore() {
        isRefresh = false;
        // A failed load still leaves the page raised, because the increment happens before the
        // request.
        pageNumber++;
        loadOrders(false);
    }

    @Override
    public final void onRefresh() {
        isRefresh = true;
        pageNumber = 1;
        loadOrders(false);
    }

    @Override
    public final void onShowToTop() {
        toTopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onHideToTop() {
        toTopButton.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            new MessageDialog(context)
                    .setContent(null, getString(R.string.tip_pay_success), null, getString(R.string.queding)).showDialog();
            // After a successful payment the list reloads from page 1 so the changed status shows.
            isRefresh = true;
            pageNumber = 1;
            loadOrders(false);
        }
        // Returning from the detail screen always reloads, whatever result code it set.
        if (requestCode == 10002) {
            isRefresh = true;
            pageNumber = 1;
            loadOrders(false);
        }
    }

    @Override
    public final void onEvent(String tag, int errorCode, Object... msg) {

    }

}
