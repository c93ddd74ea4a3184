/*
 * Lists the goods posted by one owner, whose id comes from the "owner_id" extra (default 0). It
 * supports pull-to-refresh and grabbing an order from a list row. loadGoodsList sends a protobuf
 * request whose callback fills goodsList. GrabOrderHelper results come back through
 * onRequestResult, and results from the detail screen through onActivityResult, and both replace
 * the affected item in place. goodsList is the same list object handed to the adapter, so edits
 * followed by notifyDataSetChanged refresh the rows.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.GoodsListAdapter;
import com.dradetor.burro_driver.api.ApiPath;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.order.GrabOrderHelper;
import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.callback.RequestCallback;
import com.dradetor.framework.http.HttpRequestHelper;
import com.dradetor.framework.tag.ActivityTagUtils;
import com.dradetor.protobuf.Common;
import com.dradetor.protobuf.DriverRequest;
import com.dradetor.protobuf.DriverResponse;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OwnerGoodsListActivity extends BaseDialActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, RequestCallback, XListView.IXListViewListener {

    XListView listView;

    GoodsListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place, never replaced.
     */
    List<DriverResponse.GoodsItem> goodsList = new ArrayList<DriverResponse.GoodsItem>();

    private GrabOrderHelper grabOrderHelper;

    /**
     * Index into goodsList of the row last opened in the detail screen; onActivityResult uses it.
     */
    private int selectedPosition;

    private long ownerId;

    /**
     * Appends without clearing, so existing items stay in the list.
     */
    static void appendGoods(OwnerGoodsListActivity activity, List<DriverResponse.GoodsItem> list) {
        activity.goodsList.addAll(list);
        activity.adapter.notifyDataSetChanged();
    }

    // 结束下拉刷新和上拉加载状态
    static void onLoadFinished(OwnerGoodsListActivity activity) {
        XListView listView = activity.listView;
        listView.stopRefresh();
        listView.stopLoadMore();
        activity.listView.setRefreshTime();
    }

    /**
     * Serialises a follow-goods request for ownerId and posts its bytes.
     */
    private void loadGoodsList() {
        DriverRequest.FollowGoodsListReq req = DriverRequest.FollowGoodsListReq.newBuilder().setOwnerId(ownerId).build();
        HttpRequestHelper.request(mContext, ApiPath.buildUrl(ApiPath.FOLLOW_GOODS_LIST), req.toByteArray(),
                new OwnerGoodsListCallback(this, mContext));
    }

    @Override
    public final void onRefresh(int id) {
        // Both refresh and load-more send the same full request.
        loadGoodsList();
    }

    @Override
    public final void onRequestResult(String path, int responseCode, Object... result) {
        if (responseCode == 0) {
            // Only a successful grab-order call is handled; result[0] is the updated item and
            // result[1] its list index.
            if (path != null && path.endsWith(Urls.ROB_ORDER)) {
                DriverResponse.GoodsItem order = (DriverResponse.GoodsItem) result[0];
                int position = (Integer) result[1];
                goodsList.set(position, order);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onLoadMore(int id) {
        loadGoodsList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code must match the one used by onItemClick. The bounds check ignores a
        // stale or out-of-range selectedPosition.
        if (resultCode == RESULT_OK && requestCode == 324535) {
            if (goodsList != null && selectedPosition >= 0 && selectedPosition < goodsList.size()) {
                DriverResponse.GoodsItem goods = goodsList.get(selectedPosition);
                // Protobuf items are immutable, so a rebuilt copy marked Robed replaces the old
                // one.
                goods = goods.toBuilder().setWhetherRob(Common.WhetherRob.Robed).build();
                goodsList.set(selectedPosition, goods);
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.rob_order:
                // Grabbing needs a logged-in account. The row's item and index come from view tags
                // set on the button.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    DriverResponse.GoodsItem goodsItem = (DriverResponse.GoodsItem) v.getTag(R.id.goods_item);
                    int goodsItemPosition = (Integer) v.getTag(R.id.position);
                    grabOrderHelper.bindPage(ActivityTagUtils.create(), this, null, this.getClass().getName());
                    grabOrderHelper.grabOrder(goodsItem, goodsItemPosition);
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is created and registered before super.onCreate; onDestroy removes the
        // callback again.
        grabOrderHelper = new GrabOrderHelper(mContext);
        grabOrderHelper.addCallback(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_goods_list);
        Intent intent = getIntent();
        ownerId = intent.getLongExtra("owner_id", 0L);

        findViewById(R.id.btn_back).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.list);
        // Load-more is off, so only pull-to-refresh triggers reloads after the first load.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 230);
        listView.setOnItemClickListener(this);

        adapter = new GoodsListAdapter(mContext, goodsList, this);
        listView.setAdapter(adapter);
        loadGoodsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        grabOrderHelper.removeCallback(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the list view are one past the goodsList index, so the value is shifted
        // down by one before use.
        position --;
        selectedPosition = position;
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("orderId", goodsList.get(position).getOrderId());
        startActivityForResult(intent, 324535);
    }
}
