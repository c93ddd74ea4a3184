/*
 * Shows recommended goods between a departure and a destination taken from intent extras, page by
 * page, with pull-to-refresh and load-more. Refresh and load-more both go through loadGoods, which
 * sends a paged request whose callback can call showGoods, finishLoad or showLoadingError. Grab
 * results arrive through onRequestResult. A "goods_detail.rob_order.success" string posted on
 * EventBus marks the last opened item as robbed. The activity registers with EventBus and the grab
 * helper in onCreate and unregisters in onDestroy.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.adapter.GoodsListAdapter;
import com.dradetor.burro_driver.api.ApiPath;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.api.GoodsApi;
import com.dradetor.burro_driver.order.GrabOrderHelper;
import com.dradetor.burro_driver.stat.event.ServerConfig;
import com.dradetor.burro_driver.widget.XListViewDriver;
import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.callback.RequestCallback;
import com.dradetor.framework.stat.OrderParamsBuilder;
import com.dradetor.framework.tag.ActivityTagUtils;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.ToastView;
import com.dradetor.protobuf.Common;
import com.dradetor.protobuf.DriverResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendCargoActivity extends BaseDialActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, XListViewDriver.OnLoadListener, RequestCallback {

    /**
     * Route endpoints sent with every recommendation request and shown in the header.
     */
    private String destination, departure;

    /**
     * goodsList index of the row last opened in the detail screen; the EventBus handler updates
     * this item.
     */
    private int selectedPosition;

    private GrabOrderHelper grabOrderHelper;

    private View errorLayout;

    View emptyView;
    XListViewDriver listView;

    List<DriverResponse.GoodsItem> goodsList = new ArrayList<DriverResponse.GoodsItem>();
    GoodsListAdapter adapter;

    /**
     * pageNo is the page to request next; maxPage is the page count, with 0 meaning unknown.
     */
    int pageNo,maxPage;

    /**
     * Appends only a non-empty list, then shows the list or the empty view by the total size. An
     * empty first page therefore shows the empty view.
     */
    static void showGoods(RecommendCargoActivity activity, List<DriverResponse.GoodsItem> list) {
        if (list != null && !list.isEmpty()) {
            activity.goodsList.addAll(list);
            activity.adapter.dataList = activity.goodsList;
            activity.adapter.notifyDataSetChanged();
        }
        if (!activity.goodsList.isEmpty()) {
            activity.listView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_recommend_cargo);
        Intent intent = getIntent();
        departure = intent.getStringExtra("RecommendCargoActivity_departure");
        destination = intent.getStringExtra("RecommendCargoActivity_destination");
        TextView tvDeparture = (TextView) findViewById(R.id.tv_departure);
        TextView tvDestination = (TextView) findViewById(R.id.tv_destination);
        tvDeparture.setText(departure);
        tvDestination.setText(destination);
        findViewById(R.id.btn_back).setOnClickListener(this);
        errorLayout = findViewById(R.id.layout_loading_error);
        emptyView = findViewById(R.id.empty);
        listView = (XListViewDriver) findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.updateRefreshTime();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        adapter = new GoodsListAdapter(this, goodsList,this);
        listView.setAdapter(adapter);

        grabOrderHelper = new GrabOrderHelper(mContext);
        grabOrderHelper.addCallback(this);

        // Starts from an empty list and page 1. autoRefresh then triggers the first load through
        // the refresh path.
        goodsList.clear();

        adapter.notifyDataSetChanged();
        pageNo = 1;
        listView.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        grabOrderHelper.removeCallback(this);
    }

    /**
     * Called on the main thread for any posted String; only the grab-success event is acted on.
     */
    public void onEventMainThread(String event) {
        if ("goods_detail.rob_order.success".equals(event)) {
            LogUtil.i(TAG,"onEventMainThread event:" + event);
            if (goodsList != null && selectedPosition >= 0 && selectedPosition < goodsList.size()) {
                DriverResponse.GoodsItem goods = goodsList.get(selectedPosition);
                goods = goods.toBuilder().setWhetherRob(Common.WhetherRob.Robed).build();
                goodsList.set(selectedPosition, goods);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A refresh always requests page 1. Load-more stops early only once a page count is known and
     * pageNo has gone past it. Example: pageNo 4 with maxPage 3 shows the no-more toast, hides the
     * footer and stops the load-more spinner without a request.
     */
    private void loadGoods(final boolean isRefresh) {
        listView.setFooterViewVisible(true);
        if (isRefresh) {
            pageNo = 1;
        } else{
            if (pageNo > 1 && maxPage > 0) {
                if (pageNo > maxPage) {
                    ToastView.makeText(mContext, R.string.tip_no_more_goods, Toast.LENGTH_LONG).show();
                    listView.setFooterViewVisible(false);
                    finishLoad(isRefresh);
                    return;
                }
            }
        }

        // The empty view is hidden while loading; showGoods decides again when data arrives.
        emptyView.setVisibility(View.GONE);
        GoodsApi.getRecommendGoods(mContext, departure, destination, pageNo,
                new RecommendGoodsCallback(this, mContext, isRefresh));
    }

    /**
     * Stops only the indicator that matches the kind of load.
     */
    final void finishLoad(boolean refresh) {
        if (refresh) {
            listView.stopRefresh();
            listView.updateRefreshTime();
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * Hides both the list and the empty view so only the error layout shows.
     */
    public final void showLoadingError() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onRequestResult(String path, int responseCode, Object... result) {
        if (responseCode == 0) {
            // A successful grab replaces the item at the index returned in result[1].
            if (path != null && path.endsWith(Urls.ROB_ORDER)) {
                DriverResponse.GoodsItem order = (DriverResponse.GoodsItem) result[0];
                int position = (Integer) result[1];
                goodsList.set(position, order);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 下拉事件
     */
    @Override
    public final void onRefresh() {
        loadGoods(true);
    }

    /**
     * 上拉更多
     */
    @Override
    public final void onLoadMore() {
        loadGoods(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.rob_order:
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    DriverResponse.GoodsItem goodsItem = (DriverResponse.GoodsItem) v.getTag(R.id.goods_item);
                    // Only items not yet robbed can be grabbed; others just show a toast.
                    if (goodsItem.getWhetherRob() == Common.WhetherRob.NoRob) {
                        // The owner id falls back to 0 when the item has no owner; the grab stat
                        // event is recorded before grabbing.
                        long ownerId = goodsItem.getOwner() != null ? goodsItem.getOwner()
                                .getOwnerId() : 0;

                        recordEvent(ServerConfig.eventIdPrefix+"CommonLine.RecommendGoods"+"grab",
                                null,
                                OrderParamsBuilder.build(ownerId, goodsItem.getOrderId()));

                        int goodsItemPosition = (Integer) v.getTag(R.id.position);
                        // These event ids are set on the shared helper before each grab, so stats
                        // from its calls are tagged with this screen.
                        grabOrderHelper.callEventId=ServerConfig.eventIdPrefix+"CommonLine.RecommendGoods"+"grabgrab"+".call_cargo";
                        grabOrderHelper.callConnectEventId=ServerConfig.eventIdPrefix+"CommonLine.RecommendGoods"+"grabgrab"+".call_cargo_connect";
                        grabOrderHelper.bindPage(ActivityTagUtils.create(), this, null, this.getClass().getName());
                        grabOrderHelper.grabOrder(goodsItem, goodsItemPosition);
                    } else {
                        Toast.makeText(mContext, R.string.goods_has_been_robbed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
            // The list position is one past the goodsList index. Positions outside the list, such
            // as header or footer rows, fail this check and are ignored.
            if (0 <= position - 1 && position-1 <= goodsList.size() - 1) {
                selectedPosition = position-1;
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("orderId", goodsList.get(position-1).getOrderId());
                // The detail screen is told whether the item is already robbed.
                boolean isFromRobbed = goodsList.get(position-1).getWhetherRob()==Common.WhetherRob.Robed;
                {

                    DriverResponse.GoodsItem goodsItem = goodsList.get(position-1);
                    long ownerId = goodsItem.getOwner() != null ? goodsItem.getOwner()
                            .getOwnerId() : 0;
                    recordEvent(ServerConfig.eventIdPrefix+"CommonLine.RecommendGoods"+"goto_GoodsDetails",
                            null,
                            OrderParamsBuilder.build(ownerId, goodsItem.getOrderId()));
                }
                intent.putExtra("isFromRobbed",isFromRobbed);
                startActivity(intent);
            }
        }
    }
}
