/*
 * Shows the driver's orders in a paged, pull-to-refresh list and handles the buttons on each row.
 * getOrderList asks MobileApi for page mPage and adds the results to orderList, the list the
 * OrderListAdapter draws from. setViews then switches between the list and an empty-state view.
 * Row buttons call back into onClick, which uses the view tag as an index into orderList. Each
 * order's status decides which flow runs (auth check, pickup, verify-code delivery, transfer) and
 * whether CurrentOrder or HistoryOrder analytics constants are logged. A result from the detail
 * screen updates the opened row in place.
 */
package com.dradetor.burro_driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.OrderAction;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.burro_driver.adapter.OrderListAdapter;
import com.dradetor.burro_driver.bean.AuthInfoMiniRsp;
import com.dradetor.burro_driver.bean.OrderListRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.model.DialModel;
import com.dradetor.framework.activity.TransferActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.RemainMinBean;
import com.dradetor.framework.constant.OrderStatus;
import com.dradetor.framework.fragment.BaseDialFragment;
import com.dradetor.framework.fragment.SendVerifyCodeDialogFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.DialogUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.CommonDialog;
import com.dradetor.framework.view.ToastView;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the adapter's row buttons, because it passes itself to
 * OrderListAdapter, so all button clicks come to onClick.
 */
public class AllOrderFrament extends BaseDialFragment implements XListView.IXListViewListener,
        XListView.OnFastScrollStateChangeListener, AdapterView.OnItemClickListener {
    /**
     * Set to true only when a load-more page comes back empty while rows are already shown, and
     * reset by every refresh; while it is true the list footer stays hidden.
     */
    private boolean mIsLoadFinished;

    private View clickToScrollTopView;

    private View emptyView;

    private XListView listView;

    private OrderListAdapter mAdapter;

    /**
     * The same list object is given to the adapter and is never replaced, only cleared or appended
     * to, so each change must be followed by notifyDataSetChanged for the rows to update.
     */
    private List<OrderListRsp.OrderItem> orderList = new ArrayList<OrderListRsp.OrderItem>();

    /**
     * Next page to request: reset to 1 by a refresh and incremented after every OK response with a
     * non-null list, including the empty last page.
     */
    private int mPage;

    private static final int REQUEST_CODE_ORDER_DETAIL = 3236;
    /**
     * Index in orderList of the row last opened in the detail screen; it stays -1 until a row is
     * tapped, and setOrderStatusToArrive ignores -1 through its bounds check.
     */
    private int currentPosition = -1;
    private View view;
    private DialModel dialModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_curr, null);
        emptyView = view.findViewById(R.id.empty);
        clickToScrollTopView = view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 363);
        listView.setOnItemClickListener(this);
        mAdapter = new OrderListAdapter(mContext, orderList, this);
        listView.setAdapter(mAdapter);
        listView.setOnFastScrollStateChangeListener(this);
        dialModel = new DialModel(getActivity());
        // Loads the first page as soon as the views exist, so the list fills without any user
        // action.
        getOrderList(true);

        return view;
    }

    /**
     * With refresh true, this starts over from page 1 and shows the footer again; with false, it
     * requests mPage, the page after the last one that succeeded.
     */
    private void getOrderList(final boolean refresh) {
        if (refresh) {
            mPage = 1;
            mIsLoadFinished = false;
            listView.setFooterViewVisible(true);
        } else if (mIsLoadFinished) {
            loadFinish();
            ToastView.makeText(mContext, R.string.tip_no_more_orders, Toast.LENGTH_LONG).show();
        }
        MobileApi.getAllOrderList(mContext, mPage, new JsonHttpResponseHandler4RLParent<OrderListRsp>(mContext, false,
                listView) {
            @Override
            public void onSuccess(String data, OrderListRsp response) {
                // The response can arrive after the fragment is hidden or removed, so UI changes
                // are skipped when it is not visible.
                if (!isVisible()) {
                    return;
                }
                if (isResultOK(response)) {
                    if (response.data != null && response.data.list != null) {
                        // Example: a load-more of page 3 returns an empty list while 20 rows are
                        // shown, which gives the toast, a hidden footer and the finished flag. An
                        // empty page 1 instead goes through setViews, which shows the empty state.
                        if (!refresh && response.data.list.isEmpty() && !orderList.isEmpty()) {
                            ToastView.makeText(mContext, R.string.tip_no_more_orders, Toast.LENGTH_LONG).show();
                            listView.setFooterViewVisible(false);
                            mIsLoadFinished = true;
                        } else {
                            if (refresh) {
                                // Clearing before adding page 1 makes a refresh replace the rows
                                // instead of adding duplicates.
                                orderList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            setViews(response.data.list);
                        }
                        mPage++;
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // On failure the pull and load-more spinners are stopped here as well as in
                // onFinish.
                loadFinish();
            }

            @Override
            protected void onClickRetry() {
                // A retry always starts again from page 1 rather than repeating the failed page.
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
     * 设置UI
     */
    private void setViews(List<OrderListRsp.OrderItem> objs) {
        // 添加item
        if (objs != null && !objs.isEmpty()) {
            orderList.addAll(objs);
            mAdapter.notifyDataSetChanged();
        }
        // Checks the whole accumulated list, not just the new page, so the empty state appears
        // only when nothing at all has loaded; its button leads to the btn_go case in onClick.
        if (orderList.isEmpty()) {
            listView.setVisibility(View.GONE);
            ((TextView)emptyView.findViewById(R.id.tv_no_data_tip)).setText(R.string.no_orders);
            Button go = (Button)emptyView.findViewById(R.id.btn_go);
            go.setText(R.string.to_find_cargo_now);
            go.setVisibility(View.VISIBLE);
            go.setOnClickListener(this);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新完毕
     */
    private void loadFinish() {
        // Stops both indicators because the same callback serves pull-to-refresh and load-more,
        // and the caller does not track which one is active.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.click_toTop:
            v.setVisibility(View.GONE);// 隐藏自己
            listView.smoothScrollToPosition(0);
            break;
        case R.id.btn_go:
            MainActivity.showFragment(mContext, 5, -1);
            break;
        case R.id.btn_call: {

            // The tag is read as the row's index into orderList; the bounds check drops any index
            // that no longer matches the current list, for example after a refresh.
            int position = (Integer) v.getTag();
            if (orderList != null && position >= 0 && position < orderList.size()) {
                OrderListRsp.OrderItem item = orderList.get(position);
                if (item != null && item.order != null) {
                    String orderId = item.order.orderId;
                    String toPhone = "";
                    if (item.owner != null) {
                        toPhone = item.owner.ownerPhone;
                    }
                    // Orders that are not yet confirmed need an auth check first, so they go
                    // through dialNotConfirm; other statuses dial at once, but only when owner
                    // data is present.
                    if (item.order.status == OrderStatus.Not_Confirm.intValue()) {
                        dialNotConfirm(item);

                    } else {
                        if(item.owner!=null){
                        // The four analytics action names are chosen by status and must be set on
                        // dialModel before callOwner, which is the step that places the call.
                        dialModel.setDailData(getClass().getSimpleName(), addDialAction(item.order.status), addMobileCallAction(item.order.status), addFreeCallAction(item.order.status), addDialActionAfterConnect(item.order.status));
                        dialModel.callOwner(toPhone, orderId, item.owner!=null ? item.owner.ownerId:0L);
                        }

                    }
                }
            }
        }

            break;
        case R.id.btn_confirm_getCargo: {
            int position = (Integer) v.getTag();
            if (orderList != null && position >= 0 && position < orderList.size()) {
                OrderListRsp.OrderItem item = orderList.get(position);
                if (item != null) {
                    if(item.order != null ){
                        // The delivered-click analytics event is logged for every status except
                        // Signed.
                        if( item.order.status != OrderStatus.Signed.intValue()){
                            addAction(OrderAction.CurrentOrder.CLICK_DELIVERED, null, ActionExtrasUtil.getMetaDriverString(item.owner != null ?item.owner.ownerId:"" , item.order.orderId));
                        }
                        // A Not_Pickup order is advanced on the server by operateOrder (pickup).
                        // Any other status opens the verify-code delivery dialog.
                        if (item.order.status == OrderStatus.Not_Pickup.intValue()) {
                            operateOrder(item.order.status, item.order.orderId);
                        }else{
                            delivered(item.order.orderId,position);
                        }
                    }
                }

            }
        }
            break;
        case R.id.btn_transfer: {//接力--转单
            int position = (Integer) v.getTag();
            if (orderList != null && position >= 0 && position < orderList.size()) {
                OrderListRsp.OrderItem item = orderList.get(position);
                if (item != null && item.order != null) {
                    // Not_Confirm orders cannot be transferred and only show a toast. Otherwise
                    // TransferActivity opens with the owner's name, phone and id as a string,
                    // using request code 0.
                    if (item.order.status == OrderStatus.Not_Confirm.intValue()) {
                        Toast.makeText(mContext, R.string.transfer_to_owner_no_rob, Toast.LENGTH_LONG).show();
                    } else if (item.owner != null) {
                        TransferActivity.startTransferForResult(this, item.owner.ownerName,
                                item.owner.ownerPhone, "" + item.owner.ownerId,
                                0);

                    }
                }
            }
            break;
        }
        }
    }

    /**
     * 获取免费通话剩余分钟 check剩余分钟
     */
    private void getFreeCallMin(final String toPhone) {
        // Any remain value of 0 or more opens the free-call dialog, so remain 0 still shows it. A
        // failed check, a missing body or a negative value shows the zero-minutes toast instead.
        CommonRequest.getFreeCallMin(mContext, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {
            @Override
            protected void onSuccess(String data, RemainMinBean response) {
                super.onSuccess(data, response);
                if (isResultOK(response) && response.data != null && response.data.remain >= 0) {
                    // call
                    DialogUtil.showFreeCallDialog(mContext, response.data.remain, toPhone, null, null, null);
                } else {
                    ToastView
                            .makeText(mContext, R.string.free_call_loji_phone_call_remain_min_zero, Toast.LENGTH_SHORT)
                            .show();
                }

            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void dialNotConfirm(final OrderListRsp.OrderItem item) {

        // Gets the driver's auth state before calling the owner of an unconfirmed order. The call
        // goes ahead only when the check passes.
        MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {
            @Override
            public void onSuccess(String data, AuthInfoMiniRsp response) {
                LogUtil.d(TAG, "dialNotConfirm authInfoMini onSuccess");
                if (!isVisible()) {
                    return;
                }
                if (isResultOK(response)) {
                    if (response.data != null) {
                        // Either check being equal to 1 is enough: a driver with the licence check
                        // at 1 and the car check at 0 can still call.
                        if (response.data.driverLicenseAuth == 1 || response.data.carAuth == 1) {
                            if (item != null && item.owner != null && item.order != null) {
                                // The fragment may have been detached while the request was in
                                // flight, and dialModel and getClass are used only while it is
                                // still attached.
                                if (!isDetached()) {
                                    String toPhone = item.owner.ownerPhone;

                                    dialModel.setDailData(getClass().getSimpleName(),
                                            addDialAction(item.order.status), addMobileCallAction(item.order.status),
                                            addFreeCallAction(item.order.status), addDialActionAfterConnect(item.order.status));

                                    dialModel.callOwner(toPhone, item.order != null ? item.order.orderId : "0", item.owner != null ? item.owner.ownerId : 0L);

                                }
                            }
                        } else {
                            // A driver who passes neither check gets a dialog offering to verify,
                            // or to ask the owner by SMS.
                            showToAuthDialog(item.order != null ? item.order.orderId : null);
                        }
                    }
                }
            }
        });
    }
    /**
     * This method and the three after it pick the same way: a Signed order maps to the
     * HistoryOrder constant, and every other status maps to CurrentOrder.
     */
    public String addDialAction(int orderStauts){
        String s;
        if (orderStauts != OrderStatus.Signed.intValue()){
            s = OrderAction.CurrentOrder.PHONE_BUTTON_CLICK;
        }else{
            s = OrderAction.HistoryOrder.PHONE_BUTTON_CLICK;
        }
        return  s;
    }
    public String addMobileCallAction(int orderStauts){
        String s;
        if (orderStauts != OrderStatus.Signed.intValue()){
            s = OrderAction.CurrentOrder.PhoneType.MAKE_MOBILE_CALL;
        }else{
            s = OrderAction.HistoryOrder.PhoneType.MAKE_MOBILE_CALL;
        }
        return  s;
    }
    public String addFreeCallAction(int orderStauts){
        String s;
        if (orderStauts != OrderStatus.Signed.intValue()){
            s = OrderAction.CurrentOrder.PhoneType.MAKE_FREE_CALL;
        }else{
            s = OrderAction.HistoryOrder.PhoneType.MAKE_FREE_CALL;
        }
        return  s;
    }
    public String addDialActionAfterConnect(int orderStauts){
        String s;
        if (orderStauts != OrderStatus.Signed.intValue()){
            s = OrderAction.CurrentOrder.PhoneType.MAKE_MOBILE_CALL_CONNECT;
        }else{
            s = OrderAction.HistoryOrder.PhoneType.MAKE_MOBILE_CALL_CONNECT;
        }
        return  s;
    }
    private void showToAuthDialog(final String orderId) {
        CommonDialog dialog = new CommonDialog(mContext);

        // The negative button (SMS to the owner) sends notifyOwnerBySms, and the positive button
        // (go verify) opens AuthActivity.
        dialog.setDisplay(null, getString(R.string.tip_auth_to_call), getString(R.string.sms_owner_to_choose_me),
                getString(R.string.to_auth)).setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onNegativeButtonClick() {
                notifyOwnerBySms(orderId);
            }

            @Override
            public void onPositiveButtonClick() {
                mContext.startActivity(new Intent(mContext, AuthActivity.class));
            }
        }).show();
    }

    public void notifyOwnerBySms(String orderId) {
        // A null or empty order id sends nothing and shows no message.
        if (!TextUtils.isEmpty(orderId)) {

            MobileApi.notifyOwnerBySms(mContext, orderId, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                @Override
                public void onSuccess(String data, BaseResponse response) {
                    if (!isVisible()) {
                        return;
                    }
                    if (isResultOK(response)) {
                        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Delivery is confirmed through a verify-code dialog hosted by the child fragment manager; on
     * success the list reloads from page 1 to show the new status.
     */
    public void delivered(String orderId, final int position) {

        SendVerifyCodeDialogFragment fragment = SendVerifyCodeDialogFragment.getInstance(orderId);
        fragment.setOnButtonClickListener(new SendVerifyCodeDialogFragment.OnButtonClickListener() {
            @Override
            public void onSuccess(String msg) {
                getOrderList(true);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // Sets RESULT_OK on the hosting activity so that whatever started it can tell an
                // order was delivered.
                getActivity().setResult(Activity.RESULT_OK);
            }
        }).show(getChildFragmentManager(), "SendVerifyCodeDialogFragment");
    }

    /**
     * Changes the row's status locally without asking the server again; a row without order data
     * is left as it is, but the adapter is still told to redraw.
     */
    private void setOrderStatusToArrive(int pos) {
        if (orderList != null && pos >= 0 && pos < orderList.size()) {
            OrderListRsp.OrderItem item = orderList.get(pos);
            if (item.order != null) {
                item.order.status = OrderStatus.Arrive.intValue();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    // -------------list implement
    @Override
    public void onRefresh(int viewId) {
        // A pull-to-refresh reloads from page 1; the view id is not used.
        getOrderList(true);
    }

    @Override
    public void onLoadMore(int viewId) {
        // Load-more asks for the page stored in mPage.
        getOrderList(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header view, so adapter positions are shifted by one
        int pos = position - 1;
        // Example: tapping adapter position 1 gives pos 0, the first order. Position 0 (the
        // header) or a footer position past the end gives an index out of range and is ignored.
        if (pos >= 0 && pos <= orderList.size() - 1) {
            OrderListRsp.OrderItem orderItem = orderList.get(pos);
            if (orderItem.order != null) {
                String orderId = orderItem.order.orderId;
                int status = orderItem.order.status;
                String Meta = ActionExtrasUtil.getMeta("ownerId",  orderItem.owner != null ? orderItem.owner.ownerId:0L, "orderId",
                        orderId,"orderStatus", OrderStatus.valueOf(status).name());
                // Analytics split: unsigned orders in delivery log CLICK_DELIVERING, other
                // unsigned orders log GOTO_NEXT_STEP, and Signed orders log the history detail
                // event.
                if(status != OrderStatus.Signed.intValue()){
                if(status == OrderStatus.Way_In_Deliver.intValue()){//点击配送中
                    addAction(OrderAction.CurrentOrder.CLICK_DELIVERING, null, Meta);
                }else{
                    addAction(OrderAction.CurrentOrder.GOTO_NEXT_STEP, null,  Meta);
                }}else{
                    addAction(OrderAction.HistoryOrder.GOTO_ORDER_DETAIL, null,  Meta);
                }
                // Remembered so onActivityResult can update this row when the detail screen
                // returns RESULT_OK.
                currentPosition = pos;
                Intent i = new Intent(mContext, OrderDetailActivity.class);
                i.putExtra("orderId",orderId);
                // The flag sent to the detail screen is true exactly when the order's status is
                // Signed.
                i.putExtra("isFromCurrentOrder", status == OrderStatus.Signed.intValue() ? true : false);
                startActivityForResult(i, REQUEST_CODE_ORDER_DETAIL);
            }
        }
    }

    // ---------------------滚动条---------------------------

    @Override
    public void onFastScroll() {
        // Shows the back-to-top view during fast scrolling; tapping it runs the click_toTop case,
        // which hides it and scrolls to position 0.
        clickToScrollTopView.setVisibility(View.VISIBLE);// 显示"回到顶部"

    }

    @Override
    public void onScrollToTop() {
        clickToScrollTopView.setVisibility(View.GONE);// 隐藏"回到顶部"

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the detail screen's request code changes anything: the remembered
        // row is marked Arrive locally rather than reloading the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ORDER_DETAIL) {
                LogUtil.d("onActivityResult", "delivered");
                setOrderStatusToArrive(currentPosition);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the order's current status along with its id. An OK response reloads the list from
     * page 1 through onRefresh and shows a fixed success toast; a response that is not OK adds
     * nothing beyond the base handler.
     */
    private void operateOrder( final int orderStatus, String order_id) {
        MobileApi.operateOrder(mContext, orderStatus, order_id, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            protected void onSuccess(String data, BaseResponse response) {
                super.onSuccess(data, response);
                if (isResultOK(response)) {
                    onRefresh(0);
                    Toast.makeText(mContext, "取货成功!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
