/*
 * Shows the driver's orders in a pull-to-refresh XListView, loading pages through
 * MobileApi.orderList and appending them to orderList, the list that OrderListAdapter reads. A
 * refresh clears the list and reloads from the top; a load-more sends the last loaded order id so
 * the next page follows it. Row buttons call back into onClick with the row index in the view tag,
 * which leads to calling the owner (behind an auth check for unconfirmed orders), opening a
 * transfer screen, or reporting delivery. Tapping a row opens OrderDetailActivity for a result,
 * and a successful delivery call or an OK result from that screen marks the affected row as Arrive
 * locally.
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
 * Acts as its own listener for the scroll-to-top view, row taps, pull refresh and load-more,
 * fast-scroll state and the adapter's row buttons, so all user input ends up in the methods below.
 */
public class HistoryOrderFragment extends BaseDialFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener,
        XListView.OnFastScrollStateChangeListener {
    private static final String TAG = "OrderFragment";
    /**
     * Matched in onActivityResult so that only results from the order detail screen change a row's
     * status.
     */
    private static final int REQUEST_CODE_ORDER_DETAIL = 3234;


    private View view;
    private View clickToScrollTopView;
    private XListView listView;
    private OrderListAdapter mAdapter;
    private View emptyView;
    /**
     * The adapter is built on this same list object, and the shown code only clears it or appends
     * to it and never reassigns it, so every change shows once notifyDataSetChanged is called.
     */
    private List<OrderListRsp.OrderItem> orderList = new ArrayList<OrderListRsp.OrderItem>();
    /**
     * 点击的行序号
     */
    private int currentPosition;
    private DialModel dialModel;
    /**
     * Chooses the flag sent with the list request, the action names from the add*Action methods
     * and the extra analytics in onClick and onItemClick.
     */
    private boolean isCurrentOrder = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_curr, null);
        emptyView = view.findViewById(R.id.empty);
        clickToScrollTopView = view.findViewById(R.id.click_toTop);
        clickToScrollTopView.setOnClickListener(this);
        listView = (XListView) view.findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        // The id handed back to onRefresh and onLoadMore is not read by either of them.
        listView.setXListViewListener(this, 333);
        listView.setOnItemClickListener(this);
        // Passing this as the listener sends the adapter's row buttons to onClick, which reads the
        // row index from each button's tag.
        mAdapter = new OrderListAdapter(mContext, orderList, this);
        listView.setAdapter(mAdapter);
        listView.setOnFastScrollStateChangeListener(this);
        dialModel = new DialModel(getActivity());
        // Loads the first page with refresh set, so any rows still held in orderList from an
        // earlier view are cleared when the reply arrives.
        getOrderList(true);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e(TAG, "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);
    }

    private void getOrderList(final boolean refresh) {
        String boundOrderId = null;
        // Only load-more uses a bound. With three loaded orders whose ids are A, B and C,
        // boundOrderId becomes C. A refresh or an empty list sends null and starts from the top.
        if (!refresh && orderList.size() > 0 && orderList.get(orderList.size() - 1).order != null) {
            boundOrderId = orderList.get(orderList.size() - 1).order.orderId;
        }
        MobileApi.orderList(mContext, boundOrderId, isCurrentOrder, new JsonHttpResponseHandler4RLParent<OrderListRsp>(mContext, false, listView) {
            @Override
            public void onSuccess(String responseString, OrderListRsp bean) {
                // Replies that arrive while the fragment is not visible are dropped, and the list
                // stays as it was.
                if (isVisible()) {
                    if (!isResultOK(bean)) {
                        return;
                    }
                    if (bean.data != null && bean.data.list != null) {
                        // An empty page on top of existing rows means paging has reached the end.
                        // An empty page on an empty list falls through to the empty view in
                        // setViews instead.
                        if (bean.data.list.size() == 0 && !orderList.isEmpty()) {
                            ToastView.makeText(mContext, R.string.tip_no_more_orders, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    // The list is cleared only after a good reply, so the old rows stay on screen
                    // while the refresh request is in flight.
                    if(refresh) {
                        orderList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    setViews(bean.data != null ? bean.data.list : null);
                }
            }


            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // Called from both onFailure and onFinish, so the pull spinners stop whatever the
                // outcome.
                loadFinish();
            }

            @Override
            protected void onClickRetry() {
                // The handler's retry action always reloads from the top rather than repeating a
                // load-more.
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
     * A null or empty page adds nothing but still updates the empty state, so a refresh that
     * returns no orders shows the no-orders view.
     */
    private void setViews(List<OrderListRsp.OrderItem> newList) {
        if (newList != null) {
            if (!newList.isEmpty()) {
                LogUtil.i(TAG, "isCurrentOrder = " + isCurrentOrder);
                orderList.addAll(newList);


                mAdapter.notifyDataSetChanged();
            }
        }
        if (orderList.isEmpty()) {
            listView.setVisibility(View.GONE);
            ((TextView) emptyView.findViewById(R.id.tv_no_data_tip)).setText(R.string.no_orders);
            Button go = (Button) emptyView.findViewById(R.id.btn_go);
            // The go button in the empty view stays hidden for this list.
            go.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_toTop:
                clickToScrollTopView.setVisibility(View.GONE);
                listView.smoothScrollToPosition(0);
                break;
            case R.id.btn_call:

                // The tag holds an orderList index, used as it is. onItemClick instead shifts its
                // position by one.
                int position = (Integer) v.getTag();
                if (orderList != null && position >= 0 && position < orderList.size()) {
                    OrderListRsp.OrderItem orderItem = orderList.get(position);
                    if (orderItem != null && orderItem.order != null) {
                        String orderId = orderItem.order.orderId;
                        String phoneNum = "";
                        if (orderItem.owner != null) {
                            phoneNum = orderItem.owner.ownerPhone;
                        }
                        // Unconfirmed orders need an auth check before the call, so they go
                        // through dialNotConfirm. Other orders call the owner directly when owner
                        // data exists.
                        if (orderItem.order.status == OrderStatus.Not_Confirm.intValue()) {
                            dialNotConfirm(orderItem);
                        } else if (orderItem.owner != null) {
                            // The analytics action names must be set on dialModel before callOwner
                            // so the call is logged under the current or history list.
                            dialModel.setDailData(getClass().getSimpleName(),addDialAction(),
                                    addMobileCallAction(), addFreeCallAction(),
                                    addDialActionAfterConnect());
                            dialModel.callOwner(phoneNum, orderId, orderItem != null && orderItem.owner != null ? orderItem.owner.ownerId : 0L);
                        }

                    }
                }
                break;
            case R.id.btn_go:
                MainActivity.showFragment(mContext, 5, -1);
                break;
            case R.id.btn_transfer:
                int position2 = (Integer) v.getTag();
                if (orderList != null && position2 >= 0 && position2 < orderList.size()) {
                    OrderListRsp.OrderItem orderItem = orderList.get(position2);
                    if (orderItem != null && orderItem.order != null) {
                        // Unconfirmed orders cannot be transferred and only show a tip. Other
                        // orders open TransferActivity for a result with the owner's name, phone
                        // and id as a string.
                        if (orderItem.order.status == OrderStatus.Not_Confirm.intValue()) {
                            Toast.makeText(mContext, R.string.transfer_to_owner_no_rob, Toast.LENGTH_LONG).show();
                        } else if (orderItem.owner != null) {
                            TransferActivity.startTransferForResult(this, orderItem.owner.ownerName, orderItem.owner.ownerPhone,
                                    "" + orderItem.owner.ownerId,0);
                        }
                    }
                }
                break;
            case R.id.btn_confirm_getCargo:
                int position3 = (Integer) v.getTag();
                if (orderList != null && position3 >= 0 && position3 < orderList.size()) {
                    OrderListRsp.OrderItem orderItem = orderList.get(position3);
                    if (orderItem != null && orderItem.order != null) {
                        String orderId = orderItem.order.orderId;
                        if(isCurrentOrder) {
                            String meataData = ActionExtrasUtil.getMetaDriverString(orderItem.owner != null ? Long.valueOf(orderItem.owner.ownerId) : "", orderItem.order.orderId);
                            // 【当前运单】点击确认到达
                            addAction(OrderAction.CurrentOrder.CLICK_DELIVERED, null, meataData);
                        }
                        // Delivery can be reported only after pickup. Unconfirmed or
                        // not-yet-picked-up orders show a tip, and any other status sends the
                        // delivered request.
                        if (orderItem.order.status == OrderStatus.Not_Confirm.intValue() || orderItem.order.status == OrderStatus.Not_Pickup.intValue()) {
                            Toast.makeText(mContext, R.string.delivery_tip, Toast.LENGTH_LONG).show();
                        } else {
                            delivered(orderId, position3);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Asks the server for remaining free-call minutes. A non-negative count opens the free-call
     * dialog for toPhone, while a failed result, missing data or a negative count shows a toast.
     */
    private void getFreeCallMin(final String toPhone) {
        CommonRequest.getFreeCallMin(mContext, new JsonHttpResponseHandler<RemainMinBean>(mContext, true) {
            @Override
            protected void onSuccess(String responseString, RemainMinBean bean) {
                super.onSuccess(responseString, bean);
                if (isResultOK(bean) && bean.data != null && bean.data.remain >= 0) {
                    DialogUtil.showFreeCallDialog(mContext, bean.data.remain, toPhone, null, null, null);
                } else {
                    ToastView.makeText(mContext, R.string.free_call_loji_phone_call_remain_min_zero, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Fetches the driver's auth summary first. If the driver licence or the car is authed (either
     * flag equals 1), the owner is called just as in onClick. Otherwise a dialog offers authing or
     * notifying the owner by SMS. Nothing happens if the fragment is no longer visible.
     */
    private void dialNotConfirm(final OrderListRsp.OrderItem orderItem) {
        MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {
            @Override
            public void onSuccess(String responseString, AuthInfoMiniRsp bean) {
                LogUtil.d(TAG, "dialNotConfirm authInfoMini onSuccess");
                if (isVisible()) {
                    if (isResultOK(bean) && bean.data != null) {
                        if (bean.data.driverLicenseAuth == 1 || bean.data.carAuth == 1) {
                            if (orderItem != null && orderItem.owner != null && !isDetached()) {
                                String phoneNum = orderItem.owner.ownerPhone;
                                dialModel.setDailData(getClass().getSimpleName(),addDialAction(),addMobileCallAction(), addFreeCallAction(),
                                        addDialActionAfterConnect());
                                // Falls back to order id "0" and owner id 0 when the order or
                                // owner is missing.
                                dialModel.callOwner(phoneNum, orderItem != null && orderItem.order != null ? orderItem.order.orderId : "0", orderItem != null && orderItem.owner != null ? orderItem.owner.ownerId : 0L);
                            }
                        } else {
                            showToAuthDialog(orderItem.order != null ? orderItem.order.orderId : null);
                        }
                    }
                }
            }
        });
    }
    /**
     * Each of these four methods picks the current-order or history-order action name from
     * isCurrentOrder, and dialModel uses them to log the dial, mobile-call, free-call and
     * connected steps.
     */
    public String addDialAction() {
        return isCurrentOrder? OrderAction.CurrentOrder.PHONE_BUTTON_CLICK : OrderAction.HistoryOrder.PHONE_BUTTON_CLICK;
    }

    public String addMobileCallAction() {
        return isCurrentOrder? OrderAction.CurrentOrder.PhoneType.MAKE_MOBILE_CALL: OrderAction.HistoryOrder.PhoneType.MAKE_MOBILE_CALL;

    }


    public String addFreeCallAction() {
        return isCurrentOrder?OrderAction.CurrentOrder.PhoneType.MAKE_FREE_CALL:OrderAction.HistoryOrder.PhoneType.MAKE_FREE_CALL;
    }


    public String addDialActionAfterConnect() {
        return isCurrentOrder?OrderAction.CurrentOrder.PhoneType.MAKE_MOBILE_CALL_CONNECT:OrderAction.HistoryOrder.PhoneType.MAKE_MOBILE_CALL_CONNECT;
    }


    /**
     * The positive button opens AuthActivity. The negative button sends the owner an SMS for this
     * order instead of calling.
     */
    private void showToAuthDialog(final String orderId) {
        new CommonDialog(mContext)
                .setDisplay(null, getString(R.string.tip_auth_to_call), getString(R.string.sms_owner_to_choose_me),
                        getString(R.string.to_auth)
                ).setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                mContext.startActivity(new Intent(mContext, AuthActivity.class));
            }

            @Override
            public void onNegativeButtonClick() {
                notifyOwnerBySms(orderId);
            }
        }).show();
    }

    /**
     * A null or empty order id sends no request. On success the server's message is shown as a
     * toast.
     */
    public void notifyOwnerBySms(final String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            MobileApi.notifyOwnerBySms(mContext, orderId, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
                @Override
                public void onSuccess(String responseString, BaseResponse bean) {
                    if (isVisible()) {
                        if (isResultOK(bean)) {
                            Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Marks the order delivered on the server. Only after an OK reply does it flip the row at
     * position to Arrive, so a failed call leaves the row unchanged.
     */
    public void delivered(final String orderId, final int position) {
        MobileApi.delivered(mContext, orderId, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            public void onSuccess(String responseString, BaseResponse baseResponse) {
                if (isVisible()) {
                    if (isResultOK(baseResponse)) {
                        Toast.makeText(mContext, baseResponse.message, Toast.LENGTH_SHORT).show();
                        setOrderStatusToArrive(position);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list's positions run one ahead of orderList. A tap at position 3 reads
        // orderList.get(2), and a tap at position 0 is ignored.
        int i = position - 1;
        if (i >= 0 && i <= orderList.size() - 1) {
            OrderListRsp.OrderItem orderItem = orderList.get(i);
            if (orderItem.order != null) {
                String orderId = orderItem.order.orderId;
                int orderStatus = orderItem.order.status;
                //埋点
                String meta = ActionExtrasUtil.getMeta("ownerId", orderItem.owner!=null? orderItem.owner.ownerId : 0L, "orderId", orderId,
                        "orderStatus", OrderStatus.valueOf(orderStatus).name());
                if (isCurrentOrder) {
                    if (orderStatus == OrderStatus.Way_In_Deliver.intValue()) {
                        addAction(OrderAction.CurrentOrder.CLICK_DELIVERING, null, meta);
                    } else {
                        addAction(OrderAction.CurrentOrder.GOTO_NEXT_STEP, null, meta);
                    }
                } else {
                    addAction(OrderAction.HistoryOrder.GOTO_ORDER_DETAIL, null, meta);
                }
                // Saved before the detail screen opens, because onActivityResult uses this index
                // to know which row to update.
                this.currentPosition = i;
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
        getOrderList(false);
    }

    /**
     * Stops both the refresh and load-more indicators, since the same handler serves both, and
     * records the refresh time.
     */
    private void loadFinish() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the detail screen is taken to mean the order was delivered, so the row
        // tapped last in onItemClick is set to Arrive.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ORDER_DETAIL) {
            LogUtil.d("onActivityResult", "delivered");
            setOrderStatusToArrive(currentPosition);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Changes only local data: the item's status becomes Arrive and the adapter redraws.
     * Out-of-range positions are ignored.
     */
    private void setOrderStatusToArrive(int position) {
        if (orderList != null && position >= 0 && position < orderList.size()) {
            OrderListRsp.OrderItem orderItem = orderList.get(position);
            // An item without an order keeps its status, but the adapter is still notified.
            if (orderItem.order != null)
                orderItem.order.status = OrderStatus.Arrive.intValue();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A fast scroll shows the scroll-to-top view. Tapping it, or reaching the top, hides it again.
     */
    @Override
    public void onFastScroll() {
        clickToScrollTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToTop() {
        clickToScrollTopView.setVisibility(View.GONE);
    }

    /**
     * Clears the list at once and then reloads from the top. The null checks let it be called
     * before onCreateView has built the adapter.
     */
    public void switchRefreshList() {
        if (mAdapter != null && orderList != null) {
            orderList.clear();
            mAdapter.notifyDataSetChanged();
            getOrderList(true);

        }
    }

}
