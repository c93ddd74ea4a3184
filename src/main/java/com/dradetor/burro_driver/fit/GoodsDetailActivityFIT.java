/*
 * Shows one cargo order, loaded by the id in the launch intent, and lets a logged-in driver place
 * a bid on it. goodsDetail fetches the order into the shared goodsItem field, and setViews renders
 * it. onMessageResponse receives results from robOrderModel for detail, bid and follow calls,
 * updates goodsItem and renders it again. The rob button goes through onClick, which checks login
 * and bid state before handing the order to robOrderModel. onCreate registers with EventBus and
 * adds a listener to robOrderModel, and onDestroy undoes both; String events on EventBus can
 * reload the order or close the screen.
 */
package com.dradetor.burro_driver.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CargoListAction;
import com.dradetor.burro_driver.activity.GoodsListActivity;
import com.dradetor.burro_driver.bean.AuthInfoMiniRsp;
import com.dradetor.burro_driver.bean.GoodsDetailRsp;
import com.dradetor.burro_driver.bean.OrderShareResBean;
import com.dradetor.burro_driver.bean.RobOrderRsp;
import com.dradetor.burro_driver.fragment.GoodsListFragment;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.DialModel;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.BaseDialActivity;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.ResponseListener;
import com.dradetor.framework.receiver.DialReceiver;
import com.dradetor.framework.share.ShareUtil;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.NumberUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.CellLayout;
import com.dradetor.framework.view.CommonDialog;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click listener for the rob and no-data buttons, and as the ResponseListener for
 * robOrderModel results.
 */
public class GoodsDetailActivityFIT extends BaseDialActivity implements View.OnClickListener, ResponseListener {

    private final static String TAG = "GoodsDetailActivityFIT";

    TextView startAddressTV;

    TextView endAddressTV;

    private TextView startAddressTV1;

    private TextView endAddressTV1;

    TextView mDistanceTV;

    TextView transportTimeTV;

    TextView mTextViewWeightVolume;

    TextView remarkTV, need_use_car_type,use_car_type2;

    /**
     * 订单编号
     */
    TextView orderNumTV;

    Button robOrderBtn;

    String orderId;

    RobOrderModel robOrderModel;

    DialModel dialModel;

    /**
     * Order being shown. It stays null until a detail response arrives, and onClick and setViews
     * check for null before using it.
     */
    Order goodsItem;

    private RelativeLayout mLayoutRemark;

    private Handler handler = new Handler();

    private CellLayout cellLayout;

    TextView hongbaoMoneyTV;

    private TextView tvCreateOrderTime;

    private TextView mTextViewPaymentDays;

    private static final int REQUEST_CODE_COMPLAINT = 7001;

    private static final int REQUEST_CODE_COLLECT = 7007;



    private TextView order_pay_type, order_pay_back_ticket, order_pay_invoice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialModel = new DialModel(mContext);
        setContentView(R.layout.activity_goods_detail_fit);
        // Registration happens before the orderId check, so onDestroy's unregister also runs for
        // an activity that finishes at once.
        EventBus.getDefault().register(this);

        mTextViewWeightVolume = (TextView) findViewById(R.id.tv_weight_volume);


        startAddressTV1 = (TextView) findViewById(R.id.start_address1);
        endAddressTV1 = (TextView) findViewById(R.id.end_address1);
        startAddressTV = (TextView) findViewById(R.id.start_address);
        endAddressTV = (TextView) findViewById(R.id.end_address);
        mDistanceTV = (TextView) findViewById(R.id.tv_distance);
        transportTimeTV = (TextView) findViewById(R.id.transport_time);
        need_use_car_type = (TextView) findViewById(R.id.need_use_car_type);
        use_car_type2 = (TextView) findViewById(R.id.use_car_type2);


        remarkTV = (TextView) findViewById(R.id.cargo_remark);
        cellLayout = (CellLayout) findViewById(R.id.cell_layout);

        orderNumTV = (TextView) findViewById(R.id.order_num);



        order_pay_type = (TextView) findViewById(R.id.order_pay_type);
        order_pay_back_ticket = (TextView) findViewById(R.id.order_pay_back_ticket);
        order_pay_invoice = (TextView) findViewById(R.id.order_pay_invoice);



        robOrderBtn = (Button) findViewById(R.id.rob_order);
        robOrderBtn.setOnClickListener(this);


        tvCreateOrderTime = (TextView) findViewById(R.id.tv_CreateOrder_Time);
        hongbaoMoneyTV = (TextView) findViewById(R.id.hongbao_money);
        mLayoutRemark = (RelativeLayout) findViewById(R.id.rl_remark_layout);

        mTextViewPaymentDays = (TextView) findViewById(R.id.tv_payment_days_content);

        // startActivity below writes this extra, and onEventMainThread reads it again. An empty or
        // missing id closes the screen before any request is made.
        orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        // This runs only for a valid id, so robOrderModel stays null when the activity finished
        // early; onDestroy checks for that.
        robOrderModel = new RobOrderModel(mContext);
        robOrderModel.addResponseListener(this);

        goodsDetail(orderId);
    }


    /**
     * Sets the orderId extra that onCreate requires.
     */
    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, GoodsDetailActivityFIT.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    public void robOrder(Order goodsItem, int position) {
        showInputPriceDialog(goodsItem, position);
    }

    private void showInputPriceDialog(final Order goodsItem, final int position) {
        RobOrderDialogFragment.setDisplay(goodsItem).setOnButtonClickListener(new RobOrderDialogFragment.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(String price, int hour, String remark) {
                // Confirming the dialog sends the bid with the price, hour and remark the user
                // entered.
                rob(goodsItem, price, position, hour, remark);
            }
        }).show(((BaseActivity) mContext).getSupportFragmentManager(), "RobOrderDialogFragment");
    }

    public void rob(Order goodsItem, String price, final int position, int hour, String remark) {
        String orderId = goodsItem.orderId;
        // An order without an id is reported with the ordered message, and no request is sent.
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(mContext, R.string.ordered, Toast.LENGTH_SHORT).show();
            return;
        }
        MobileApi.robOrder(mContext, orderId, price, hour, remark,
                new JsonHttpResponseHandler<RobOrderRsp>(mContext, true) {
                    @Override
                    public void onSuccess(String json, RobOrderRsp bean) {
                        if (bean != null) {
                            int code = bean.code;
                            // Codes 2010, 2025 and 4021 end the callback with no change to the
                            // order. Code 3007 shows the server message in a dialog with one
                            // confirm button and also returns. Any other code falls through to the
                            // success check.
                            switch (code) {
                                case 2010:
                                case 2025:
                                case 4021:
                                    return;
                                case 3007:
                                    CommonDialog dialog2 = new CommonDialog(mContext).setDisplay(null, bean.message,
                                            null, mContext.getString(R.string.confirm));
                                    dialog2.show();
                                    return;
                                default:
                                    break;
                            }
                        }
                        if (isResultOK(bean)) {
                            if (bean.data != null && !TextUtils.isEmpty(bean.data.tips)) {
                                Toast.makeText(mContext, bean.data.tips, Toast.LENGTH_SHORT).show();
                            }
                            // Only the Order passed in is marked; no views are redrawn here.
                            goodsItem.isRob = true;
                            goodsItem.robPriceTimeResult = 0;
                        }
                    }
                });
    }

    private void goodsDetail(String orderId) {
        MobileApi.goodsDetail(mContext, orderId, new JsonHttpResponseHandler<GoodsDetailRsp>(mContext, true) {
            @Override
            public void onSuccess(String json, GoodsDetailRsp bean) {
                // A null body is still passed to isResultOK, so it sees the failed response;
                // nothing is rendered.
                if (bean == null) {
                    isResultOK(null);
                    return;
                }
                if (isResultOK(bean) && bean.data != null) {
                    goodsItem = bean.data;
                    setViews(goodsItem);
                } else {
                    // Code 3002 reveals the no-data layout with the server message, or a default
                    // tip when the message is empty. It also shows btn_go, which onClick turns
                    // into a jump to the goods list.
                    if (bean.code == 3002) {
                        View emptyData = findViewById(R.id.layout_no_data);
                        TextView tip = (TextView) emptyData.findViewById(R.id.tv_no_data_tip);
                        if (!TextUtils.isEmpty(bean.message)) {
                            tip.setText(bean.message);
                        } else {
                            tip.setText(R.string.no_goods_tip);
                        }
                        View btn = emptyData.findViewById(R.id.btn_go);
                        btn.setVisibility(View.VISIBLE);
                        btn.setOnClickListener(GoodsDetailActivityFIT.this);
                        findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Fills the detail views from one Order and runs again after each model response. Most views
     * are set outright, but the remark text is appended, and use_car_type2 and the rob button
     * change only under the conditions below, so earlier values can remain.
     */
    private void setViews(Order goodsItem) {
        if (goodsItem == null) {
            return;
        }

        startAddressTV.setText(goodsItem.detailStartAddress);
        endAddressTV.setText(goodsItem.detailEndAddress);
        startAddressTV1.setText(goodsItem.simpleStartAddress);
        endAddressTV1.setText(goodsItem.simpleEndAddress);


        // A brokerOfferTime of zero or less counts as no offer time, and the view is cleared.
        if (goodsItem.brokerOfferTime > 0) {
            tvCreateOrderTime.setText(getString(R.string.fragment_orderDetail_robTime, TimeUtil.parseCreateTime(mContext, goodsItem.brokerOfferTime)));
        } else
            tvCreateOrderTime.setText("");

        mTextViewWeightVolume.setText(goodsItem.goodsName
                + " "
                + goodsItem.weight
                + " "
                + goodsItem.volume);

        // Customers that are not big customers always get a fixed literal. Big customers get the
        // formatted paymentTermDate, or blank when it is zero or less.
        if (!goodsItem.isBigCustomer) {
            mTextViewPaymentDays.setText("线下协商");
        } else if (goodsItem.paymentTermDate > 0) {
            mTextViewPaymentDays.setText(TimeUtil.getDate(goodsItem.paymentTermDate));
        } else {
            mTextViewPaymentDays.setText("");
        }
        need_use_car_type.setText("");   //需要的车型 车长
        // Builds the car requirement text, joining type and length with one space when both exist.
        // For example, type "A" and length "B" give "A B", only length "B" gives "B", and neither
        // leaves the view empty.
        String t = "";
        if (!TextUtils.isEmpty(goodsItem.expectCarType))
            t = t + goodsItem.expectCarType;
        if (!TextUtils.isEmpty(goodsItem.expectCarLength))
            if (!TextUtils.isEmpty(t))
                t = t + " " + goodsItem.expectCarLength;
            else t = t + goodsItem.expectCarLength;
        if(!TextUtils.isEmpty(t))
            need_use_car_type.append(t);

        if (!TextUtils.isEmpty(goodsItem.useCarType))
            use_car_type2.setText(goodsItem.useCarType);

        // A payTypeValue of 1 or 3 uses the loji_pay string. Any other value shows payType for big
        // customers and a fixed literal for everyone else.
        if (goodsItem.payTypeValue == 1 || goodsItem.payTypeValue == 3) {
            order_pay_type.setText(R.string.loji_pay);
        } else {
            order_pay_type.setText(goodsItem.isBigCustomer ? goodsItem.payType : "线下支付");

        }
        order_pay_back_ticket.setText(goodsItem.openReceipt);
        order_pay_invoice.setText(goodsItem.openInvoice);

        String distance = goodsItem.mileage;
        // A mileage equal to the zero-distance literal is treated like an empty one and gets the
        // no-mileage text.
        if (!TextUtils.isEmpty(distance) && !distance.equals("约0公里")) {
            mDistanceTV.setText(getResources().getString(R.string.activity_goodsDetail_referenceDistance, distance));
        } else {
            mDistanceTV.setText("参考里程：无");
        }

        transportTimeTV.setText(TimeUtil.parseTwoTimeWithDate(mContext, goodsItem.sendTime, goodsItem.sendEndTime, "-"));

        // Cleared first so that repeated setViews calls don't stack duplicate chips.
        cellLayout.removeAllViews();
        if (!TextUtils.isEmpty(goodsItem.getRemarkTagsString())) {
            cellLayout.setVisibility(View.VISIBLE);
            // Each tag is split on single spaces and every piece becomes its own red-bordered
            // chip, so a tag "x y" yields two chips.
            for (String s : goodsItem.remarkTagArr) {

                String[] items = s.split(" ");
                for (String item : items) {
                    TextView temp = new TextView(mContext);
                    temp.setBackgroundResource(R.drawable.bg_red_border_white_inner);
                    temp.setTextColor(mContext.getResources().getColor(R.color.red_f75b47));
                    temp.setTextSize(12);
                    temp.setPadding(DisplayUtil.dip2px(mContext, 5), 0, DisplayUtil.dip2px(mContext, 5), 0);
                    temp.setText(item);
                    cellLayout.addView(temp);
                }

            }
        } else {
            // With no tags the chip area is hidden, and the whole remark row is hidden too when
            // the free-text remark is also empty.
            if (TextUtils.isEmpty(goodsItem.remark)) {
                mLayoutRemark.setVisibility(View.GONE);
            }
            cellLayout.setVisibility(View.GONE);
        }

        // The remark goes after a space when the view already holds text, such as the remark from
        // an earlier render.
        if (!TextUtils.isEmpty(goodsItem.remark)) {
            if (remarkTV.getText().length() != 0) {
                remarkTV.append(" ");
            }
            remarkTV.append(goodsItem.remark);
        }

        // Falls back to the nothing string only when there are no chips and no remark text at all.
        if (cellLayout.getChildCount() == 0 && remarkTV.getText().length() == 0) {
            remarkTV.setText(R.string.nothing);
        }

        // When chips exist but there is no free-text remark, the text view is hidden so that only
        // the chips show.
        if (cellLayout.getChildCount() > 0 && TextUtils.isEmpty(goodsItem.remark)) {
            remarkTV.setVisibility(View.GONE);
        }

        orderNumTV.setText(goodsItem.orderId);
        orderNumTV.setVisibility(View.VISIBLE);

        // An order that already has a bid disables the button; nothing here re-enables it when
        // isRob is false.
        if (goodsItem.isRob) {
            robOrderBtn.setEnabled(false);
            robOrderBtn.setText(R.string.offer_price_already);
        }


        // The red-packet row is the parent of the amount view. It shows only when redPaperFlag is
        // set, with the amount formatted by NumberUtil.get2Double.
        if (goodsItem.redPaperFlag) {
            ((View) hongbaoMoneyTV.getParent()).setVisibility(View.VISIBLE);
            hongbaoMoneyTV.setText(mContext.getString(R.string.format_red_bag_yuan,
                    NumberUtil.get2Double(goodsItem.redPaperMoney)));
        } else {
            ((View) hongbaoMoneyTV.getParent()).setVisibility(View.GONE);
        }
    }

    private void orderShare(String orderId) {
        MobileApi.orderShare(mContext, orderId, new JsonHttpResponseHandler<OrderShareResBean>(mContext, true) {

            @Override
            protected void onSuccess(String json, OrderShareResBean bean) {
                super.onSuccess(json, bean);
                LogUtil.i("*********** share json = " + json);
                // Sharing starts only when the response has data, because shareToSns reads data's
                // fields without further null checks.
                if (bean != null && bean.data != null) {
                    shareToSns(GoodsDetailActivityFIT.this, bean);
                }
            }
        });
    }

    private void shareToSns(final Activity activity, final OrderShareResBean orderShareRsp) {
        ShareUtil.openSharePageWithMyDriversShare(activity, orderShareRsp.data.shareReqUrl,
                orderShareRsp.data.content, orderShareRsp.data.title, orderShareRsp.data.content,
                orderShareRsp.data.shareReqUrl, "", goodsItem, orderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rob_order:
                // loginValidate gates the bid. A missing order, or one that already has a bid, is
                // ignored.
                if (BurroApplication.getInstance().accountHelper.loginValidate(mContext)) {
                    if (goodsItem == null || goodsItem.isRob) {
                        return;
                    }
                    // Records the grab click with the owner id, or -1 when the order has no owner.
                    addAction(CargoListAction.CargoDetailNotGrab.GRAB_CLICK, null,
                            ActionExtrasUtil.getMetaDriverString(goodsItem.owner != null ? goodsItem.owner.ownerId : -1, orderId));
                    // The model gets its dial actions and dial data before robOrder runs. Its
                    // responses reach this activity through onMessageResponse, registered in
                    // onCreate.
                    robOrderModel.setDailAction(CargoListAction.CargoDetailNotGrab.Grab.CALL_CARGO);
                    robOrderModel.setDailActionAfterConnect(CargoListAction.CargoDetailNotGrab.Grab.CALL_CARGO_CONNECT);
                    String className = getClass().getName();
                    robOrderModel.setDailData(DialReceiver.getInstance(), this, null, className);
                    robOrderModel.robOrder(goodsItem, 0);
                }
                break;
            // Reached from the no-data layout: opens the goods list and closes this screen.
            case R.id.btn_go:
                mContext.startActivity(new Intent(mContext, GoodsListActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Dials the owner only when the auth call succeeds with data and either the driver licence
     * value or the car auth value is 1. An empty phone sends no request.
     */
    private void getAuthInfo(final String ownerPhone) {
        if (!TextUtils.isEmpty(ownerPhone)) {
            MobileApi.authInfoMini(mContext, new JsonHttpResponseHandler<AuthInfoMiniRsp>(mContext, false) {
                @Override
                public void onSuccess(String json, AuthInfoMiniRsp bean) {
                    LogUtil.d(TAG, "authInfoMini onSuccess");
                    if (isResultOK(bean)) {
                        if (bean.data != null) {
                            if (bean.data.driverLicenseAuth == 1 || bean.data.carAuth == 1) {
                                // 司机或车辆有一项已经审核通过，可以拨打货主电话
                                Tool.dial(mContext, ownerPhone);
                            } else {
                                // 弹出提示窗口，去认证
                                showToAuthDialog();
                            }
                        }
                    }
                }
            });
        }
    }

    private void showToAuthDialog() {
    }

    /**
     * Returns the dial statistics action only when the screen was opened from GoodsListFragment,
     * otherwise null. The three getters below follow the same rule.
     */
    public String getDailAction() {
        String action = null;
        if (from(GoodsListFragment.class)) {
            action = CargoListAction.CargoDetail.PHONE_BUTTON_CLICK;
        }
        return action;
    }

    public String getMobileCallAction() {
        String action = null;
        if (from(GoodsListFragment.class)) {
            action = CargoListAction.CargoDetail.PhoneType.MAKE_MOBILE_CALL;
        }
        return action;
    }

    public String getFreeCallAction() {
        String action = null;
        if (from(GoodsListFragment.class)) {
            action = CargoListAction.CargoDetail.PhoneType.MAKE_FREE_CALL;
        }
        return action;
    }

    public String getDailActionAfterConnect() {
        String action = null;
        if (from(GoodsListFragment.class)) {
            action = CargoListAction.CargoDetail.PhoneType.MAKE_MOBILE_CALL_CONNECT;
        }
        return action;
    }

    @Override
    public void onMessageResponse(String url, int code, Object... datas) {
        // Only responses with code 0 and a URL are handled; the URL suffix decides which field of
        // goodsItem changes.
        if (code != 0 || url == null) {
            return;
        }
        if (url.endsWith(Urls.GOODS_DETAIL)) {
            // A detail response replaces goodsItem with the first data element.
            goodsItem = (Order) datas[0];
        } else if (url.endsWith(Urls.ROB_ORDER)) {
            goodsItem.isRob = true;
            // Every String subscriber gets this event, including onEventMainThread here, which
            // ignores this value.
            EventBus.getDefault().post("goods_detail.rob_order.success");
        } else if (url.endsWith(Urls.FOLLOW)) {
            goodsItem.isFollow = true;
        } else if (url.endsWith(Urls.UN_FOLLOW)) {
            goodsItem.isFollow = false;
        }
        // Every handled response renders again; setViews returns early if goodsItem is still null.
        setViews(goodsItem);
    }

    /**
     * EventBus delivers String events here on the main thread. login.success reloads the order
     * with the id from the launch intent, close.goods_detail finishes the screen, and other
     * strings are only logged.
     */
    public void onEventMainThread(String event) {
        LogUtil.d(TAG, "onEventMainThread, event:" + event);
        if ("login.success".equals(event)) {
            String orderId = getIntent().getStringExtra("orderId");
            if (!TextUtils.isEmpty(orderId)) {
                goodsDetail(orderId);
            }
        } else if ("close.goods_detail".equals(event)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Null when onCreate finished early because of an empty id.
        if (robOrderModel != null) {
            robOrderModel.removeResponseListener(this);
        }
        super.onDestroy();
    }
}
