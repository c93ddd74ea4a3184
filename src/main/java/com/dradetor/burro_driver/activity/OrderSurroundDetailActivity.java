/*
 * Shows one nearby-area order passed in the launching Intent and lets the user pay for it or
 * confirm its receipt. onCreate reads the order from the "order" extra, fills the delivery, goods,
 * price and time views, and picks the status text and confirm-button label from paymentStatus and
 * status. onClick then either opens the payment chooser with request code 10001 or posts a receipt
 * confirmation to CONFIRM_SURROUND_ORDER. onActivityResult shows a success dialog when that
 * payment returns OK, and both exits return result code -1.
 */
package com.dradetor.burro_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.api.ApiPaths;
import com.dradetor.burro_driver.bean.AutoOrderListBean;
import com.dradetor.burro_driver.util.ImageLoader;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.activity.ChoosePaymentActivity;
import com.dradetor.framework.http.HttpRequester;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.view.MessageDialog;

import java.text.DecimalFormat;

/**
 * 周边订单详情
 */
public class OrderSurroundDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView userAddressView;
    private TextView goodsDescView;
    private TextView goodsPriceView;
    private TextView orderNumberView;
    private ImageView mallIconView;
    private TextView serialNumView;
    private TextView createTimeView;
    private TextView expressPriceView;
    private TextView payPriceView;
    TextView confirmButton;
    TextView statusView;
    /**
     * Set only in onCreate from the Intent extra; it stays null when the extra is missing, and
     * then the confirm button does nothing and every view keeps its layout text.
     */
    private AutoOrderListBean.OrderList order;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private final int statusZero = 0;
    private final int statusOne = 1;
    private final int statusTwo = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 matches the request code that onClick passes to ChoosePaymentActivity, and only a
        // RESULT_OK return shows the dialog.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            new MessageDialog(context)
                    .setContent(null, getString(R.string.tip_pay_success), null, getString(R.string.queding)).showDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // -1 is the value of Activity.RESULT_OK, and the list screen reloads from page 1 on
        // request 10002 whatever the result is.
        setResult(-1);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                setResult(-1);
                finish();
                break;
            case R.id.tv_confirm:
                // Guards against a missing extra before any field of the order is read.
                if (order == null) return;
                if (order.paymentStatus == 0) { // 未支付
                    // Payment opens only when there is an amount to charge and a serial number; a
                    // zero price or an empty serial makes the tap do nothing. The chooser is given
                    // paymentOrderId, not serialNum.
                    if (order.finalPrice != 0 && !TextUtils.isEmpty(order.serialNum)) {
                        ChoosePaymentActivity.startChoosePaymentActivityForResult(this, order.paymentOrderId, order.goodsName, order.finalPrice, 10001);
                    }
                } else if (order.paymentStatus == 1) {
                    // Confirming receipt sends the order's serialNum with status 1;
                    // ConfirmReceiptCallback receives the server's reply.
                    if (order.status == 0) { // 已支付, 待确认收货
                        RequestParams params = new RequestParams();
                        params.put("serialNum", order.serialNum);
                        params.put("status", 1);
                        HttpRequester.request(context, ApiPaths.getUrl(ApiPaths.CONFIRM_SURROUND_ORDER), params, new ConfirmReceiptCallback(this, context));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_surround_detail);

        statusView = (TextView) findViewById(R.id.tv_order_status);

        userNameView = (TextView) findViewById(R.id.order_user_name);
        userPhoneView = (TextView) findViewById(R.id.order_user_phone);
        userAddressView = (TextView) findViewById(R.id.order_user_address);
        goodsDescView = (TextView) findViewById(R.id.tv_goods_desc);
        goodsPriceView = (TextView) findViewById(R.id.tv_goods_price);
        orderNumberView = (TextView) findViewById(R.id.order_order_number);
        mallIconView = (ImageView) findViewById(R.id.iv_order_mall_icon);
        serialNumView = (TextView) findViewById(R.id.order_ser_num);
        createTimeView = (TextView) findViewById(R.id.order_create_time);
        expressPriceView = (TextView) findViewById(R.id.order_express_price);
        payPriceView = (TextView) findViewById(R.id.order_pay_price);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        // The back button and the confirm button both route to onClick, which tells them apart by
        // view id.
        confirmButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        Intent intent = getIntent();

        // The extra must hold a Serializable AutoOrderListBean.OrderList, or the cast fails.
        order = (AutoOrderListBean.OrderList) intent.getSerializableExtra("order");

        if (order != null) {

            if (order != null) {
                // paymentStatus 0 gives a pay button. paymentStatus 1 with status 0 gives a
                // confirm-receipt button, and status 1 shows "已完成" with the button hidden. Any
                // other value leaves the layout's default text.
                if (order.paymentStatus == 0) { // 未支付
                    statusView.setText("请支付订单");
                    confirmButton.setText("去支付");
                } else if (order.paymentStatus == 1) {
                    statusView.setText("付款成功，您的包裹已漂洋过海来找您");
                    if (order.status == 0) {
                        confirmButton.setText("确认收货");
                    } else if (order.status == 1) {
                        statusView.setText("已完成");
                        confirmButton.setVisibility(View.GONE);
                    }
                }
            }

            if (!TextUtils.isEmpty(order.deliveryName)) {
                userNameView.setText(order.deliveryName);
            }

            if (!TextUtils.isEmpty(order.deliveryPhone)) {
                userPhoneView.setText(order.deliveryPhone);
            }

            // The address line appears only when the street address is present. Each non-empty
            // province, city and county code is turned into a name through RegionDb, and the names
            // are joined with no separator, then the street address is added. With only province
            // and city set, the text is the province name, the city name and the address run
            // together.
            if (!TextUtils.isEmpty(order.address)) {
                String delivery = "";
                if (!TextUtils.isEmpty(order.province)) {
                    delivery = delivery + com.dradetor.burro_driver.db.RegionDb.getRegionName(order.province);
                }

                if (!TextUtils.isEmpty(order.city)) {
                    delivery = delivery + com.dradetor.burro_driver.db.RegionDb.getRegionName(order.city);
                }

                if (!TextUtils.isEmpty(order.county)) {
                    delivery = delivery + com.dradetor.burro_driver.db.RegionDb.getRegionName(order.county);
                }

                delivery = delivery + order.address;
                userAddressView.setText(delivery);
            }

            if (!TextUtils.isEmpty(order.goodsName)) {
                goodsDescView.setText(order.goodsName);
            }

            // A zero price counts as absent, so the view keeps its layout text rather than showing
            // ¥0.00.
            if (order.goodsPrice != 0) {
                goodsPriceView.setText("\u00a5" + priceFormat.format(order.goodsPrice));
            }

            if (order.goodsPackages != 0) {
                // The package count is shown after a multiplication sign, so 3 packages display as
                // "×3".
                orderNumberView.setText("\u00d7" + order.goodsPackages);
            }

            if (!TextUtils.isEmpty(order.goodsImage)) {
                // The drawable given here is the placeholder used while the image loads or when it
                // fails.
                ImageLoader.load(order.goodsImage, this.mallIconView, R.drawable.icon_insurance_list_defult);
            }

            if (!TextUtils.isEmpty(order.serialNum)) {
                serialNumView.setText("订单编号：" + order.serialNum);
            }

            // An addTime of 0 counts as absent; any other value is formatted by
            // TimeUtil.formatDateTime.
            if (order.addTime != 0) {
                createTimeView.setText("下单时间：" + TimeUtil.formatDateTime(order.addTime));
            }

            if (order.transportPrice != 0) {
                expressPriceView.setText("\u00a5" + priceFormat.format(order.transportPrice));
            }

            if (order.finalPrice != 0) {
                payPriceView.setText("\u00a5" + priceFormat.format(order.finalPrice));
            }
        }
    }
}
