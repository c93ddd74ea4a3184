/*
 * Shows a paged list of orders in an XListView with pull-to-refresh and load-more, filling the
 * shared orderList from MobileApi.orderList. A refresh clears orderList before appending the
 * response. Load-more sends the last item's orderId as a bound and appends the result. Row buttons
 * carry their row index as a view tag and are handled in onClick by view id: calling the owner
 * (unconfirmed orders go through an auth check first), transfer, and one button whose action
 * depends on order status. Opening the detail screen records currentPosition, so an OK result can
 * mark that row as arrived in place.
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
 * 当前工单
 *
 */
public class CurrentOrderFragment extends BaseDialFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener, XListView.OnFastScrollStateChangeListener {

    private static final String TAG = "OrderFragment";

    private DialModel dialModel;

    private OrderListAdapter mAdapter;
    /**
     * Given to the adapter when it is built and changed in place here; each change is followed by
     * notifyDataSetChanged. The row indexes stored in button tags point into this list.
     */
    private List<OrderListRsp.OrderItem> orderList = new ArrayList<>();
    private View view, emptyView;// 空布局
    private View clickToScrollTopView;
    private XListView listView;

    /**
     * Sent with each list request and used to choose between current-order and history-order
     * statistics keys.
     */
    private boolean isCurrentOrder = true;//是否是当前订单, true:当前订单, false:历史订单
    private static final int REQUEST_CODE_ORDER_DETAIL = 3234;
    /**
     * Index in orderList of the row whose detail screen was opened last; onActivityResult reads it
     * to update that row.
     */
    private int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_curr, null);
        emptyView = view.findViewById(R.id.empty);
        clickToScrollTopView = view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);

        listView = ((XListView) view.findViewById(R.id.list));
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 333);
        listView.setOnItemClickListener(this);
        mAdapter = new OrderListAdapter(mContext, orderList, this);
        listView.setAdapter(mAdapter);
        listView.setOnFastScrollStateChangeListener(this);

        dialModel = new DialModel(getActivity());

        // The first load counts as a refresh, so the request carries no bound.
        getOrderList(true);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e(TAG, "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);
    }


    /**
     * @param isRefresh 是否是下拉刷新, true:是, false:否
     */
    private void getOrderList(final boolean isRefresh) {
        //若是加载更多则取最后一条的orderId, 若是下拉刷新则取null
        String boundOrderId = null;
        // Example: with three items loaded, the bound is the orderId at index 2. An empty list, or
        // a last item with a null order, leaves the bound null, so load-more sends the same
        // request as a refresh but still appends instead of clearing.
        if (!isRefresh && orderList.size() > 0 && orderList.get(orderList.size() - 1).order != null) {
            boundOrderId = orderList.get(orderList.size() - 1).order.orderId;
        }
        MobileApi.orderList(mContext, boundOrderId, isCurrentOrder, new JsonHttpResponseHandler4RLParent<OrderListRsp>(
                mContext, false, listView) {
            @Override
            public void onSuccess(String json, OrderListRsp bean) {
                // A response that arrives while the fragment is hidden is dropped, so nothing is
                // appended. The indicators are still stopped separately in onFinish.
                if (!CurrentOrderFragment.this.isVisible()) {
                    return;
                }

                if (isResultOK(bean)) {
                    // Toasts only when an empty page comes back and rows are already loaded, which
                    // is the end of load-more. An empty first load shows the empty view instead. A
                    // refresh that returns empty while old rows exist also toasts, then clears.
                    if (bean.data != null && bean.data.list != null && bean.data.list.size() == 0 && !orderList.isEmpty()) {
                        ToastView.makeText(mContext, R.string.tip_no_more_orders, Toast.LENGTH_LONG).show();
                    }

                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the old rows on screen.
                    if (isRefresh) {
                        orderList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    // A null data or list still goes through setViews, so the empty view is
                    // re-evaluated.
                    setViews(bean.data != null ? bean.data.list : null);

                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                CurrentOrderFragment.this.loadFinish();
            }

            @Override
            protected void onClickRetry() {
                // Retry always reloads from the first page, even if the failed call was load-more.
                CurrentOrderFragment.this.getOrderList(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops both the refresh indicator and the load-more indicator, whichever one
                // started this request.
                CurrentOrderFragment.this.loadFinish();
            }
        });
    }

    /**
     * Appends the page, then chooses between the list and the empty view by the size of the whole
     * accumulated list, not the page just received. The empty view's go button is hidden each time
     * it is shown.
     */
    private void setViews(List<OrderListRsp.OrderItem> orderItems) {
        if (null != orderItems && !orderItems.isEmpty()) {
            LogUtil.i(TAG, "isCurrentOrder = " + isCurrentOrder);
            orderList.addAll(orderItems);
            mAdapter.notifyDataSetChanged();
        }

        if (orderList.isEmpty()) {
            listView.setVisibility(View.GONE);
            TextView tv_tip = (TextView) emptyView.findViewById(R.id.tv_no_data_tip);
            tv_tip.setText(R.string.no_orders);
            Button go = (Button) emptyView.findViewById(R.id.btn_go);
            go.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                // The adapter puts the row index in the button's tag. The bounds check skips any
                // index outside the current list.
                int call_positon_tag = (Integer) v.getTag();
                if (orderList != null && call_positon_tag >= 0 && call_positon_tag < orderList.size()) {
                    OrderListRsp.OrderItem orderItem = orderList.get(call_positon_tag);
                    if (orderItem != null && orderItem.order != null) {
                        String orderId = orderItem.order.orderId;
                        String phoneNum = "";
                        if (orderItem.owner != null) {
                            phoneNum = orderItem.owner.ownerPhone;
                        }
                        // 未确认的订单需先校验认证状态
                        if (orderItem.order.status == OrderStatus.Not_Confirm.intValue()) {
                            // The call is deferred until the auth check in dialNotConfirm comes
                            // back.
                            dialNotConfirm(orderItem);
                        }
                        else if (null != orderItem.owner) {
                            // The statistics action names have to be set on dialModel before
                            // callOwner. They differ between current-order and history-order mode.
                            dialModel.setDailData(getClass().getSimpleName(),
                                                        addDialAction(), addMobileCallAction(),
                                                        addFreeCallAction(), addDialActionAfterConnect());
                            dialModel.callOwner(phoneNum, orderId, orderItem.owner != null ? orderItem.owner.ownerId : 0L);
                        }
                    }
                }

                break;
            case R.id.click_toTop:
                // Hides the scroll-to-top button as the list scrolls back to the first row.
                v.setVisibility(View.GONE);
                listView.smoothScrollToPosition(0);
                break;
            case R.id.btn_go:
                MainActivity.showFragment(mContext, 5, -1);
                break;
            case R.id.btn_transfer:
                int phone_positon_tag = (Integer) v.getTag();
                if (orderList != null && phone_positon_tag >= 0 && phone_positon_tag < orderList.size()) {
                    OrderListRsp.OrderItem orderItem = orderList.get(phone_positon_tag);
                    if (orderItem != null && orderItem.order != null) {
                        // Transfer is refused for unconfirmed orders with a toast. The return
                        // leaves onClick directly.
                        if (orderItem.order.status == OrderStatus.Not_Confirm.intValue()) {
                            Toast.makeText(mContext, R.string.transfer_to_owner_no_rob, Toast.LENGTH_LONG).show();
                            return;
                        }
                        else if (orderItem.owner != null) {
                            TransferActivity.startTransferForResult(this,
                                    orderItem.owner.ownerName,
                                    orderItem.owner.ownerPhone,
                                    "" + orderItem.owner.ownerId, 0);
                        }
                    }
                }
                break;
            case R.id.btn_confirm_getCargo: //确认取货事件
                int getCargo_positon_tag = (Integer) v.getTag();
                if (orderList != null && getCargo_positon_tag >= 0 && getCargo_positon_tag < orderList.size()) {
                    OrderListRsp.OrderItem orderItem = orderList.get(getCargo_positon_tag);
                    if (orderItem != null && orderItem.order != null) {
                        // In current-order mode every press of this button is logged before the
                        // status branch below.
                        if(isCurrentOrder){ 
                            addAction(OrderAction.CurrentOrder.CLICK_DELIVERED, 
                                      null,
                                      ActionExtrasUtil.getMetaDriverString(orderItem.owner != null ? Long.valueOf(orderItem.owner.ownerId) : "", orderItem.order.orderId));
                        }
                        
                        if (orderItem.order.status == OrderStatus.Not_Pickup.intValue()) {// 待确认取货
                            // Sends the order's current status with its id; a successful result
                            // refreshes the list from page one.
                            operateOrder(orderItem.order.status, orderItem.order.orderId);
                        }
                        else if (orderItem.order.status == OrderStatus.Way_In_Deliver.intValue()) {
                            if (null != orderItem.order) {
                                String orderId = orderItem.order.orderId;
                                int orderStatus = orderItem.order.status;
                                String metaData = ActionExtrasUtil.getMeta("ownerId", 
                                                                           orderItem.owner != null ? orderItem.owner.ownerId : 0L, 
                                                                           "orderId", orderId, 
                                                                           "orderStatus", OrderStatus.valueOf(orderStatus).name());
                                if(isCurrentOrder) {
                                    if (orderStatus == OrderStatus.Way_In_Deliver.intValue()) {
                                        addAction(OrderAction.CurrentOrder.CLICK_DELIVERING, null, metaData);
                                    }
                                    else {
                                        addAction(OrderAction.CurrentOrder.GOTO_NEXT_STEP, null, metaData);
                                    }
                                }
                                else {
                                    addAction(OrderAction.HistoryOrder.GOTO_ORDER_DETAIL, null, metaData);
                                }
                                currentPosition = getCargo_positon_tag;
                                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("isFromCurrentOrder", isCurrentOrder);
                                startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);
                            }
                        }
                        else {
                            // Any other status opens the verification-code delivery dialog.
                            delivered(orderItem.order.orderId, getCargo_positon_tag);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Posts the status and order id through MobileApi.operateOrder. On an OK result it reloads the
     * list through onRefresh and shows a success toast.
     */
    private void operateOrder(int status, String order_id) {
        MobileApi.operateOrder(mContext, status, order_id, new JsonHttpResponseHandler<BaseResponse>(
                mContext, true) {
            @Override
            protected void onSuccess(String json, BaseResponse bean) {
                super.onSuccess(json, bean);
                if (isResultOK(bean)) {
                    CurrentOrderFragment.this.onRefresh(0);
                    Toast.makeText(mContext, "取货成功!", Toast.LENGTH_LONG).show();
                }
                LogUtil.i("*********************** 确认承运 json = " + json);
            }
        });
    }

    /**
     * 获取免费通话分钟数
     */
    private void getFreeCallMin(final String toPhone) {
        // Fetches the remaining free-call minutes. When data is present, it shows the free-call
        // dialog for toPhone with that remaining count.
        CommonRequest.getFreeCallMin(mContext, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {

            @Override
            protected void onSuccess(String json, RemainMinBean obj) {
                super.onSuccess(json, obj);

                if (isResultOK(obj) && obj.data != null) {
                    DialogUtil.showFreeCallDialog(mContext, obj.data.remain, toPhone, null, null, null);
                }
            }

            @Override
            public void onFailure(String err) {
                super.onFailure(err);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        });
    }

    /**
     * Checks auth status before calling the owner of an unconfirmed order. If driverLicenseAuth or
     * carAuth equals 1, the call goes ahead as in onClick. Otherwise a dialog offers
     * authentication or an SMS to the owner.
     */
    private void dialNotConfirm(final OrderListRsp.OrderItem orderItem) {
        MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {

            @Override
            public void onSuccess(String json, AuthInfoMiniRsp bean) {
                LogUtil.d(TAG, "dialNotConfirm authInfoMini onSuccess");
                // The result is ignored once the fragment is hidden, so no call or dialog appears
                // over another screen.
                if (!CurrentOrderFragment.this.isVisible()) {
                    return;
                }

                if (isResultOK(bean)) {
                    if (bean.data == null) {
                        return;
                    }

                    if (bean.data.driverLicenseAuth == 1 || bean.data.carAuth == 1) {
                        // The detached check comes before dialModel and the action getters are
                        // used from this late callback.
                        if (orderItem != null && orderItem.owner != null && !CurrentOrderFragment.this.isDetached()) {
                            String phoneNum = orderItem.owner.ownerPhone;
                            dialModel.setDailData(getClass().getSimpleName(),
                                                        addDialAction(), addMobileCallAction(),
                                                        addFreeCallAction(), addDialActionAfterConnect());
                            dialModel.callOwner(phoneNum, (orderItem.order != null ? orderItem.order.orderId : "0"),
                                    orderItem.owner != null ? orderItem.owner.ownerId : 0L);
                        }
                    }
                    else {
                        // A null order passes a null id, and notifyOwnerBySms returns early on it.
                        showToAuthDialog(orderItem.order != null ? orderItem.order.orderId : null);
                    }
                }

            }

        });
    }
    
    /**
     * This and the next three getters pick a current-order or history-order statistics key by
     * isCurrentOrder. All four are handed to DialModel.setDailData before each call.
     */
    public String addDialAction(){
        return isCurrentOrder ? OrderAction.CurrentOrder.PHONE_BUTTON_CLICK : OrderAction.HistoryOrder.PHONE_BUTTON_CLICK;
    }
    
    public String addMobileCallAction(){
        return isCurrentOrder ? OrderAction.CurrentOrder.PhoneType.MAKE_MOBILE_CALL : OrderAction.HistoryOrder.PhoneType.MAKE_MOBILE_CALL;
    }
    
    public String addFreeCallAction(){
        return isCurrentOrder ? OrderAction.CurrentOrder.PhoneType.MAKE_FREE_CALL : OrderAction.HistoryOrder.PhoneType.MAKE_FREE_CALL;
    }
    public String addDialActionAfterConnect(){
        return isCurrentOrder ? OrderAction.CurrentOrder.PhoneType.MAKE_MOBILE_CALL_CONNECT : OrderAction.HistoryOrder.PhoneType.MAKE_MOBILE_CALL_CONNECT;
    }

    /**
     * The positive button opens AuthActivity. The negative button sends the SMS notification for
     * orderId.
     */
    private void showToAuthDialog(final String orderId) {
        new CommonDialog(mContext)
                .setDisplay(null, getString(R.string.tip_auth_to_call), getString(R.string.sms_owner_to_choose_me),
                        getString(R.string.to_auth))
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        CurrentOrderFragment.this.mContext.startActivity(new Intent(CurrentOrderFragment.this.mContext,
                                AuthActivity.class));
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        notifyOwnerBySms(orderId);
                    }
                })
                .show();
    }

    /**
     * 通知货主选我
     */
    public void notifyOwnerBySms(String orderId) {
        // A null or empty id returns without making any request.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        MobileApi.notifyOwnerBySms(this.mContext, orderId, new JsonHttpResponseHandler<BaseResponse>(
                this.mContext, true) {
            @Override
            public void onSuccess(String json, BaseResponse bean) {
                if (!CurrentOrderFragment.this.isVisible()) {
                    return;
                }

                if (isResultOK(bean)) {
                    Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void delivered(String orderId, final int position) {
        // On success the dialog callback reloads the list from page one, toasts the returned
        // message and sets the host activity's result to OK.
        SendVerifyCodeDialogFragment fragment = SendVerifyCodeDialogFragment.getInstance(orderId);
        fragment.setOnButtonClickListener(new SendVerifyCodeDialogFragment.OnButtonClickListener() {
            @Override
            public void onSuccess(String message) {
                getOrderList(true);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                // The activity that launched the host receives RESULT_OK when the host finishes.
                getActivity().setResult(Activity.RESULT_OK);
            }
        }).show(getChildFragmentManager(), "SendVerifyCodeDialogFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of orderList indexes. Example: position 3 opens index 2,
        // and position 0 gives -1, which is ignored.
        int pos = position - 1;
        if (pos >= 0 && pos <= orderList.size() - 1) {
            OrderListRsp.OrderItem orderItem = orderList.get(pos);
            if(orderItem.order != null){
                String orderId = orderItem.order.orderId;
                int orderStatus = orderItem.order.status;
                String metaData = ActionExtrasUtil.getMeta("ownerId", 
                                                           orderItem.owner != null ? orderItem.owner.ownerId : 0L, 
                                                           "orderId", orderId, 
                                                           "orderStatus", OrderStatus.valueOf(orderStatus).name());
                // The statistics key depends on mode: current orders in delivery log
                // CLICK_DELIVERING, other current orders log GOTO_NEXT_STEP, and history orders
                // log GOTO_ORDER_DETAIL.
                if(isCurrentOrder) {
                    if (orderStatus == OrderStatus.Way_In_Deliver.intValue()) {
                        addAction(OrderAction.CurrentOrder.CLICK_DELIVERING, null, metaData);
                    }
                    else {
                        addAction(OrderAction.CurrentOrder.GOTO_NEXT_STEP, null, metaData);
                    }
                }
                else {
                    addAction(OrderAction.HistoryOrder.GOTO_ORDER_DETAIL, null, metaData);
                }
                // Remembered so that an OK result from the detail screen updates this row.
                currentPosition = pos;
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("isFromCurrentOrder", isCurrentOrder);
                startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        getOrderList(true);
    }

    @Override
    public void onLoadMore(int id) {
        // Load-more passes false, so getOrderList sends the last item's orderId as the bound and
        // appends.
        getOrderList(false);
    }

    /**
     * Runs after both success and failure so neither indicator stays spinning; the refresh time
     * label is then updated.
     */
    private void loadFinish() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the detail request changes anything. The row is marked Arrive
        // locally, without fetching again.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ORDER_DETAIL) {
            LogUtil.d("onActivityResult", "delivered");
            setOrderStatusToArrive(currentPosition);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Positions outside the current list are ignored. The adapter is notified even when the item's
     * order is null.
     */
    private void setOrderStatusToArrive(int position) {
        if (orderList != null && position >= 0 && position < orderList.size()) {
            OrderListRsp.OrderItem orderItem = orderList.get(position);
            if (orderItem.order != null) {
                orderItem.order.status = OrderStatus.Arrive.intValue();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFastScroll() {
        // A fast scroll shows the scroll-to-top button, and reaching the top hides it again in
        // onScrollToTop.
        clickToScrollTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToTop() {
        clickToScrollTopView.setVisibility(View.GONE);
    }

    /**
     * Clears the rows at once, so the empty list shows until the reload arrives, whereas onRefresh
     * keeps the old rows until success. The null check skips calls made before onCreateView has
     * built the adapter.
     */
    public void switchRefreshList(){
        if(mAdapter != null && orderList != null) {
            orderList.clear();
            mAdapter.notifyDataSetChanged();
            getOrderList(true);
        }
    }
}
