/*
 * Shows a pull-to-refresh, load-more list of orders filtered by a dash-joined status string built
 * from the fragment's arguments. getOrderList asks MobileApi for pages of 10: a refresh restarts
 * at page 1 and empties the list, while load-more appends. setViews then switches between the list
 * and the empty view. orderList is the same object the adapter draws from, so changes to it appear
 * after notifyDataSetChanged. A full reload happens when the fragment starts, on pull, after a
 * successful rob-order response, on the settle_confirm event and after some activity results.
 */
package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.OrderAction;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.constant.OrderStatus;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.fragment.SendVerifyCodeDialogFragment;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.external.maxwin.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;



public class OrderListFragment extends BaseDialFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener,ResponseListener {

    private static final String TAG = "OrderListFragment";
    private XListView listView;
    private OrderListAdapter mAdapter;
    /**
     * Owned by the fragment and handed to the adapter, which keeps the same reference; clearing or
     * filling this list changes what the adapter draws.
     */
    private List<Order> orderList = new ArrayList<Order>();
    private View emptyView;
    private View clickToScrollTopView;
    /**
     * Chooses between current-order and history-order action names in the add*Action methods.
     */
    private boolean isCurrentOrder = true;
    /**
     * Index of the last opened order; a status result uses it to patch that order in place.
     */
    private int currentPosition;


    private DialModel dialModel;
    private static final int REQUEST_CODE_UPDATE_ORDER_STATUS = 12;
    private static final int REQUEST_CODE_ORDER_DETAIL = 3234;
    RobOrderModel robOrderModel;

    /**
     * Stores the status array and the optional subStatus array as arguments so they survive
     * fragment recreation; onCreate turns them into dash-joined strings.
     */
    public static OrderListFragment getInstance(int[] status,int[] subStatus) {
        OrderListFragment mSettlementOrderFragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putIntArray("status", status);
        args.putIntArray("subStatus", subStatus);
        mSettlementOrderFragment.setArguments(args);
        return mSettlementOrderFragment;
    }

    public static OrderListFragment getInstance(int[] status) {
        return getInstance(status, null);
    }

    /**
     * Default filter when no status argument is given: the Not_Confirm and VerifyingToBeAssigned
     * values joined by a dash.
     */
    private String status = String.valueOf(
            OrderStatus.Not_Confirm.intValue() + "-"
                    + OrderStatus.VerifyingToBeAssigned.intValue());
    /**
     * Stays null unless a non-empty subStatus array was passed.
     */
    private String subStatus = null;

    /**
     * Next page to request, counted from 1. A refresh resets it, and each non-empty page advances
     * it.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Joins the array with dashes and no trailing separator, e.g. {2, 5, 7} becomes
            // "2-5-7". A null or empty array keeps the default status.
            int[] statusArray = args.getIntArray("status");
            if (statusArray != null && statusArray.length > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < statusArray.length; i++) {
                    sb.append(statusArray[i]);
                    if(i<statusArray.length-1){
                        sb.append("-");
                    }

                }
                status = sb.toString();
            }
            // Same joining for subStatus, e.g. {1} becomes "1".
            int[] subStatusArr = args.getIntArray("subStatus");
            if (subStatusArr != null && subStatusArr.length > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < subStatusArr.length; i++) {
                    sb.append(subStatusArr[i]);
                    if(i<subStatusArr.length-1){
                        sb.append("-");
                    }

                }
                subStatus = sb.toString();
            }
        }
    }



    /**
     * Builds the list, sets this fragment as the refresh, item-click and contact-click listener,
     * and creates the adapter over orderList. The EventBus registration here is matched by the
     * unregister in onDestroyView, so each view lifetime registers once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list2, null);
        emptyView = view.findViewById(R.id.empty);
        clickToScrollTopView = view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);

        listView = (XListView) view.findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 333);
        listView.setOnItemClickListener(this);
        mAdapter = new OrderListAdapter(mContext, orderList, this);
        listView.setAdapter(mAdapter);
        dialModel = new DialModel(getActivity());
        robOrderModel = new RobOrderModel(mContext);
        // Rob-order responses come back to this fragment through onMessageResponse.
        robOrderModel.addResponseListener(this);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Reloads from page 1 every time the fragment starts, including when the user comes back from
     * another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        switchRefreshList();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e("OrderFragment2", "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);

    }


    /**
     * A refresh hides the footer and restarts at page 1. The list itself is cleared only when the
     * response arrives, so the old rows stay on screen until then.
     */
    public void getOrderList(final boolean refresh) {
        if (refresh) {
            listView.setFooterViewVisible(false);
            page = 1;
        } else {
            listView.setFooterViewVisible(true);
        }
        MobileApi.orderList(mContext, status, subStatus, page, 10,
                new JsonHttpResponseHandler4RLParent<OrderListRsp2>(mContext,
                        false, listView) {

                    @Override
                    public void onSuccess(String json,
                                          OrderListRsp2 bean) {
                        // Results are dropped if the fragment isn't visible or the response is not
                        // OK.
                        if (isVisible() && isResultOK(bean)) {
                            // A non-empty page advances page and keeps the footer for further
                            // loading; an empty page leaves page unchanged and hides the footer.
                            // For example, if a refresh returns 10 orders, page becomes 2 and the
                            // next load-more asks for page 2.
                            if (bean.data != null
                                    && bean.data.fullTruckOrderVoList != null
                                    && bean.data.fullTruckOrderVoList.size() > 0) {
                                page++;
                                listView.setFooterViewVisible(true);
                            } else {
                                listView.setFooterViewVisible(false);
                            }
                            // A refresh replaces rather than appends: the list is emptied before
                            // setViews adds the new page.
                            if (refresh) {
                                orderList.clear();
                                mAdapter.updataDataAndStartTimeCount(orderList);
                                mAdapter.notifyDataSetChanged();
                            }
                            setViews(bean.data != null ? bean.data.fullTruckOrderVoList
                                    : null);
                        }
                    }

                    // Failure and finish both stop the refresh and load-more indicators, so the
                    // list leaves its loading state either way.
                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        loadFinish();
                    }

                    @Override
                    protected void onClickRetry() {
                        getOrderList(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadFinish();
                    }
                });
    }

    /**
     * Appends a non-empty page to orderList and redraws; a null or empty page adds nothing. The
     * empty view is shown whenever orderList ends up empty, and the list is shown otherwise.
     */
    private void setViews(List<Order> orderItems) {
        if(orderItems!=null && !orderItems.isEmpty()){
            LogUtil.i(TAG, "isCurrentOrder = " + isCurrentOrder);
            orderList.addAll(orderItems);
            mAdapter.updataDataAndStartTimeCount(orderList);
            mAdapter.notifyDataSetChanged();
        }
        if (orderList.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private static final int REQUEST_CALL = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_toTop:
                v.setVisibility(View.GONE);
                listView.smoothScrollToPosition(0);
                break;
            case R.id.btn_contact_owner:
                Order order = (Order) v.getTag();
                if (order != null) {
                    String orderId = order.orderId;
                    String phoneNum = order.phone;
                    Tool.dialForResultWithFragment(OrderListFragment.this,
                            phoneNum, REQUEST_CALL);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens a verification-code dialog for the order; on success it shows the returned message and
     * reloads the whole list.
     */
    public void delivered(String orderId, int position) {
        SendVerifyCodeDialogFragment fragment = SendVerifyCodeDialogFragment
                .getInstance(orderId);
        fragment.setOnButtonClickListener(
                new SendVerifyCodeDialogFragment.OnButtonClickListener() {

                    @Override
                    public void onSuccess(String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
                                .show();
                        switchRefreshList();
                    }
                }).show(getChildFragmentManager(),
                "SendVerifyCodeDialogFragment");
    }

    /**
     * Posts the new status for an order. Only on an OK response does it patch the local copy at
     * position, instead of reloading the list.
     */
    private void operateOrder(final String orderId, final int status,
                              final int position) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("status", status);
        BurroHttp.postWithParams(mContext,
                Urls.getAbsHttpsUrl(Urls.ORDER_OPERATE), params,
                new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

                    @Override
                    public void onSuccess(String json, BaseResponse bean) {
                        if (isResultOK(bean)) {
                            updateOrderStatus(position, status);
                        }
                    }

                });

    }

    /**
     * Ignores positions outside orderList, such as -1 or the list size; otherwise it sets the
     * status in place and redraws.
     */
    private void updateOrderStatus(int position, int status) {
        if (orderList != null && position >= 0 && position < orderList.size()) {
            Order order = orderList.get(position);
            if (order != null)
                order.status = status;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the CurrentOrder or the HistoryOrder action name depending on isCurrentOrder; the
     * three methods below make the same choice.
     */
    public String addDialAction() {

        return isCurrentOrder ? OrderAction.CurrentOrder.PHONE_BUTTON_CLICK
                : OrderAction.HistoryOrder.PHONE_BUTTON_CLICK;
    }

    public String addMobileCallAction() {
        return isCurrentOrder ? OrderAction.CurrentOrder.PhoneType.MAKE_MOBILE_CALL
                : OrderAction.HistoryOrder.PhoneType.MAKE_MOBILE_CALL;
    }

    public String addFreeCallAction() {
        return isCurrentOrder ? OrderAction.CurrentOrder.PhoneType.MAKE_FREE_CALL
                : OrderAction.HistoryOrder.PhoneType.MAKE_FREE_CALL;
    }

    public String addDialActionAfterConnect() {
        return isCurrentOrder ? OrderAction.CurrentOrder.PhoneType.MAKE_MOBILE_CALL_CONNECT
                : OrderAction.HistoryOrder.PhoneType.MAKE_MOBILE_CALL_CONNECT;
    }

    /**
     * Does nothing for a null or empty orderId. On an OK response while the fragment is visible,
     * it shows the server's message.
     */
    public void notifyOwnerBySms(String orderId) {
        if (TextUtils.isEmpty(orderId))
            return;
        MobileApi
                .notifyOwnerBySms(mContext, orderId,
                        new JsonHttpResponseHandler<BaseResponse>(mContext,
                                true) {

                            @Override
                            public void onSuccess(String json,
                                                  BaseResponse bean) {
                                if (isVisible() && isResultOK(bean)) {
                                    Toast.makeText(mContext, bean.message,
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
    }

    /**
     * The list's positions include a header row before the orders, so one is subtracted. Tapping
     * position 1 opens orderList index 0, while the header and the footer fall outside the range
     * and are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        position = position - 1;
        if (position < 0 || position > orderList.size() - 1)
            return;

        Order order = orderList.get(position);
        if (order != null) {
            String orderId = order.orderId;
            // Remembered so that a later status result can patch this row.
            currentPosition = position;
            OrderDetailActivity.startActivity(mContext, orderId, order.isBigCustomer);
        }

    }

    /**
     * Both listeners ignore the id: a pull refreshes from page 1, and load-more fetches the next
     * page.
     */
    @Override
    public void onRefresh(int id) {
        getOrderList(true);
    }

    @Override
    public void onLoadMore(int id) {
        getOrderList(false);
    }

    /**
     * Stops both indicators and records the refresh time that the list displays.
     */
    private void loadFinish() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime();
    }

    /**
     * Only RESULT_OK is handled. For a status result, Not_Pickup reloads the whole list, any other
     * status is written into the order at currentPosition, and a missing status extra (-1) changes
     * nothing. The detail request code always reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_UPDATE_ORDER_STATUS) {
                LogUtil.d("onActivityResult", "requestCode:" + requestCode);
                int status = -1;
                if (data != null) {
                    status = data.getIntExtra("status", -1);
                }
                if (status != -1) {
                    if (status == OrderStatus.Not_Pickup.intValue()) {
                        getOrderList(true);
                    } else {
                        updateOrderStatus(currentPosition, status);
                    }
                }
            } else if (requestCode == REQUEST_CODE_ORDER_DETAIL) {
                getOrderList(true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties the list and redraws at once, so stale rows disappear before the reload arrives.
     * Does nothing until onCreateView has created the adapter.
     */
    public void switchRefreshList() {
        if (mAdapter != null && orderList != null) {
            orderList.clear();
            mAdapter.notifyDataSetChanged();
            getOrderList(true);
        }
    }

    /**
     * A code of 0 for a URL ending in ROB_ORDER reloads from page 1; all other responses are
     * ignored.
     */
    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        if (code == 0 && url != null && url.endsWith(Urls.ROB_ORDER)) {
            onRefresh(0);
        }
    }

    /**
     * EventBus delivers String events here on the main thread; only settle_confirm triggers a
     * reload.
     */
    public void onEventMainThread(String event) {
        if (event.equals("settle_confirm")) {
            onRefresh(0);
        }
    }

}
