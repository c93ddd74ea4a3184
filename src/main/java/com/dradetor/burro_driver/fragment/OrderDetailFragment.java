/*
 * Shows one freight order's details to a driver. It fetches the order by the id passed in its
 * arguments, then fills a step-by-step status track, route, cargo, payment and red-packet fields,
 * and a contact card for the shipper, broker or driver. The fetched response is kept in orderInfo,
 * which is the shared state that the click handlers and the role switcher read, so the role tabs
 * and photo viewer do nothing until the first load succeeds. Actions such as uploading a sign
 * receipt, confirming arrival with a verification code or reporting an exception lead back to
 * loadOrder, which redraws the screen from a fresh response.
 */
package com.dradetor.burro_driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ExceptionListActivity;
import com.dradetor.framework.activity.ImageViewActivity;
import com.dradetor.framework.activity.TransferActivity;
import com.dradetor.framework.activity.UploadSignImgActivity;
import com.dradetor.framework.bean.BaseRsp;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.OrderInfoRsp;
import com.dradetor.framework.constant.OrderStatus;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.fragment.SendVerifyCodeDialogFragment;
import com.dradetor.framework.http.JsonCallback;
import com.dradetor.framework.http.OrderApi;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.PicassoUtil;
import com.dradetor.framework.utils.ImageTransformation;
import com.dradetor.framework.utils.NumberUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.TitleBarView;

/**
 * 订单详情
 *
 */
public class OrderDetailFragment extends BaseFragment {
	/**
	 * Bundle key under which newInstance stores the order id and onCreateView reads it back.
	 */
	public static final String ARG_ORDER_ID = "OrderDetailFragment_order_id";

	/**
	 * Id of the order shown. It is set only from the arguments in onCreateView and is reused by
	 * every reload and by the exception and upload screens.
	 */
	String orderId;
	/**
	 * Last accepted response from loadOrder. It stays null until a response with a non-null order
	 * arrives, and it is replaced whole on each reload.
	 */
	OrderInfoRsp orderInfo;
	/**
	 * Row holding the sign-receipt and confirm-arrival buttons. showOrderInfo makes it visible
	 * only for the delivering, arrived and signed statuses.
	 */
	private LinearLayout buttonBar;

	private TitleBarView titleBar;
	private View layoutMain;

	/**
	 * Role constants passed to selectRole and stored in currentRole. The tapped role tab decides
	 * which contact card is shown.
	 */
	public static final int ROLE_OWNER = 1;// 发货人
	public static final int ROLE_AGENT = 2;// 经纪人
	public static final int ROLE_DRIVER = 3;// 司机
	/**
	 * Starts as ROLE_DRIVER (3), so the first showOrderInfo tries the driver card. It changes only
	 * when selectRole finds data for the requested role.
	 */
	private int currentRole = 3;

	private ImageView ivOwner;
	private ImageView ivAgent;
	private ImageView ivDriver;

	/**
	 * Pointer markers under the three role tabs. Each selectRole branch that succeeds shows one of
	 * them and hides the other two.
	 */
	private View ivSanjiaoOwner;
	private View ivSanjiaoAgent;
	private View ivSanjiaoDriver;

	private ImageView ivAvatar;
	private TextView tvName;
	private ImageView ivCall;

	private View layoutRoleInfo;

	private Button btnOrderOperation;
	private Button btnConfirmArrive;
	private LinearLayout llCheckException;

	private TextView labelHongbao;//红包标签
	private TextView hongbaoMoney;//红包金额

	/**
	 * Request codes that onActivityResult uses to tell the exception list result apart from the
	 * sign-upload result.
	 */
	private static final int REQUEST_EXCEPTION_LIST = 9003;
	private static final int REQUEST_UPLOAD_SIGN = 9004;

	@Override
	public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates the layout and binds every view field before loadOrder is started, because the
		// load callback writes into these fields.
		View v = inflater.inflate(R.layout.fragment_order_detail, container, false);
		titleBar = (TitleBarView) v.findViewById(R.id.layout_title_bar);
		titleBar.setBackVisiable(true);
		titleBar.setTitle(R.string.order_status_detail_title);
		layoutMain = v.findViewById(R.id.layout_main);
		// The title bar's OK action is the exception-report entry. showOrderInfo later shows it
		// only for the not-picked-up and delivering statuses.
		titleBar.setOKViewText("异常上报");
		titleBar.setOnOKClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started for a result so that onActivityResult can reload the order when the
				// exception screen returns a status.
				Intent intent = new Intent(getActivity(), ExceptionListActivity.class);
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, REQUEST_EXCEPTION_LIST);
			}
		});

		// The three role tabs route to selectRole through onClick. They change nothing until
		// orderInfo is loaded.
		v.findViewById(R.id.layout_role_owner).setOnClickListener(this);
		v.findViewById(R.id.layout_role_agent).setOnClickListener(this);
		v.findViewById(R.id.layout_role_driver).setOnClickListener(this);
		ivOwner = (ImageView) v.findViewById(R.id.iv_owner);
		ivAgent = (ImageView) v.findViewById(R.id.iv_agent);
		ivDriver = (ImageView) v.findViewById(R.id.iv_driver);

		ivSanjiaoOwner = v.findViewById(R.id.iv_sanjiao_owner);
		ivSanjiaoAgent = v.findViewById(R.id.iv_sanjiao_agent);
		ivSanjiaoDriver = v.findViewById(R.id.iv_sanjiao_driver);

		ivAvatar = (ImageView) v.findViewById(R.id.iv_avator);
		tvName = (TextView) v.findViewById(R.id.tv_name);
		ivCall = (ImageView) v.findViewById(R.id.iv_call);
		ivCall.setOnClickListener(this);

		layoutRoleInfo = v.findViewById(R.id.layout_role_info);

		btnOrderOperation = (Button) v.findViewById(R.id.btn_order_operation);
		btnOrderOperation.setOnClickListener(this);
		btnConfirmArrive = (Button) v.findViewById(R.id.btn_confirm_arrive);
		btnConfirmArrive.setOnClickListener(this);
		llCheckException = (LinearLayout) v.findViewById(R.id.ll_check_exception);
		llCheckException.setOnClickListener(this);
		buttonBar = (LinearLayout) v.findViewById(R.id.button_bar);

		// Shown here up front. showOrderInfo then shows or hides this label together with the
		// amount, according to the order's red-packet flag.
		v.findViewById(R.id.label_hongbao).setVisibility(View.VISIBLE);
		labelHongbao = (TextView) v.findViewById(R.id.label_hongbao);
		hongbaoMoney = ((TextView) v.findViewById(R.id.hongbao_money));

		// A missing bundle or an empty id leaves the screen unloaded: no request is made and every
		// field keeps its layout default.
		Bundle bundle = getArguments();
		if (bundle != null) {
			orderId = bundle.getString(OrderDetailFragment.ARG_ORDER_ID);
			if (!TextUtils.isEmpty(orderId)) {
				loadOrder(orderId);
			}
		}
		return v;
	}

	/**
	 * Bound inside showOrderInfo rather than in onCreateView, so they are null until the first
	 * order is displayed.
	 */
	private TextView offerMoneyAccount;
	private TextView accountDetail;
	/**
	 * 司机车牌号
	 */
	private TextView tvDriverCarNumber;

	/**
	 * 获取订单信息
	 */
	final void loadOrder(final String orderId) {
		// Results arrive through the callback. A response lacking data or data.order is dropped
		// and a failure is ignored, so in both cases the screen keeps whatever it showed before.
		OrderApi.getOrderInfo(context, orderId, new JsonCallback<OrderInfoRsp>(context, false, layoutMain, orderId) {
			@Override
			public void onResponseOK(OrderInfoRsp response, int resultCode, String resultMessage) {
				if (response != null && response.data != null && response.data.order != null) {
					// orderInfo is assigned before showOrderInfo runs because selectRole, and many
					// of the field reads in showOrderInfo, go through orderInfo rather than
					// through the rsp parameter.
					orderInfo = response;
					showOrderInfo(orderInfo);
				}
			}

			@Override
			public void onResponseFailed(int resultCode, String resultMessage) {
			}
		});
	}

	/**
	 * 显示订单的基本信息
	 *
	 * @param rsp 订单信息
	 */
	public void showOrderInfo(OrderInfoRsp rsp) {
		// Refreshes the contact card for the role already selected. On the first load that is the
		// driver, and if the driver card is withheld the card keeps its layout defaults.
		selectRole(currentRole);
		if (rsp.data != null && rsp.data.order != null) {
			final Order order = rsp.data.order;
			// The role info block is made visible once an order is present, whether or not
			// selectRole filled the card.
			layoutRoleInfo.setVisibility(View.VISIBLE);
			TextView tvSetp;
			final Resources theResource = getResources();
			// Each timestamp is written only when it is non-zero, so a zero time leaves that
			// step's time label unchanged.
			if (order.brokerOfferTime != 0) {
				tvSetp = (TextView) layoutMain.findViewById(R.id.tv_order_status_1_time);
				tvSetp.setText(TimeUtil.getDateTime(order.brokerOfferTime));
			}
			if (order.brokerConfirmTime != 0) {
				tvSetp = (TextView) layoutMain.findViewById(R.id.tv_order_status_2_time);
				tvSetp.setText(TimeUtil.getDateTime(order.brokerConfirmTime));
			}
			if (order.driverOfferTime != 0) {
				tvSetp = (TextView) layoutMain.findViewById(R.id.tv_order_status_3_time);
				tvSetp.setText(TimeUtil.getDateTime(order.driverOfferTime));
			}
			// The address and phone rows are made visible only when their text is non-empty;
			// otherwise they keep their current visibility.
			if (!TextUtils.isEmpty(order.startAddress)) {
				layoutMain.findViewById(R.id.tv_order_status_5_load_place_info).setVisibility(View.VISIBLE);
				tvSetp = (TextView) layoutMain.findViewById(R.id.tv_load_cargo);
				tvSetp.setText(order.startAddress);
			}
			if (!TextUtils.isEmpty(order.startContactPhone)) {
				layoutMain.findViewById(R.id.tv_order_status_5_phone_info).setVisibility(View.VISIBLE);
				tvSetp = (TextView) layoutMain.findViewById(R.id.tv_load_cargo_phone);
				tvSetp.setText(order.startContactPhone);
			}
			if (!TextUtils.isEmpty(order.endAddress)) {
				layoutMain.findViewById(R.id.tv_order_status_6_unload_place_info).setVisibility(View.VISIBLE);
				tvSetp = (TextView) layoutMain.findViewById(R.id.tv_unload_cargo);
				tvSetp.setText(order.endAddress);
			}
			if (!TextUtils.isEmpty(order.endContactPhone)) {
				layoutMain.findViewById(R.id.tv_order_status_6_phone_info).setVisibility(View.VISIBLE);
				tvSetp = (TextView) layoutMain.findViewById(R.id.tv_unload_cargo_phone);
				tvSetp.setText(order.endContactPhone);
			}
			if (order.signTime != 0) {
				tvSetp = (TextView) layoutMain.findViewById(R.id.tv_order_status_7_time);
				tvSetp.setText(TimeUtil.getDateTime(order.signTime));
			}

			// The exception-report action in the title bar is offered only while the order is not
			// picked up or is being delivered.
			if (order.status == OrderStatus.Not_Pickup.getValue()
					|| order.status == OrderStatus.Way_In_Deliver.getValue()
					) {
				titleBar.setOKVisiable(true);
			} else {
				titleBar.setOKVisiable(false);
			}
			// Each status lights the track up to its step. Not picked up marks steps 2 and 3,
			// delivering marks 2 through 5, arrived marks 2 through 6 and signed marks 2 through
			// 7, turning each line red, showing the ok icon and darkening the label. Statuses not
			// matched here change neither the track nor the button row, and no branch turns a step
			// back off.
			if (order.status == OrderStatus.Not_Pickup.getValue()) {
				layoutMain.findViewById(R.id.order_status_2_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_2).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_3_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_3).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				((TextView) layoutMain.findViewById(R.id.tv_order_status_2)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_3)).setTextColor(theResource.getColor((R.color.black_33)));
				// Each handled status also sets its own title. Arrived and signed share the
				// finished-delivery title.
				titleBar.setTitle(R.string.order_status_no_pick_up);
			} else if (order.status == OrderStatus.Way_In_Deliver.getValue()) {
				layoutMain.findViewById(R.id.order_status_2_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_2).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_3_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_3).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_4_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_4).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_5_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_5).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				((TextView) layoutMain.findViewById(R.id.tv_order_status_2)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_3)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_4)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_5)).setTextColor(theResource.getColor((R.color.black_33)));
				// Confirm-arrive is shown only while delivering. The arrived and signed branches
				// hide it.
				btnConfirmArrive.setVisibility(View.VISIBLE);
				// The operation button reads "view" when at least one sign-receipt thumbnail
				// exists and "upload" otherwise. onClick repeats the same test to choose which
				// screen to open.
				if (rsp != null && rsp.data != null && rsp.data.signReceipt != null && rsp.data.signReceipt.imgs300 != null && rsp.data.signReceipt.imgs300.size() > 0) {
					btnOrderOperation.setText(R.string.check_sign_img);
				} else {
					btnOrderOperation.setText(R.string.upload_sign_img);
				}

				titleBar.setTitle(R.string.order_status_delivering);
				buttonBar.setVisibility(View.VISIBLE);
			} else if (order.status == OrderStatus.Arrive.getValue()) {//到达
				layoutMain.findViewById(R.id.order_status_2_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_2).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_3_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_3).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_4_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_4).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_5_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_5).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_6_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_6).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				((TextView) layoutMain.findViewById(R.id.tv_order_status_2)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_3)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_4)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_5)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_6)).setTextColor(theResource.getColor((R.color.black_33)));
				btnConfirmArrive.setVisibility(View.GONE);
				if (rsp != null && rsp.data != null && rsp.data.signReceipt != null && rsp.data.signReceipt.imgs300 != null && rsp.data.signReceipt.imgs300.size() > 0) {
					btnOrderOperation.setText(R.string.check_sign_img);
				} else {
					btnOrderOperation.setText(R.string.upload_sign_img);
				}
				titleBar.setTitle(R.string.order_status_finish_delivery);
				buttonBar.setVisibility(View.VISIBLE);
			} else if (order.status == OrderStatus.Signed.getValue()) {//已签收
				layoutMain.findViewById(R.id.order_status_2_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_2).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_3_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_3).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_4_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_4).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_5_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_5).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_6_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_6).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				layoutMain.findViewById(R.id.order_status_7_line).setBackgroundColor(theResource.getColor(R.color.red_f75b47));
				layoutMain.findViewById(R.id.order_status_7).setBackgroundResource(R.drawable.ic_order_detail_status_ok);
				((TextView) layoutMain.findViewById(R.id.tv_order_status_2)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_3)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_4)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_5)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_6)).setTextColor(theResource.getColor((R.color.black_33)));
				((TextView) layoutMain.findViewById(R.id.tv_order_status_7)).setTextColor(theResource.getColor((R.color.black_33)));
				btnConfirmArrive.setVisibility(View.GONE);
				if (rsp != null && rsp.data != null && rsp.data.signReceipt != null && rsp.data.signReceipt.imgs300 != null && rsp.data.signReceipt.imgs300.size() > 0) {
					btnOrderOperation.setText(R.string.check_sign_img);
				} else {
					btnOrderOperation.setText(R.string.upload_sign_img);
				}
				titleBar.setTitle(R.string.order_status_finish_delivery);
				buttonBar.setVisibility(View.VISIBLE);
			}

			// The goods photo is made visible and clickable only when a small image URL exists.
			// onClick also needs the full-size URL before it opens the viewer.
			final ImageView ivGoods = ((ImageView) layoutMain.findViewById(R.id.goods_img));// 货物图片
			if (!TextUtils.isEmpty(order.imgSmall)) {
				ivGoods.setVisibility(View.VISIBLE);
				// The click goes to this fragment's onClick under the goods_img id.
				ivGoods.setOnClickListener(OrderDetailFragment.this);
				PicassoUtil.with(context).load(order.imgSmall).placeholder(R.drawable.ic_pic_default).error(R.drawable.ic_pic_default).transform(new ImageTransformation()).into(ivGoods);
			} else {
				ivGoods.setVisibility(View.GONE);
			}
			((TextView) layoutMain.findViewById(R.id.remark)).setText(orderInfo.data.order.remark);//备注
			((TextView) layoutMain.findViewById(R.id.use_car_type)).setText(orderInfo.data.order.useCarType);//用车类型
			// Joins the expected car type and length with one space, skipping either part when it
			// is empty. Type A and length B give "A B", length alone gives "B", and neither gives
			// an empty string.
			TextView needCarType = (TextView) layoutMain.findViewById(R.id.need_car_type);
			String expectCarTypeString = "";
			if (!TextUtils.isEmpty(orderInfo.data.order.expectCarType)) {
				expectCarTypeString += orderInfo.data.order.expectCarType;
			}
			if (!TextUtils.isEmpty(orderInfo.data.order.expectCarLength)) {
				if (!TextUtils.isEmpty(expectCarTypeString)) {
					expectCarTypeString += " " + orderInfo.data.order.expectCarLength;
				} else {
					expectCarTypeString += orderInfo.data.order.expectCarLength;
				}
			}
			needCarType.setText(expectCarTypeString);

			// When the start and end fall on the same date, the window is shown as the start
			// date-time, a dash and the end time. On different dates with a non-zero end, a
			// next-day string is inserted before the end time. With a zero end only the start is
			// shown, and a zero start clears the field.
			TextView orderSendTime = (TextView) layoutMain.findViewById(R.id.order_sendTime);
			if (orderInfo.data.order.sendTime != 0) {
				if (TimeUtil.getDate(orderInfo.data.order.sendTime).equals(TimeUtil.getDate(orderInfo.data.order.sendEndTime))) {
					orderSendTime.setText(TimeUtil.getDateTime(orderInfo.data.order.sendTime) + "-" + TimeUtil.getTime(orderInfo.data.order.sendEndTime));
				} else {
					if (orderInfo.data.order.sendEndTime != 0) {
						orderSendTime.setText(TimeUtil.getDateTime(orderInfo.data.order.sendTime) + "-" + context.getString(R.string.the_day_after_that_day) + TimeUtil.getTime(orderInfo.data.order.sendEndTime));
					} else {
						orderSendTime.setText(TimeUtil.getDateTime(orderInfo.data.order.sendTime));
					}
				}
			} else {
				orderSendTime.setText("");
			}

			((TextView) layoutMain.findViewById(R.id.order_num)).setText(orderInfo.data.order.orderId);
			((TextView) layoutMain.findViewById(R.id.cargo_name)).setText(orderInfo.data.order.goodsName);
			((TextView) layoutMain.findViewById(R.id.cargo_package)).setText(orderInfo.data.order.packType);
			TextView cargoSizeInfo = (TextView) layoutMain.findViewById(R.id.cargo_size_info);
			// Weight and volume are always joined by a space. The piece count and its unit are
			// appended only when the count is greater than zero, so weight W, volume V and 3
			// pieces give "W V 3" followed by the unit string.
			String cargoSizeText = orderInfo.data.order.weight + " " + orderInfo.data.order.volume;
			if (orderInfo.data.order.goodsNumber > 0) {
				cargoSizeText += " " + orderInfo.data.order.goodsNumber + getString(R.string.unit_jian);
			}
			cargoSizeInfo.setText(cargoSizeText);

			// Each tag is followed by a space, so [a, b] gives "a b ". A null array leaves the
			// label's previous text.
			if (orderInfo.data.order.remarkTagArr != null) {
				TextView cargoLabelView = (TextView) layoutMain
						.findViewById(R.id.cargo_label);
				String cargoLabelText = "";
				for (String item : orderInfo.data.order.remarkTagArr) {
					cargoLabelText += item + " ";
				}

				cargoLabelView.setText(cargoLabelText);
			}
			((TextView) layoutMain.findViewById(R.id.order_pay_type)).setText(orderInfo.data.order.payType);// 付款方式
			((TextView) layoutMain.findViewById(R.id.order_pay_invoice)).setText(orderInfo.data.order.openInvoice);// 发票

			((TextView) layoutMain.findViewById(R.id.order_pay_back_ticket)).setText(orderInfo.data.order.openReceipt);// 是否返回单
			// These three views are looked up again on every display, so each reload rebinds them.
			offerMoneyAccount = (TextView) layoutMain.findViewById(R.id.offer_money_account);// 运费结算信息
			accountDetail = (TextView) layoutMain.findViewById(R.id.account_detail);
			tvDriverCarNumber = (TextView) layoutMain.findViewById(R.id.tv_order_status_driver_car_number);
			// The plate-number line is cleared when the response has no driver info, so a reload
			// without a driver does not keep an older plate.
			if(rsp.data.driverInfo != null){
				tvDriverCarNumber.setText(getString(R.string.car_number_label) + rsp.data.driverInfo.vehicleNumber);
			}else{
				tvDriverCarNumber.setText("");
			}

			// This check runs after the status branches, so for a canceled order this title is the
			// final one.
			if (rsp.data.order.status == OrderStatus.Canceled.getValue()) {// 取消的订单，标题栏显示已取消
				titleBar.setTitle(getString(R.string.canceled));
			}
			offerMoneyAccount.setText(orderInfo.data.order.settleType);// 运费结算信息
			accountDetail.setText(orderInfo.data.order.receiptRequirements);

			// 红包
			if (order.redPaperFlag) {
				// The amount is formatted through NumberUtil.get2Double and the yuan format
				// string. Within this method the label and the amount are shown or hidden
				// together.
				labelHongbao.setVisibility(View.VISIBLE);
				hongbaoMoney.setVisibility(View.VISIBLE);
				hongbaoMoney.setText(context.getString(R.string.format_yuan, NumberUtil.get2Double(order.redPaperMoney)));
			} else {
				labelHongbao.setVisibility(View.GONE);
				hongbaoMoney.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 切换不同角色
	 *
	 * @param role 角色
	 */
	private void selectRole(int role) {
		// Does nothing before the first load is accepted. After that, each role updates the card,
		// currentRole, the tab icons and the marker only when that role's info exists, so tapping
		// a role with no data leaves the previous selection in place.
		if (orderInfo == null || orderInfo.data == null) {
			return;
		}
		if (role == ROLE_OWNER) {
			if (orderInfo.data.ownerInfo != null) {
				ImageLoadHelper.loadCircle(orderInfo.data.ownerInfo.imgSmall, ivAvatar, R.drawable.ic_avatar_me);
				tvName.setText(orderInfo.data.ownerInfo.ownerName);

				currentRole = ROLE_OWNER;
				ivCall.setVisibility(View.VISIBLE);

				// The chosen role's tab gets its selected drawable and the other two get their
				// normal drawable.
				ivDriver.setBackgroundResource(R.drawable.ic_order_detail_driver_normal);
				ivOwner.setBackgroundResource(R.drawable.ic_order_detail_owner_selected);
				ivAgent.setBackgroundResource(R.drawable.ic_order_detail_agent_normal);

				ivSanjiaoOwner.setVisibility(View.VISIBLE);
				ivSanjiaoAgent.setVisibility(View.GONE);
				ivSanjiaoDriver.setVisibility(View.GONE);
			}
		} else if (role == ROLE_AGENT) {
			if (orderInfo.data.brokerInfo != null) {
				ImageLoadHelper.loadCircle(orderInfo.data.brokerInfo.imgSmall, ivAvatar, R.drawable.ic_avatar_me);
				tvName.setText(orderInfo.data.brokerInfo.brokerName);

				currentRole = ROLE_AGENT;
				ivCall.setVisibility(View.VISIBLE);

				ivDriver.setBackgroundResource(R.drawable.ic_order_detail_driver_normal);
				ivOwner.setBackgroundResource(R.drawable.ic_order_detail_owner_normal);
				ivAgent.setBackgroundResource(R.drawable.ic_order_detail_agent_selected);

				ivSanjiaoOwner.setVisibility(View.GONE);
				ivSanjiaoAgent.setVisibility(View.VISIBLE);
				ivSanjiaoDriver.setVisibility(View.GONE);
			}
		} else if (role == ROLE_DRIVER) {
			// The driver card is withheld while the order is not confirmed, is to be assigned, or
			// is being verified for assignment, and also when driver info is absent.
			if (orderInfo.data.order != null && orderInfo.data.order.status != OrderStatus.Not_Confirm.getValue() && orderInfo.data.order.status != OrderStatus.ToBeAssigned.getValue() && orderInfo.data.order.status != OrderStatus.VerifyingToBeAssigned.getValue() && orderInfo.data.driverInfo != null) {
				ImageLoadHelper.loadCircle(orderInfo.data.driverInfo.imgSmall, ivAvatar, R.drawable.ic_avatar_me);
				tvName.setText(orderInfo.data.driverInfo.driverName);

				currentRole = ROLE_DRIVER;
				ivCall.setVisibility(View.INVISIBLE);// 不是经纪人 也不是货主 ,所以打电话按钮不显示

				ivDriver.setBackgroundResource(R.drawable.ic_order_detail_driver_selected);
				ivOwner.setBackgroundResource(R.drawable.ic_order_detail_owner_normal);
				ivAgent.setBackgroundResource(R.drawable.ic_order_detail_agent_normal);

				ivSanjiaoOwner.setVisibility(View.GONE);
				ivSanjiaoAgent.setVisibility(View.GONE);
				ivSanjiaoDriver.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first. The switch then acts on the ids wired in
		// onCreateView and showOrderInfo.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.goods_img:// 货物照片
				// Opens the full-screen viewer only when both the small and the full image URLs
				// are present.
				if (orderInfo != null && orderInfo.data != null
						&& orderInfo.data.order != null && !TextUtils.isEmpty(orderInfo.data.order.imgSmall)
						&& !TextUtils.isEmpty(orderInfo.data.order.img)) {
					ImageViewActivity.start(context, orderInfo.data.order.imgSmall, orderInfo.data.order.img);
				}
				break;
			case R.id.transfer_to_owner:// 转单给货主
				// Reads the ownerInfo fields directly, so it needs orderInfo, its data and
				// ownerInfo to be non-null when this id is clicked.
				TransferActivity.start(this, orderInfo.data.ownerInfo.ownerName, orderInfo.data.ownerInfo.ownerPhone, orderInfo.data.ownerInfo.ownerId + "", 0);
				break;
			case R.id.layout_role_owner:
				selectRole(ROLE_OWNER);
				break;

			case R.id.layout_role_agent:
				selectRole(ROLE_AGENT);
				break;
			case R.id.layout_role_driver:
				selectRole(ROLE_DRIVER);
				break;
			case R.id.iv_call:
				// Dials only for the shipper or broker role, and only when that party's phone is
				// non-empty. With the driver role selected nothing happens, which matches the
				// hidden call icon.
				if (orderInfo == null || orderInfo.data == null) {
					return;
				}
				if (currentRole == ROLE_AGENT && orderInfo.data.brokerInfo != null && !TextUtils.isEmpty(orderInfo.data.brokerInfo.brokerPhone)) {
					Tool.dial(context, orderInfo.data.brokerInfo.brokerPhone);
				} else if (currentRole == ROLE_OWNER && orderInfo.data.ownerInfo != null && !TextUtils.isEmpty(orderInfo.data.ownerInfo.ownerPhone)) {
					Tool.dial(context, orderInfo.data.ownerInfo.ownerPhone);
				}
				break;
			case R.id.ll_check_exception:
				// Unlike the title bar action, this opens the exception list without a request
				// code, so returning from it does not reload the order.
				Intent intent = new Intent(getActivity(), ExceptionListActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				break;
			case R.id.btn_order_operation:// 配送中、已到达、已签收：有签收单图片时查看，否则上传签收单

				if (orderInfo != null && orderInfo.data != null && orderInfo.data.order != null) {
					// Not-picked-up and to-be-assigned orders ignore the button. Delivering,
					// arrived and signed orders either view the existing sign images or start the
					// upload screen, whose result triggers a reload in onActivityResult. Any other
					// status does nothing.
					if (orderInfo.data.order.status == OrderStatus.Not_Pickup.getValue()
							|| orderInfo.data.order.status == OrderStatus.ToBeAssigned.getValue()) {
						return;
					} else if (orderInfo.data.order.status == OrderStatus.Way_In_Deliver.getValue() || orderInfo.data.order.status == OrderStatus.Arrive.getValue() || orderInfo.data.order.status == OrderStatus.Signed.getValue()) {
						if (orderInfo.data.signReceipt != null
								&& orderInfo.data.signReceipt.imgs300 != null
								&& orderInfo.data.signReceipt.imgs300.size() > 0) {
							UploadSignImgActivity.viewSignImages(getActivity(), orderInfo.data.signReceipt);
						} else {
							UploadSignImgActivity.startForUpload(this, orderId, REQUEST_UPLOAD_SIGN);
						}

					}
				}

				break;
			case R.id.btn_confirm_arrive:// 确认到达
				if (orderInfo != null && orderInfo.data != null && orderInfo.data.order != null) {
					// Arrival is confirmed only from the delivering status, through the
					// verification-code dialog.
					if (orderInfo.data.order.status == OrderStatus.Way_In_Deliver.getValue()) {
						showVerifyCodeDialog(orderInfo.data.order.orderId, orderInfo.data.order.status);
					}
				}

				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns trigger a reload; any other result code leaves the screen as it
		// is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_EXCEPTION_LIST) {
				// A missing intent and a missing status extra both fall back to -1, which skips
				// the reload.
				int status = data != null ? data.getIntExtra("status", -1) : -1;
				if (status != -1) {// 返回了状态，则重新加载订单
					loadOrder(orderId);
					// Sets the host activity's result to OK, so whatever opened the detail screen
					// receives RESULT_OK after the order changed.
					getActivity().setResult(Activity.RESULT_OK);
				}
			} else if (requestCode == REQUEST_UPLOAD_SIGN) {// 上传签收照片完成，刷新页面
				loadOrder(orderId);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求修改订单
	 *
	 * @param orderId 订单号
	 * @param status 订单状态
	 */
	private void requestOrderStatus(String orderId, final int status) {
		// On success the order is reloaded from this fragment's orderId, which redraws the track
		// and the buttons. Failures are ignored and the screen stays as it is.
		OrderApi.updateOrderStatus(context, orderId, status, new JsonCallback<BaseRsp>(context, true) {
			@Override
			public void onResponseOK(BaseRsp response, int resultCode, String resultMessage) {
				loadOrder(OrderDetailFragment.this.orderId);
			}

			@Override
			public void onResponseFailed(int resultCode, String resultMessage) {
			}
		});

	}

	/**
	 * 显示发送验证码的对话框
	 */
	private void showVerifyCodeDialog(final String orderId, final int status) {
		// The dialog receives the order id. When it confirms, requestOrderStatus is called with
		// the id captured here and with the status read from orderInfo at that moment.
		SendVerifyCodeDialogFragment.newInstance(orderId)
				.setOnConfirmListener(new SendVerifyCodeDialogFragment.OnConfirmListener() {
					@Override
					public void onConfirm(String orderID) {
						requestOrderStatus(orderId, orderInfo.data.order.status);
					}
				})
				.show(getChildFragmentManager(), "SendVerifyCodeDialogFragment");
	}

	/**
	 * Builds the fragment with its order id in the arguments bundle, which onCreateView reads to
	 * start loading.
	 */
	public static OrderDetailFragment newInstance(String orderId) {
		Bundle args = new Bundle();
		args.putString(ARG_ORDER_ID, orderId);
		OrderDetailFragment fragment = new OrderDetailFragment();
		fragment.setArguments(args);

		return fragment;
	}
}
