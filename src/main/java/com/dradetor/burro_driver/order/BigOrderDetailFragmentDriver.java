/*
 * Shows one freight order's details to a driver inside a pull-to-refresh list whose only row is a
 * layout inflated up front. On creation the fragment registers with EventBus and either asks for
 * location permission or starts locating. It then binds fields from that row and, if an order id
 * came in the arguments, fetches the order once the list has laid out. getOrderDetail keeps the
 * response in mOrderInfo and initData paints the timeline, contacts, buttons and title from it;
 * pulls, retries, returning activities and successful status changes all go back through
 * getOrderDetail. Taps from the row and from the popup menu all reach one onClick, which dials,
 * opens other screens, uploads location or advances the order.
 */
package com.dradetor.burro_driver.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ExceptionListActivity;
import com.dradetor.burro_driver.activity.ReportExceptionActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.burro_driver.bean.SendLocRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.model.LocationModel;
import com.dradetor.burro_driver.util.Mission;
import com.dradetor.framework.activity.ImageViewActivity;
import com.dradetor.framework.activity.UploadSignImgActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.OrderInfoRsp;
import com.dradetor.framework.constant.OrderStatus;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.fragment.SendVerifyCodeDialogFragment;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.CommonUrls;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.RadarUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.TitleBarView;
import com.external.maxwin.view.XListView;

import de.greenrobot.event.EventBus;

/**
 * Acts as the list's refresh listener and as the click listener for every view it wires.
 * mOrderInfo stays null until the first accepted detail response, and the onClick paths that read
 * it check for null first.
 */
public class BigOrderDetailFragmentDriver extends BaseFragment implements ResponseListener, XListView.IXListViewListener {
    /**
     * Argument key that getIntance writes and onCreateView reads to find which order to load.
     */
    public static final String ORDER_ID = "OrderDetailFragment_order_id";
    private TextView mTextViewCargoPushTime; // 货主发单时间
    private TextView mTextViewBrokerTime;//  配货商承接运单时间
    private TextView mTextViewCheckOk; // 客服已审核时间
    private TextView mTextViewSettlementProof; // 结算凭证文案
    private TextView mTextViewProofDetail; // 凭证详情文案
    /**
     * The point images for the confirm-arrive and get-cargo steps; both are handed together to
     * RadarUtil to start or stop the radar animation.
     */
    private ImageView mConfirmArrivePointIV;
    private ImageView mConfirmGetCargoPointIV;
    /**
     * Last accepted detail response. initData and the click handlers read it; only getOrderDetail
     * replaces it.
     */
    private OrderInfoRsp mOrderInfo;
    private TitleBarView mTitleBar;
    private View mMainView;
    private ImageView mCallBtnCargo;
    private ImageView mCallBtnBroker;
    private TextView mNameCargo;
    private TextView mTextViewConfirmBroker;
    private ImageView mIsBigCustomImageView;
    private TextView mTextViewCompanyCargo;
    private String orderId;
    /**
     * Pull-refresh list holding the single detail row supplied by MyAdapter.
     */
    private XListView xListView;
    private Button locationBtn;
    private LinearLayout mCheckExceptionLayout;
    private ImageView mImageViewOk;
    /**
     * Popup menu built on first use and then reused, so the items inside it are configured only
     * once.
     */
    private PopupWindow mSortTypeWindow;

    /**
     * Loading and unloading contact fields, bound in initXListViewDetail and filled at the end of
     * initData.
     */
    private TextView addCargoName;
    private TextView addCargoPhone;
    private TextView addCargoOtherPhone;
    private TextView addCargoTime;
    private TextView addCargoAddress;
    private TextView arrivalCargoName;
    private TextView arrivalCargoPhone;
    private TextView xiehuoBeiyongPhone;
    private TextView tvXiehuoAddress;

    /**
     * Inflates the screen, wires the list and title bar, and schedules the first load. The row's
     * fields must be bound before any response can call initData.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. The empty onEventMainThread(String) gives
        // EventBus a handler method to find on this class.
        EventBus.getDefault().register(this);
        // Runs before inflation because it only needs the host activity, which is already attached
        // when onCreateView is called.
        requestLocation();
        View view = inflater.inflate(R.layout.fragment_order_detail_driver_pull, container, false);
        mTitleBar = (TitleBarView) view.findViewById(R.id.layout_title_bar);
        mTitleBar.setBackVisiable(true);
        mTitleBar.setTitle(R.string.order_status_detail_title);
        mImageViewOk = (ImageView) view.findViewById(R.id.iv_menu_talk_upload_exception);
        mImageViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopSelectWindow();
            }
        });
        mMainView = view.findViewById(R.id.layout_main);
        xListView = (XListView) view.findViewById(R.id.xlistview_orderDetail);
        // Pull-to-refresh only, with no load-more. The id 0 passed here comes back to onRefresh,
        // which ignores it.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this, 0);
        // Inflated without a parent because the list attaches it later, through MyAdapter.getView.
        View item = inflater.inflate(R.layout.big_item_order_detail_driver, null);
        xListView.setAdapter(new MyAdapter(item));
        // Binds fields directly from the detached row. Because MyAdapter always returns this same
        // view, those references stay the ones shown on screen.
        initXListViewDetail(item);
        Bundle arg = getArguments();
        // With no arguments or an empty id, no request is made and the row keeps its layout
        // defaults.
        if (arg != null) {
            orderId = arg.getString(ORDER_ID);
            if (!TextUtils.isEmpty(orderId)) {
                // 详情的控件在列表唯一的一行里，列表首次布局后才在界面中
                xListView.post(new Runnable() {
                    @Override
                    public void run() {
                        getOrderDetail(orderId);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Toggles the popup under the title bar's menu icon: if it is showing, a tap closes it;
     * otherwise it is built if needed and then shown.
     */
    private void showPopSelectWindow() {
        if (mSortTypeWindow != null && mSortTypeWindow.isShowing()) {
            mSortTypeWindow.dismiss();
        } else {
            // Built once, so the visibility of the exception item reflects the order status at the
            // moment of the first tap.
            if (mSortTypeWindow == null) {
                View contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.pop_menu_list, null);
                TextView exception = (TextView) contentView
                        .findViewById(R.id.exception_report);
                // Both menu items send their taps to this fragment's onClick, under the ids
                // exception_report and four_interact.
                exception.setOnClickListener(this);
                TextView talkView = (TextView) contentView.findViewById(R.id.four_interact);
                talkView.setOnClickListener(this);

                // The exception report entry is offered only while the order is Not_Pickup or
                // Way_In_Deliver.
                if (mOrderInfo.data.order.status == OrderStatus.Not_Pickup.intValue() || mOrderInfo.data.order.status == OrderStatus.Way_In_Deliver.intValue()) {
                    exception.setVisibility(View.VISIBLE);
                } else {
                    exception.setVisibility(View.GONE);
                }
                // Fixed width of 109dp converted to pixels; the height follows the content.
                mSortTypeWindow = new PopupWindow(contentView,
                        DisplayUtil.dip2px(mContext, 109),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A focusable window with a background drawable takes the back key and closes on
                // outside touches.
                mSortTypeWindow.setFocusable(true);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.alpha_bg));
                mSortTypeWindow.setBackgroundDrawable(bitmapDrawable);

            }
            // Drops the menu 20dp to the left and 5.5dp up from the menu icon, so it sits against
            // the icon's lower edge.
            mSortTypeWindow.showAsDropDown(mImageViewOk, -DisplayUtil.dip2px(
                            mContext, 20),
                    -DisplayUtil.dip2px(mContext, 5.5f)
            );
        }
    }

    /**
     * Looks up and wires every field of the detail row in one pass. It must run before initData,
     * which writes into these fields.
     */
    private void initXListViewDetail(View view) {
        initCargoInfo(view);
        initDriverInfo(view);
        mCheckExceptionLayout = (LinearLayout) view.findViewById(R.id.ll_check_exception);
        mCheckExceptionLayout.setOnClickListener(this);
        locationBtn = (Button) view.findViewById(R.id.btn_location);
        locationBtn.setOnClickListener(this);
        mTextViewSettlementProof = (TextView) view.findViewById(R.id.tv_settlement_proof_content);
        mTextViewProofDetail = (TextView) view.findViewById(R.id.tv_proof_detail_content);
        mConfirmArrivePointIV = (ImageView) view.findViewById(R.id.order_status_6);
        mConfirmGetCargoPointIV = (ImageView) view.findViewById(R.id.order_status_5);
        mTextViewCargoPushTime = (TextView) view.findViewById(R.id.tv_order_status_99_time);
        mTextViewCheckOk = (TextView) view.findViewById(R.id.tv_order_status_0_time);
        mTextViewBrokerTime = (TextView) view.findViewById(R.id.tv_order_status_1_time);
        mTextViewConfirmBroker = (TextView) view.findViewById(R.id.tv_broker_Confirm_offer_label);
        addCargoName = (TextView) view.findViewById(R.id.add_cargo_name);
        addCargoPhone = (TextView) view.findViewById(R.id.add_cargo_phone);
        addCargoOtherPhone = (TextView) view.findViewById(R.id.add_cargo_other_phone);
        addCargoTime = (TextView) view.findViewById(R.id.add_cargo_time);
        addCargoAddress = (TextView) view.findViewById(R.id.add_cargo_address);
        arrivalCargoName = (TextView) view.findViewById(R.id.arrival_cargo_name);
        arrivalCargoPhone = (TextView) view.findViewById(R.id.arrival_cargo_phone);
        xiehuoBeiyongPhone = (TextView) view.findViewById(R.id.xiehuo_beiyong_phone);
        tvXiehuoAddress = (TextView) view.findViewById(R.id.tv_xiehuo_address);
    }

    /**
     * Only the broker call button is bound here. Its tap dials brokerInfo.brokerPhone.
     */
    private void initDriverInfo(View view) {
        mCallBtnBroker = (ImageView) view.findViewById(R.id.iv_call_broker);
        mCallBtnBroker.setOnClickListener(this);
    }

    /**
     * Binds the shipper name, company, big-customer icon and call button that initCargoData fills
     * in.
     */
    private void initCargoInfo(View view) {
        mNameCargo = (TextView) view.findViewById(R.id.tv_name_cargo);
        mIsBigCustomImageView = (ImageView) view.findViewById(R.id.iv_name_cargo_icon);
        mTextViewCompanyCargo = (TextView) view.findViewById(R.id.tv_orderDetail_ownerInfo_company_cargo);
        mCallBtnCargo = (ImageView) view.findViewById(R.id.iv_call_cargo);
        mCallBtnCargo.setOnClickListener(this);

    }

    /**
     * Loads the order and renders it. onSuccess keeps and renders the bean only when isResultOK
     * accepts it. onClickRetry sends the same request again. onFinish stops the list's refresh
     * indicator, so a pull gesture ends even when the response is rejected.
     */
    private void getOrderDetail(final String orderId) {
        CommonRequest.getOrderDetailTrack(mContext, orderId, new JsonHttpResponseHandler4RLParent<OrderInfoRsp>(mContext, false, mMainView) {
            @Override
            protected void onSuccess(String json, OrderInfoRsp bean) {
                super.onSuccess(json, bean);
                if (isResultOK(bean)) {
                    // Stored before rendering because setRoleInfo and the second half of initData
                    // read the field rather than the parameter.
                    mOrderInfo = bean;
                    initData(mOrderInfo);
                }
            }

            @Override
            protected void onClickRetry() {
                getOrderDetail(orderId);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                xListView.stopRefresh();
            }
        });
    }

    /**
     * Fills the row from a response. When called from getOrderDetail, orderInfo and mOrderInfo are
     * the same object. Nothing is cleared first, so a value that turns zero or empty on a refresh
     * leaves the previous text in place.
     */
    public void initData(OrderInfoRsp orderInfo) {
        // Runs before the order null check because setRoleInfo makes its own checks on mOrderInfo.
        setRoleInfo();
        if (orderInfo.data != null && orderInfo.data.order != null) {
            Order order = orderInfo.data.order;
            Resources res = getResources();
            LogUtil.i("************* order = " + order.toString());
            // A timestamp of 0 means the step has not happened yet, so its label is left
            // unchanged.
            if (order.createTime != 0)
                mTextViewCargoPushTime.setText(TimeUtil.getDateTimeDetail(order.createTime)); // 货主下单时间.
            if (order.checkTime != 0)
                mTextViewCheckOk.setText(TimeUtil.getDateTimeDetail(order.checkTime));
            if (order.brokerOfferTime != 0) {
                // Same id as mTextViewBrokerTime, looked up again through mMainView.
                TextView robTime = (TextView) mMainView.findViewById(R.id.tv_order_status_1_time);
                robTime.setText(TimeUtil.getDateTimeDetail(order.brokerOfferTime));
            }
            if (order.brokerConfirmTime != 0) {
                TextView brokerConfirmTime = (TextView) mMainView.findViewById(R.id.tv_order_status_2_time);
                brokerConfirmTime.setText(TimeUtil.getDateTimeDetail(order.brokerConfirmTime));
            }
            if (order.driverOfferTime != 0) {
                TextView driverOfferTime = (TextView) mMainView.findViewById(R.id.tv_order_status_3_time);
                driverOfferTime.setText(TimeUtil.getDateTimeDetail(order.driverOfferTime));
            }
            // The load-place row is made visible only when an address exists, and nothing hides it
            // again.
            if (!TextUtils.isEmpty(order.detailStartAddress)) {
                mMainView.findViewById(R.id.tv_order_status_5_load_place_info).setVisibility(View.VISIBLE);
                TextView loadAddress = (TextView) mMainView.findViewById(R.id.tv_load_cargo);
                loadAddress.setText(order.detailStartAddress);
            }
            if (!TextUtils.isEmpty(order.startContactPhone)) {
                mMainView.findViewById(R.id.tv_order_status_5_phone_info).setVisibility(View.VISIBLE);
                TextView loadAddressPhone = (TextView) mMainView.findViewById(R.id.tv_load_cargo_phone);
                loadAddressPhone.setText(order.startContactPhone);
                // The phone text views send their taps to onClick, which dials the text they
                // display.
                loadAddressPhone.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(order.detailEndAddress)) {
                mMainView.findViewById(R.id.tv_order_status_6_unload_place_info).setVisibility(View.VISIBLE);
                TextView unloadAddress = (TextView) mMainView.findViewById(R.id.tv_unload_cargo);
                unloadAddress.setText(order.detailEndAddress);
            }
            if (orderInfo.data.brokerInfo != null && !TextUtils.isEmpty(orderInfo.data.brokerInfo.brokerName)) {
                // The broker label keeps its layout text unless a broker name is present.
                mTextViewConfirmBroker.setText("承运商:" + orderInfo.data.brokerInfo.brokerName);
            }
            if (!TextUtils.isEmpty(order.endContactPhone)) {
                mMainView.findViewById(R.id.tv_order_status_6_phone_info).setVisibility(View.VISIBLE);
                TextView unloadAddressPhone = (TextView) mMainView.findViewById(R.id.tv_unload_cargo_phone);
                unloadAddressPhone.setText(order.endContactPhone);
                unloadAddressPhone.setOnClickListener(this);
            }
            if (order.signTime != 0) {
                TextView signTime = (TextView) mMainView.findViewById(R.id.tv_order_status_7_time);
                signTime.setText(TimeUtil.getDateTimeDetail(order.signTime));
            }
            // The title bar's OK icon, which opens the popup menu, is shown only in the two states
            // where the order is still active.
            if (order.status == OrderStatus.Not_Pickup.intValue() || order.status == OrderStatus.Way_In_Deliver.intValue()) {
                mTitleBar.setOKVisiable(true);
            } else {
                mTitleBar.setOKVisiable(false);
            }

            // For a cancelled order, the timeline is drawn from the status saved at cancellation.
            // For example, an order cancelled while Way_In_Deliver is painted by the
            // Way_In_Deliver branch, and the title is overwritten after the branches.
            int orderStatus = orderInfo.data.order.status;
            if (orderInfo.data.order.status == OrderStatus.Canceled.intValue() && orderInfo.data.orderCancel != null) {
                orderStatus = orderInfo.data.orderCancel.orderStatus;
            }
            // Not_Pickup branch: the timeline marks steps 2 and 3 as done with red lines, check
            // icons and dark labels.
            if (orderStatus == OrderStatus.Not_Pickup.intValue()) {
                mMainView.findViewById(R.id.order_status_2_line).setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_2).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                mMainView.findViewById(R.id.order_status_3_line).setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_3).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                ((TextView) mMainView.findViewById(R.id.tv_order_status_2)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_3)).setTextColor(res.getColor(R.color.black_33));
                // Cancelled orders still get the timeline colours but not the title, location
                // button or action button.
                if (orderInfo.data.order.status != OrderStatus.Canceled.intValue()) {
                    mTitleBar.setTitle(R.string.order_status_no_pick_up);
                    locationBtn.setVisibility(View.VISIBLE);
                    mMainView.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);
                    Button mButtonOperateOrder = (Button) mMainView.findViewById(R.id.btn_order_operation);
                    // Here the operation button means confirm transfer; onClick sends it to
                    // orderOperation with the current status.
                    mButtonOperateOrder.setText(R.string.confirm_transfer);
                    mButtonOperateOrder.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
                    mButtonOperateOrder.setTextColor(getResources().getColor(R.color.white_to_grey_selector));
                    mButtonOperateOrder.setOnClickListener(this);
                    mMainView.findViewById(R.id.btn_confirm_arrive).setVisibility(View.GONE);
                }
                // 闪烁雷达动画.
                RadarUtil.replacePointToRadarImage(new View[]{mConfirmGetCargoPointIV, mConfirmArrivePointIV}, 0);

            } else if (orderStatus == OrderStatus.Way_In_Deliver.intValue()) {
                // Way_In_Deliver branch: steps 2, 3 and 5 are marked done, and both the operation
                // and confirm-arrive buttons are shown.
                mMainView.findViewById(R.id.order_status_2_line).setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_2).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                mMainView.findViewById(R.id.order_status_3_line).setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_3).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                View line5 = mMainView.findViewById(R.id.order_status_5_line);
                line5.setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_5).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                ((TextView) mMainView.findViewById(R.id.tv_order_status_2)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_3)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_5)).setTextColor(res.getColor(R.color.black_33));
                mMainView.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);
                Button operation = (Button) mMainView.findViewById(R.id.btn_order_operation);

                Button confirmArrive = (Button) mMainView.findViewById(R.id.btn_confirm_arrive);
                // When signed-receipt images exist, the operation button opens them for viewing
                // and confirm arrive is enabled through its tag.
                if (orderInfo != null && orderInfo.data != null && orderInfo.data.signReceipt != null && orderInfo.data.signReceipt.imgs300 != null && orderInfo.data.signReceipt.imgs300.size() > 0) {
                    operation.setText(R.string.check_sign_img);
                    confirmArrive.setTag(true); // 有图片可以点确认送达
                    confirmArrive.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
                } else {
                    operation.setText(R.string.upload_sign_img);
                    // With no images, the receipt flag decides. If openReceiptValue is true, the
                    // button is grey and its tag is false, so a tap shows sign_error. If it is
                    // false, the button is red and the tag is true, so a tap goes on to delivered.
                    if (orderInfo.data.order.openReceiptValue) {
                        confirmArrive.setBackgroundResource(R.drawable.btn_disable_grey_bg);
                    } else {
                        confirmArrive.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
                    }
                    confirmArrive.setTag(!orderInfo.data.order.openReceiptValue); // 开启回单，有图片才能点确认送达，否则，可以都点确认送达
                }
                // Both buttons are rewired on every render; onClick tells them apart by id and
                // reads the arrive button's Boolean tag.
                operation.setOnClickListener(this);
                confirmArrive.setOnClickListener(this);

                confirmArrive.setVisibility(View.VISIBLE);
                operation.setVisibility(View.VISIBLE);

                // In this state the operation button gets a black-bordered style, while confirm
                // arrive keeps the red style set above.
                operation.setBackgroundResource(R.drawable.btn_black33_border_corners_selector);
                operation.setTextColor(getResources().getColor(R.color.black_33));
                mTitleBar.setTitle(R.string.order_status_delivering);
                locationBtn.setVisibility(View.VISIBLE);
                // 闪烁雷达动画.
                RadarUtil.replacePointToRadarImage(new View[]{mConfirmGetCargoPointIV, mConfirmArrivePointIV}, 1);

            } else if (orderStatus == OrderStatus.Arrive.intValue()) {

                // Arrive branch: steps 2, 3, 5 and 6 are marked done, only the operation button
                // remains, and the radar animation is stopped if present.
                mMainView.findViewById(R.id.order_status_2_line).setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_2).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                mMainView.findViewById(R.id.order_status_3_line).setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_3).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                View line5 = mMainView.findViewById(R.id.order_status_5_line);
                line5.setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_5).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                View line6 = mMainView.findViewById(R.id.order_status_6_line);
                line6.setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_6).setBackgroundResource(R.drawable.ic_order_detail_status_ok);

                ((TextView) mMainView.findViewById(R.id.tv_order_status_2)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_3)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_5)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_6)).setTextColor(res.getColor(R.color.black_33));
                mMainView.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);
                Button operation = (Button) mMainView.findViewById(R.id.btn_order_operation);

                operation.setOnClickListener(this);
                if (orderInfo.data != null && orderInfo.data.signReceipt != null && orderInfo.data.signReceipt.imgs300 != null && orderInfo.data.signReceipt.imgs300.size() > 0) {
                    operation.setText(R.string.check_sign_img);
                } else {
                    operation.setText(R.string.upload_sign_img);
                }

                operation.setVisibility(View.VISIBLE);

                operation.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
                operation.setTextColor(getResources().getColor(R.color.white_to_grey_selector));
                mMainView.findViewById(R.id.btn_confirm_arrive).setVisibility(View.GONE);
                mTitleBar.setTitle(R.string.order_status_deliver_finish);//已送达
                // A driverSource of 0 hides the location button here. The driver check near the
                // end of this method sets that visibility again, so its decision is what shows.
                if (orderInfo.data.driverInfo != null && orderInfo.data.driverInfo.driverSource == 0) {
                    locationBtn.setVisibility(View.GONE);
                }
                //  停止闪烁雷达动画.
                ViewGroup parent = (ViewGroup) mConfirmGetCargoPointIV.getParent();
                // 如果雷达动画还在，就停止
                if (parent.findViewById(R.id.radar) != null) {
                    // The radar view is looked for in the parent of the get-cargo point. The swap
                    // back with -1 happens only when that view is found.
                    RadarUtil.replacePointToRadarImage(new View[]{mConfirmGetCargoPointIV, mConfirmArrivePointIV}, -1);
                }

            } else if (orderStatus == OrderStatus.Signed.intValue()) {
                // Signed branch: like Arrive, but step 7's label is also darkened.
                mMainView.findViewById(R.id.order_status_2_line).setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_2).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                mMainView.findViewById(R.id.order_status_3_line).setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_3).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                View line5 = mMainView.findViewById(R.id.order_status_5_line);
                line5.setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_5).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
                View line6 = mMainView.findViewById(R.id.order_status_6_line);
                line6.setBackgroundColor(res.getColor(R.color.red_f75b47));
                mMainView.findViewById(R.id.order_status_6).setBackgroundResource(R.drawable.ic_order_detail_status_ok);

                ((TextView) mMainView.findViewById(R.id.tv_order_status_2)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_3)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_5)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_6)).setTextColor(res.getColor(R.color.black_33));
                ((TextView) mMainView.findViewById(R.id.tv_order_status_7)).setTextColor(res.getColor(R.color.black_33));
                mMainView.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);
                Button operation = (Button) mMainView.findViewById(R.id.btn_order_operation);

                operation.setOnClickListener(this);
                if (orderInfo != null && orderInfo.data != null && orderInfo.data.signReceipt != null && orderInfo.data.signReceipt.imgs300 != null && orderInfo.data.signReceipt.imgs300.size() > 0) {
                    operation.setText(R.string.check_sign_img);
                } else {
                    operation.setText(R.string.upload_sign_img);
                }

                operation.setVisibility(View.VISIBLE);

                operation.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
                operation.setTextColor(getResources().getColor(R.color.white_to_grey_selector));
                mMainView.findViewById(R.id.btn_confirm_arrive).setVisibility(View.GONE);
                // Uses the same title string as the delivering state.
                mTitleBar.setTitle(R.string.order_status_delivering);

                if (orderInfo.data.driverInfo != null && orderInfo.data.driverInfo.driverSource == 0) {
                    locationBtn.setVisibility(View.GONE);
                }
                //  停止闪烁雷达动画.
                ViewGroup parent = (ViewGroup) mConfirmGetCargoPointIV.getParent();
                // 如果雷达动画还在，就停止
                if (parent.findViewById(R.id.radar) != null) {
                    RadarUtil.replacePointToRadarImage(new View[]{mConfirmGetCargoPointIV, mConfirmArrivePointIV}, -1);
                }
            }
            // 已取消
            if (orderInfo.data.order.status == OrderStatus.Canceled.intValue()) {
                // Applied after the status branches, so a cancelled order always ends with the
                // cancelled title, whatever branch painted its timeline.
                mTitleBar.setTitle(R.string.order_status_already_canceled);
            }

            if (orderInfo.data.brokerInfo != null) {
                // A grade of -1 means no level. Any other value is formatted into vip_level_format
                // and shown.
                if (orderInfo.data.brokerInfo.grade != -1) {
                    TextView brokerLevelTv = (TextView) mMainView.findViewById(R.id.tv_broker_vip_tip);
                    brokerLevelTv.setText(getString(R.string.vip_level_format, orderInfo.data.brokerInfo.grade));
                    brokerLevelTv.setVisibility(View.VISIBLE);
                } else {
                    mMainView.findViewById(R.id.tv_broker_vip_tip).setVisibility(View.GONE);
                }
                // The trump icon is shown only when goldFlag is neither -1 nor 0; for example, 1
                // shows it.
                if (orderInfo.data.brokerInfo.goldFlag != -1 && orderInfo.data.brokerInfo.goldFlag != 0) {
                    View vipIv = mMainView.findViewById(R.id.iv_broker_trump_tip);
                    vipIv.setVisibility(View.VISIBLE);
                } else {
                    mMainView.findViewById(R.id.iv_broker_trump_tip).setVisibility(View.GONE);
                }
            }

            ImageView goodsImgIV = (ImageView) mMainView.findViewById(R.id.goods_img);
            // A thumbnail is loaded only when imgSmall is set. A tap opens the full image only
            // when img is also set.
            if (!TextUtils.isEmpty(order.imgSmall)) {
                goodsImgIV.setVisibility(View.VISIBLE);
                goodsImgIV.setOnClickListener(this);
                ImageLoadHelper.loadImage(order.imgSmall, goodsImgIV, R.drawable.ic_pic_default);
            } else {
                goodsImgIV.setVisibility(View.GONE);
            }
            TextView remarkTV = (TextView) mMainView.findViewById(R.id.remark);
            remarkTV.setText(mOrderInfo.data.order.remark);
            TextView useCarTypeTV = (TextView) mMainView.findViewById(R.id.use_car_type);
            // Cleared first so that, when neither car field is present, the earlier text does not
            // stay.
            useCarTypeTV.setText("");
            // Joins car type and length with one space, skipping whichever is empty. "Van" and
            // "4.2m" give "Van 4.2m"; only "4.2m" gives "4.2m"; neither leaves the text empty.
            String type = "";
            if (!TextUtils.isEmpty(mOrderInfo.data.order.expectCarType)) {
                type += mOrderInfo.data.order.expectCarType;
            }
            if (!TextUtils.isEmpty(mOrderInfo.data.order.expectCarLength)) {
                if (!TextUtils.isEmpty(type)) {
                    type += " " + mOrderInfo.data.order.expectCarLength;
                } else {
                    type += mOrderInfo.data.order.expectCarLength;
                }
            }
            if (!TextUtils.isEmpty(type)) {
                useCarTypeTV.setText(type);
            }
            TextView useCarTypeTV2 = (TextView) mMainView.findViewById(R.id.use_car_type2);
            if (!TextUtils.isEmpty(mOrderInfo.data.order.useCarType)) {
                useCarTypeTV2.setText("" + mOrderInfo.data.order.useCarType);
            }
            TextView sendTimeTV = (TextView) mMainView.findViewById(R.id.order_sendTime);
            // The load window is shown as a start–end range joined by "-", and only when sendTime
            // is set.
            if (mOrderInfo.data.order.sendTime != 0) {
                sendTimeTV.setText(TimeUtil.parseTwoTimeWithDate(mContext, mOrderInfo.data.order.sendTime, mOrderInfo.data.order.sendEndTime, "-"));
            }
            TextView orderNumTV = (TextView) mMainView.findViewById(R.id.order_num);
            orderNumTV.setText(mOrderInfo.data.order.orderId);
            TextView cargoName = (TextView) mMainView.findViewById(R.id.cargo_name);
            cargoName.setText(mOrderInfo.data.order.goodsName);
            TextView cargoSizeInfo = (TextView) mMainView.findViewById(R.id.cargo_size_info);
            // Weight and volume are joined with a single space, for example "10 20".
            String cargoSize = mOrderInfo.data.order.weight + " " + mOrderInfo.data.order.volume;

            cargoSizeInfo.setText(cargoSize);

            if (mOrderInfo.data.order.remarkTagArr != null) {
                TextView cargoLabel = (TextView) mMainView.findViewById(R.id.cargo_label);
                String label = "";
                // Each tag is followed by a space, so ["A","B"] becomes "A B " with a trailing
                // space.
                for (String item : mOrderInfo.data.order.remarkTagArr) {
                    label += item + " ";
                }
                cargoLabel.setText(label);
            }
            TextView tvPayType = (TextView) mMainView.findViewById(R.id.order_pay_type);
            // A payType that contains either the month-payment or the cash-payment string is shown
            // as loji_pay; any other value is shown as it is.
            if (!TextUtils.isEmpty(mOrderInfo.data.order.payType) && (mOrderInfo.data.order.payType.contains(getString(R.string.month_payment)) || mOrderInfo.data.order.payType.contains(getString(R.string.cash_payment)))) {
                tvPayType.setText(R.string.loji_pay);
            } else {
                tvPayType.setText(mOrderInfo.data.order.payType);
            }
            TextView tvOrderBackTicket = (TextView) mMainView.findViewById(R.id.order_pay_back_ticket);
            tvOrderBackTicket.setText(mOrderInfo.data.order.openReceipt);
            mTextViewSettlementProof.setText(order.settleType);
            mTextViewProofDetail.setText(order.receiptRequirements);
            // 根据司机接运单和订单状态,判断接运人时是否显示定位按钮
            if (orderInfo.data.driverInfo != null && orderInfo.data.order != null) {
                // Always runs last, so it overrides every location-button visibility set above.
                // The button is shown only for driverSource 0 with raw status 2 or 3; a missing
                // driverInfo hides it.
                if (orderInfo.data.driverInfo.driverSource == 0 && (orderInfo.data.order.status == 3 || orderInfo.data.order.status == 2)) {
                    locationBtn.setVisibility(View.VISIBLE);
                } else {
                    locationBtn.setVisibility(View.GONE);
                }
            } else {
                locationBtn.setVisibility(View.GONE);
            }
            // These fields are written without checks, so a missing value replaces the previous
            // text with empty text.
            addCargoName.setText(mOrderInfo.data.order.startContactName);
            addCargoPhone.setText(mOrderInfo.data.order.startContactPhone);
            addCargoAddress.setText(mOrderInfo.data.order.detailStartAddress);
            addCargoOtherPhone.setText(mOrderInfo.data.order.loadExtPhone);
            if (mOrderInfo.data.order.sendTime != 0) {
                addCargoTime.setText(TimeUtil.parseTwoTimeWithDate(mContext, mOrderInfo.data.order.sendTime, mOrderInfo.data.order.sendEndTime, "-"));
            }

            arrivalCargoName.setText(mOrderInfo.data.order.endContactName);
            arrivalCargoPhone.setText(mOrderInfo.data.order.endContactPhone);
            xiehuoBeiyongPhone.setText(mOrderInfo.data.order.unloadExtPhone);
            tvXiehuoAddress.setText(mOrderInfo.data.order.detailEndAddress);

        }
    }

    /**
     * Only fills the shipper area when a response with data has been stored.
     */
    private void setRoleInfo() {
        if (mOrderInfo != null && mOrderInfo.data != null) {
            initCargoData();
        }
    }

    /**
     * Hides the company line first, so a refresh without a company name removes the one shown
     * earlier. The name comes from the order's start contact rather than from ownerInfo. The call
     * button is shown only when both ownerInfo and order are present.
     */
    private void initCargoData() {
        mTextViewCompanyCargo.setVisibility(View.GONE);
        if (mOrderInfo.data.ownerInfo != null) {
            if (mOrderInfo.data.order != null) {
                mNameCargo.setText(mOrderInfo.data.order.startContactName);
                mCallBtnCargo.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mOrderInfo.data.ownerInfo.companyName)) {
                mTextViewCompanyCargo.setVisibility(View.VISIBLE);
                mTextViewCompanyCargo.setText(mOrderInfo.data.ownerInfo.companyName);
            }
            mIsBigCustomImageView.setVisibility(mOrderInfo.data.ownerInfo.isBigCustomer ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reports the driver's position for this order when the location button is tapped.
     */
    private void sendDriverLoc() {
        final float la = LocationHelper.getLatitude(mContext);
        final float lo = LocationHelper.getLongitude(mContext);
        // Treats any latitude or longitude at or below zero as no position. It shows a toast and
        // sends nothing.
        if (la <= 0 || lo <= 0) {
            Toast.makeText(mContext, R.string.get_loc_driver_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The coordinates are only checked above; this call is given the current time in
        // milliseconds and the order id.
        MobileApi.sendDriverLoc(mContext, System.currentTimeMillis(), orderId, new JsonHttpResponseHandler<SendLocRsp>(getActivity(), true) {
            @Override
            public void onSuccess(String json, SendLocRsp bean) {
                if (isResultOK(bean)) {
                    Toast.makeText(mContext, R.string.upload_loc_driver, Toast.LENGTH_SHORT).show();
                } else {
                    // A rejected response is only logged; the driver sees no message.
                    LogUtil.e("json== " + json);
                }
            }
        });
    }

    /**
     * Required by ResponseListener; it does nothing here.
     */
    @Override
    public void onMessageResponse(String url, int code, Object... datas) {

    }

    @Override
    public void onDestroyView() {
        // Unregisters in onDestroyView to match the register in onCreateView, since each new view
        // registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Receives String events on the main thread and ignores them.
     */
    public void onEventMainThread(String event) {
    }

    /**
     * A pull reloads the same order. The list id is ignored, since only one list uses this
     * listener.
     */
    @Override
    public void onRefresh(int id) {
        getOrderDetail(orderId);
    }

    /**
     * Never triggered, because pull-to-load is disabled in onCreateView.
     */
    @Override
    public void onLoadMore(int id) {

    }

    /**
     * One-row adapter that always returns the prebuilt detail view and ignores convertView. This
     * keeps the fields bound in initXListViewDetail pointing at the views on screen.
     */
    private class MyAdapter extends BaseAdapter {
        View view;

        MyAdapter(View v) {
            this.view = v;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // The row's position is used as both its item and its id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }
    }

    /**
     * Request code for the permission dialog. It is sent through the host activity, so the result
     * goes to the activity.
     */
    private static final int REQUEST_LOCATION = 987;

    /**
     * Mission.startLocation runs only below API 23, or when at least one location permission is
     * already granted.
     */
    private void requestLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission is requested only when both coarse and fine location are denied;
            // either grant alone is enough to go on.
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                return;
            }
        }
        Mission.startLocation(mContext);
    }

    /**
     * One handler for every wired view, picked by id. The base class gets the click first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.goods_img:
                // Needs both the thumbnail and the full image URL before opening the image viewer.
                if (mOrderInfo != null
                        && mOrderInfo.data != null
                        && mOrderInfo.data.order != null
                        && !TextUtils.isEmpty(mOrderInfo.data.order.imgSmall)
                        && !TextUtils.isEmpty(mOrderInfo.data.order.img)) {
                    // 查看货物大图
                    ImageViewActivity.startActivity(mContext, mOrderInfo.data.order.imgSmall, mOrderInfo.data.order.img);
                }
                break;
            case R.id.iv_call_cargo:
                // Dials the order's start contact phone, but only after checking that ownerInfo
                // exists.
                if (mOrderInfo != null
                        && mOrderInfo.data != null
                        && mOrderInfo.data.ownerInfo != null
                        && !TextUtils.isEmpty(mOrderInfo.data.order.startContactPhone)) {
                    Tool.dial(mContext, mOrderInfo.data.order.startContactPhone);
                }
                break;
            case R.id.iv_call_broker:
                if (mOrderInfo != null
                        && mOrderInfo.data != null
                        && mOrderInfo.data.brokerInfo != null
                        && !TextUtils.isEmpty(mOrderInfo.data.brokerInfo.brokerPhone)) {
                    Tool.dial(mContext, mOrderInfo.data.brokerInfo.brokerPhone);
                }
                break;
            case R.id.btn_location:
                if (mOrderInfo != null
                        && mOrderInfo.data != null
                        && mOrderInfo.data.driverInfo != null) {
                    sendDriverLoc();
                }
                break;
            case R.id.tv_load_cargo_phone:
                // Dials whatever the tapped text view shows, which initData set to
                // startContactPhone.
                TextView loadPhoneTv = (TextView) v;
                if (!TextUtils.isEmpty(loadPhoneTv.getText())) {
                    Tool.dial(getActivity(), loadPhoneTv.getText().toString());
                }
                break;
            case R.id.tv_unload_cargo_phone:
                TextView unLoadPhoneTv = (TextView) v;
                if (!TextUtils.isEmpty(unLoadPhoneTv.getText())) {
                    Tool.dial(getActivity(), unLoadPhoneTv.getText().toString());
                }
                break;
            case R.id.ll_check_exception:
                // The exception list screen gets this fragment's order id under the extra key
                // "orderId".
                Intent intent = new Intent(getActivity(), ExceptionListActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.btn_order_operation: // 确认成交
                // Not_Pickup sends the current status to orderOperation. The delivery-stage states
                // open the sign-image screen, in view mode when receipt images exist and in upload
                // mode otherwise. Its result under REQ_UPLOAD_SIGN_IMG reloads the order.
                if (mOrderInfo != null && mOrderInfo.data != null
                        && mOrderInfo.data.order != null) {
                    if (mOrderInfo.data.order.status == OrderStatus.Not_Pickup.intValue()) {
                        orderOperation(orderId, mOrderInfo.data.order.status);
                    } else if (mOrderInfo.data.order.status == OrderStatus.Way_In_Deliver.intValue()
                            || mOrderInfo.data.order.status == OrderStatus.Arrive.intValue()
                            || mOrderInfo.data.order.status == OrderStatus.Signed.intValue()) {// 送货中
                        if (mOrderInfo.data.signReceipt != null && mOrderInfo.data.signReceipt.imgs300 != null && mOrderInfo.data.signReceipt.imgs300.size() > 0) {
                            UploadSignImgActivity.startActivityForShowImg(this, orderId, mOrderInfo.data.signReceipt, REQ_UPLOAD_SIGN_IMG);
                        } else {
                            UploadSignImgActivity.startActivityForUploadImgForResult(this, orderId, REQ_UPLOAD_SIGN_IMG);
                        }
                    }
                }
                break;
            case R.id.btn_confirm_arrive: // 送达
                // The tag is the Boolean set in initData; without it a tap does nothing. Only an
                // order still Way_In_Deliver goes on to the verify-code dialog.
                if (v.getTag() != null && v.getTag() instanceof Boolean) {
                    boolean hasSign = (boolean) v.getTag();
                    if (mOrderInfo != null && mOrderInfo.data != null
                            && mOrderInfo.data.order != null) {
                        if (mOrderInfo.data.order.status == OrderStatus.Way_In_Deliver.intValue()) { // 送货中
                            if (hasSign) {
                                delivered(mOrderInfo.data.order.orderId, mOrderInfo.data.order.status);
                            } else {
                                Toast.makeText(mContext, R.string.sign_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            case R.id.exception_report:
                // Opens the exception report form for this order, passing the id under "orderId".
                Intent intentE = new Intent(getActivity(),ReportExceptionActivity.class);
                intentE.putExtra("orderId", orderId);
                startActivity(intentE);
                break;
            case R.id.four_interact:
                if (mOrderInfo != null && mOrderInfo.data != null && mOrderInfo.data.order != null) {
                    String id = mOrderInfo.data.order.orderId;
                    // Builds the talk page address by adding the order id as the only query
                    // parameter, then closes the popup after launching.
                    String url = CommonUrls.FOUR_PERSON_TALK_URL + "?orderId=" + id;
                    WebViewActivity.startActivity(this, url, true);
                    if (mSortTypeWindow != null && mSortTypeWindow.isShowing()) {
                        mSortTypeWindow.dismiss();
                    }
                }
                break;
        }

    }

    private static final int REQUEST_CODE_UPDATE_ORDER_STATUS = 9003;
    private static final int REQ_UPLOAD_SIGN_IMG = 9004;

    /**
     * Only RESULT_OK results are handled; super is called in every case. A status update result
     * with a "status" extra other than -1 reloads the order and passes RESULT_OK up to the host
     * activity; an upload result always reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_UPDATE_ORDER_STATUS) {
                int newStatus = data != null ? data.getIntExtra("status", -1) : -1;
                if (newStatus != -1) {
                    getOrderDetail(orderId);
                    getActivity().setResult(Activity.RESULT_OK);
                }
            } else if (requestCode == REQ_UPLOAD_SIGN_IMG) {
                getOrderDetail(orderId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param status 当前订单状态
     */
    private void orderOperation(final String orderId, int status) {
        // Asks the server to move the order on from its current status. On success it reloads the
        // detail and reports location with an empty argument.
        CommonRequest.changeOrderStatus(mContext, orderId, status, new JsonHttpResponseHandler<BaseResponse>(mContext, true) {
            @Override
            protected void onSuccess(String json, BaseResponse bean) {
                super.onSuccess(json, bean);
                if (isResultOK(bean)) {
                    getOrderDetail(orderId);
                    LocationModel mLocationModel = new LocationModel(getActivity());
                    mLocationModel.sendDriverLoc("");
                }
            }
        });
    }

    /**
     * Confirms delivery through a verify-code dialog owned by this fragment's child manager. Only
     * when the dialog reports success does the fragment report location, reload, show the message
     * and set RESULT_OK on the host activity.
     */
    private void delivered(final String orderId, int status) {
        SendVerifyCodeDialogFragment fragment = SendVerifyCodeDialogFragment.getInstance(orderId);
        fragment.setOnButtonClickListener(new SendVerifyCodeDialogFragment.OnButtonClickListener() {
            @Override
            public void onSuccess(String message) {
                LocationModel mLocationModel = new LocationModel(getActivity());
                mLocationModel.sendDriverLoc("");
                getOrderDetail(orderId);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                getActivity().setResult(Activity.RESULT_OK);
            }
        }).show(getChildFragmentManager(), "SendVerifyCodeDialogFragment");
    }

    // 创建带订单号参数的新实例
    public static BigOrderDetailFragmentDriver getIntance(String orderId) {
        // The id goes into the arguments rather than a field, so onCreateView can read it again
        // when the fragment is recreated.
        Bundle arg = new Bundle();
        arg.putString(BigOrderDetailFragmentDriver.ORDER_ID, orderId);
        BigOrderDetailFragmentDriver fragment = new BigOrderDetailFragmentDriver();
        fragment.setArguments(arg);
        return fragment;
    }
}
