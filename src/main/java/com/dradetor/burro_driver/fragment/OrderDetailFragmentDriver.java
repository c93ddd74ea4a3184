/*
 * Shows one order to the driver as a single-row pull-to-refresh list: it fetches the order from
 * the server, fills in the contact, cargo and price fields, draws a status timeline and picks the
 * action buttons from the order status. On creation it registers with EventBus, starts location,
 * inflates and caches the detail views, and then posts the first fetch. A successful fetch stores
 * the response in mOrderInfo and passes it to initData. Every later tap reads that shared field.
 * The actions (pick up, confirm delivery, upload or view receipt images) either call the server
 * and then fetch again, or open another screen whose result also triggers a new fetch.
 */
package com.dradetor.burro_driver.fragment;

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

import java.text.DecimalFormat;

/**
 * The fragment itself is handed to every clickable view as its click listener, so all taps arrive
 * in onClick below. As the list listener it receives pull-to-refresh callbacks.
 */
public class OrderDetailFragmentDriver extends BaseFragment implements
		ResponseListener, XListView.IXListViewListener {

	/**
	 * Bundle key written by getIntance and read back in onCreateView.
	 */
	public static final String ORDER_ID = "OrderDetailFragment_order_id";
	private TitleBarView mTitleBar;
	/**
	 * Stays null until the first successful fetch and is replaced on each later one. onClick and
	 * the popup read it instead of querying the views.
	 */
	private OrderInfoRsp mOrderInfo;
	private TextView mTextViewCompanyCargo;
	private TextView mNameCargo;
	private ImageView mCallBtnCargo;
	private ImageView mCallBtnBroker;
	/**
	 * Taken from the arguments once. Every refetch, launched screen and location upload uses it.
	 */
	private String orderId;
	private XListView xListView;
	private LinearLayout mCheckExceptionLayout;
	/**
	 * The layout_main container. initData finds most timeline and button views through it by id,
	 * so those lookups only find something once the list has attached the detail row.
	 */
	private View mMainView;
	private TextView cargo_price,//货物价格
					 addCargoName,//发货人
					 addCargoPhone,//发货人电话
					 addCargoOtherPhone,//装货备货电话
					 addCargoTime,//装货时间
					 addCargoAddress,//发货地址
					 arrivalCargoName,//收货人
					 arrivalCargoPhone,//收货人电话
					 xiehuoBeiyongPhone,//卸货备用电话
					 tvXiehuoAddress;//卸货地址

	// 签收回单
	private TextView mTextViewSettlementProof;
	private TextView mTextViewProofDetail;
	private ImageView mConfirmArrivePointIV;
	// 订单状态
	private TextView mTextViewCargoPushTime;
	private TextView mTextViewCheckOk;
	private TextView mTextViewBrokerTime;
	
	private ImageView mIsBigCustomImageView;
	private TextView mTextViewConfirmBroker;
	/**
	 * Built lazily on first open and then reused. Its exception-report item is shown or hidden
	 * only at build time.
	 */
	private PopupWindow mSortTypeWindow;
	private ImageView mImageViewOk;
	/**
	 * Passed to UploadSignImgActivity. A RESULT_OK answer under this code makes onActivityResult
	 * fetch the order again.
	 */
	private static final int REQ_UPLOAD_SIGN_IMG = 9004;

	@Override
	public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
	) {
		// Paired with the unregister in onDestroyView. Registering again without it would leave
		// this fragment subscribed twice.
		EventBus.getDefault().register(this);

		//添加定位请求
		requestLocation();

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.fragment_order_detail_driver_pull, container, false);
		mTitleBar = (TitleBarView) view.findViewById(R.id.layout_title_bar);
		mTitleBar.setBackVisiable(true);
		mTitleBar.setTitle(R.string.order_status_detail_title);
		mImageViewOk = (ImageView) view
				.findViewById(R.id.iv_menu_talk_upload_exception);
		// The title bar menu icon toggles the popup with the exception report and group talk
		// entries.
		mImageViewOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopSelectWindow();
			}
		});
		mMainView = view.findViewById(R.id.layout_main);

		xListView = (XListView) view.findViewById(R.id.xlistview_orderDetail);
		// Only pull-to-refresh is enabled. A pull calls onRefresh, which fetches again, and
		// onFinish of that request hides the spinner. The id 0 is handed back to onRefresh and
		// ignored there.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this, 0);
		// 初始化detail
		View item = inflater.inflate(R.layout.item_order_detail_driver, null);
		// The adapter serves this one inflated view as the list's only row, so the whole detail
		// page scrolls inside the list.
		MyAdapter adapter = new MyAdapter(item);
		xListView.setAdapter(adapter);
		// The fields are bound before any data arrives, so initData can write to them on the first
		// response.
		initXListViewDetail(item);

		Bundle arg = getArguments();
		if (arg != null) {
			orderId = arg.getString(ORDER_ID);
			// With an empty id no request is made and the row keeps its layout defaults.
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
	 * A second tap on the icon closes an open popup. Building the window reads
	 * mOrderInfo.data.order, so it expects an order already loaded. The exception entry is shown
	 * only for Not_Pickup or Way_In_Deliver, and because the window is kept, that choice stays as
	 * it was at the first open.
	 */
	private void showPopSelectWindow() {
		if (mSortTypeWindow != null && mSortTypeWindow.isShowing()) {
			mSortTypeWindow.dismiss();

		} else {
			if (mSortTypeWindow == null) {
				View contentView = LayoutInflater.from(mContext).inflate(
						R.layout.pop_menu_list, null);

				TextView exception = (TextView) contentView
						.findViewById(R.id.exception_report);
				// Both entries send taps to onClick, which tells them apart by id.
				exception.setOnClickListener(this);
				TextView talkView = (TextView) contentView
						.findViewById(R.id.four_interact);
				talkView.setOnClickListener(this);
				if (mOrderInfo.data.order.status == OrderStatus.Not_Pickup
						.intValue()
						|| mOrderInfo.data.order.status == OrderStatus.Way_In_Deliver
								.intValue()) {
					exception.setVisibility(View.VISIBLE);
				} else {
					exception.setVisibility(View.GONE);
				}
				// Fixed width of 109 dp and height sized to the content.
				mSortTypeWindow = new PopupWindow(contentView,
						DisplayUtil.dip2px(mContext, 109),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Focus plus a background drawable let the window close on outside touches and on
				// the back key.
				mSortTypeWindow.setFocusable(true);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(
						getResources(), BitmapFactory.decodeResource(
								getResources(), R.drawable.alpha_bg));
				mSortTypeWindow.setBackgroundDrawable(bitmapDrawable);
			}
			// Shifted 20 dp left and 5.5 dp up from the icon's lower left corner. At a density of
			// 2, for example, that is about -40 and -11 pixels.
			mSortTypeWindow.showAsDropDown(mImageViewOk,
					-DisplayUtil.dip2px(mContext, 20),
					-DisplayUtil.dip2px(mContext, 5.5f));
		}
	}

	/**
	 * Always reports one row. getView ignores convertView and returns the same view it was built
	 * with, so the row is never re-inflated or recycled into another view.
	 */
	private class MyAdapter extends BaseAdapter {
		View view;

		MyAdapter(View v) {
			view = v;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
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
	 * Caches the detail row's views in fields. It must run before the first initData, which writes
	 * to these fields without null checks.
	 */
	private void initXListViewDetail(View view) {
		initCargoInfo(view);
		initDriverInfo(view);
		mCheckExceptionLayout = (LinearLayout) view
				.findViewById(R.id.ll_check_exception);
		mCheckExceptionLayout.setOnClickListener(this);

		// 签收回单
		mTextViewSettlementProof = (TextView) view
				.findViewById(R.id.tv_settlement_proof_content);
		mTextViewProofDetail = (TextView) view
				.findViewById(R.id.tv_proof_detail_content);
		mConfirmArrivePointIV = (ImageView) view
				.findViewById(R.id.order_status_6);
		// 订单状态
		mTextViewCargoPushTime = (TextView) view
				.findViewById(R.id.tv_order_status_99_time);
		mTextViewCheckOk = (TextView) view
				.findViewById(R.id.tv_order_status_0_time);
		mTextViewBrokerTime = (TextView) view
				.findViewById(R.id.tv_order_status_1_time);
		
		mTextViewConfirmBroker = (TextView) view
				.findViewById(R.id.tv_broker_Confirm_offer_label);
		//获取货物价格
		cargo_price= (TextView) view.findViewById(R.id.cargo_price);
		//获取发货人及电话
		addCargoName= (TextView) view.findViewById(R.id.add_cargo_name);
		addCargoPhone= (TextView) view.findViewById(R.id.add_cargo_phone);
		addCargoOtherPhone= (TextView) view.findViewById(R.id.add_cargo_other_phone);
		addCargoTime= (TextView) view.findViewById(R.id.add_cargo_time);
		addCargoAddress= (TextView) view.findViewById(R.id.add_cargo_address);
		arrivalCargoName= (TextView) view.findViewById(R.id.arrival_cargo_name);
		arrivalCargoPhone= (TextView) view.findViewById(R.id.arrival_cargo_phone);
		xiehuoBeiyongPhone= (TextView) view.findViewById(R.id.xiehuo_beiyong_phone);
		tvXiehuoAddress= (TextView) view.findViewById(R.id.tv_xiehuo_address);


	}

	/**
	 * Only the call button is bound. Its tap dials the broker phone in onClick.
	 */
	private void initDriverInfo(View view) {
		mCallBtnBroker = (ImageView) view
				.findViewById(R.id.iv_call_broker);
		mCallBtnBroker.setOnClickListener(this);
	}

	/**
	 * Binds the shipper name, company, big-customer badge and call button that initCargoData fills
	 * in later.
	 */
	private void initCargoInfo(View view) {
		mNameCargo = (TextView) view.findViewById(R.id.tv_name_cargo);
		mIsBigCustomImageView = (ImageView) view
				.findViewById(R.id.iv_name_cargo_icon);
		mTextViewCompanyCargo = (TextView) view
				.findViewById(R.id.tv_orderDetail_ownerInfo_company_cargo);
		mCallBtnCargo = (ImageView) view.findViewById(R.id.iv_call_cargo);
		mCallBtnCargo.setOnClickListener(this);
	}

	/**
	 * Requests the order track. Only a response that passes isResultOK replaces mOrderInfo and
	 * redraws the page. A failed response leaves the old data on screen. Retry from the handler's
	 * error view issues the same request again, and onFinish stops the refresh spinner on success
	 * and failure alike.
	 */
	private void getOrderDetail(final String orderId) {
		CommonRequest.getOrderDetailTrack(
				mContext,
				orderId,
				new JsonHttpResponseHandler4RLParent<OrderInfoRsp>(mContext,
						false, mMainView) {

					@Override
					protected void onSuccess(String json, OrderInfoRsp bean) {
						super.onSuccess(json, bean);
						if (isResultOK(bean)) {
							mOrderInfo = bean;
							// The field is set first because initData and its helpers read
							// mOrderInfo as well as the argument.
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
	 * Redraws the page from a response, using both the argument and mOrderInfo (callers pass the
	 * same object). Views are only ever set, not reset, so a field left empty in a new response
	 * keeps the text of an earlier one. The price is formatted with the pattern #.00, so 12.5
	 * shows as ￥12.50 and 0.5 as ￥.50.
	 */
	public void initData(OrderInfoRsp orderInfo) {
		// 初始化数据角色信息
		setRoleInfo();

		// setRoleInfo runs before this check because it guards itself. Without an order the rest
		// of the page is left as it was.
		if(orderInfo.data == null || orderInfo.data.order == null) return;

		//获取基本信息
		Order order  = orderInfo.data.order;

		//货物价格
		cargo_price.setText("￥"+new DecimalFormat("#.00").format(order.robPrice));

		Resources res = getResources();
		LogUtil.i("************* order = " + order.toString());


		// A zero timestamp means the step has no time, and its label keeps whatever text it had.
		if (order.createTime != 0) {
			mTextViewCargoPushTime.setText(TimeUtil
					.getDateTimeDetail(order.createTime));
		}

		if (order.checkTime != 0) {
			mTextViewCheckOk.setText(TimeUtil
					.getDateTimeDetail(order.checkTime));
		}

		// The id here is the same one cached in mTextViewBrokerTime.
		if (order.brokerOfferTime != 0) {
			TextView robTime = (TextView) mMainView
					.findViewById(R.id.tv_order_status_1_time);
			robTime.setText(TimeUtil.getDateTimeDetail(order.brokerOfferTime));
		}

		if (order.brokerConfirmTime != 0) {
			TextView brokerConfirmTime = (TextView) mMainView
					.findViewById(R.id.tv_order_status_2_time);
			brokerConfirmTime.setText(TimeUtil
					.getDateTimeDetail(order.brokerConfirmTime));
		}

		// These unload rows start out hidden in the layout and become visible only when there is a
		// value. This code never hides them again.
		if (!TextUtils.isEmpty(order.detailEndAddress)) {
			mMainView.findViewById(R.id.tv_order_status_6_unload_place_info)
					.setVisibility(View.VISIBLE);
			TextView unloadAddress = (TextView) mMainView
					.findViewById(R.id.tv_unload_cargo);
			unloadAddress.setText(order.detailEndAddress);
		}

		if (!TextUtils.isEmpty(order.endContactPhone)) {
			mMainView.findViewById(R.id.tv_order_status_6_phone_info)
					.setVisibility(View.VISIBLE);
			TextView unloadAddressPhone = (TextView) mMainView
					.findViewById(R.id.tv_unload_cargo_phone);
			unloadAddressPhone.setText(order.endContactPhone);
			// Tapping the number dials whatever text the view shows, through onClick.
			unloadAddressPhone.setOnClickListener(this);
		}

		if (order.signTime != 0) {
			TextView signTime = (TextView) mMainView
					.findViewById(R.id.tv_order_status_7_time);
			signTime.setText(TimeUtil.getDateTimeDetail(order.signTime));
		}
		// The title bar's OK item is shown only while the order is not yet picked up or is on the
		// way.
		if (order.status == OrderStatus.Not_Pickup.intValue()
				|| order.status == OrderStatus.Way_In_Deliver.intValue()) {
			mTitleBar.setOKVisiable(true);
		} else {
			mTitleBar.setOKVisiable(false);
		}

		// 图标处理
		// 查看当前状态
		int orderStatus = orderInfo.data.order.status;
		// A cancelled order draws the timeline from the status it had when cancelled. Without an
		// orderCancel record the status stays Canceled, none of the branches below match, and the
		// timeline and buttons are left untouched.
		if (orderInfo.data.order.status == OrderStatus.Canceled.intValue()) {

			if (orderInfo.data.orderCancel != null) {
				orderStatus = orderInfo.data.orderCancel.orderStatus;
			}

		}
		// Not picked up or in transit: step 2 is marked done, and both the operation and
		// confirm-arrive buttons are shown.
		if (orderStatus == OrderStatus.Way_In_Deliver.intValue()
				|| orderStatus == OrderStatus.Not_Pickup.intValue()) {
			mMainView.findViewById(R.id.order_status_2_line).setBackgroundColor(
					res.getColor(R.color.red_f75b47));
			mMainView.findViewById(R.id.order_status_2).setBackgroundResource(
					R.drawable.ic_order_detail_status_ok);
			((TextView) mMainView.findViewById(R.id.tv_order_status_2))
					.setTextColor(res.getColor(R.color.black_33));

			mMainView.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);

			Button operation = (Button) mMainView
					.findViewById(R.id.btn_order_operation);
			Button confirmArrive = (Button) mMainView
					.findViewById(R.id.btn_confirm_arrive);
			// Receipt images already exist when imgs300 has at least one entry. In that case the
			// operation button offers viewing them, and the confirm tag is true so delivery can be
			// confirmed directly.
			if (orderInfo != null && orderInfo.data != null
					&& orderInfo.data.signReceipt != null
					&& orderInfo.data.signReceipt.imgs300 != null
					&& orderInfo.data.signReceipt.imgs300.size() > 0) {
				operation.setText(R.string.check_sign_img);
				confirmArrive.setTag(true);
				confirmArrive.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
			} else {

				// Without images, the button label depends on the raw status: pick up goods for
				// Not_Pickup, otherwise upload sign images.
				operation.setText(orderInfo.data.order.status == OrderStatus.Not_Pickup.intValue() ? R.string.get_cargo : R.string.upload_sign_img);
				// For a big customer who requires a receipt, the grey background only changes how
				// the button looks. It stays clickable, and onClick shows the sign_error toast
				// instead.
				if (orderInfo.data.order.openReceiptValue) {
					if (mOrderInfo.data.ownerInfo != null && mOrderInfo.data.ownerInfo.isBigCustomer) {
						confirmArrive.setBackgroundResource(R.drawable.btn_disable_grey_bg);
					} else {
						confirmArrive.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
					}
				} else {
					confirmArrive.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
				}

				// The tag is read in onClick as hasSign. If openReceiptValue is false the tag is
				// true and delivery is confirmed at once. If it is true the tag is false, and only
				// big customers are blocked.
				confirmArrive.setTag(!orderInfo.data.order.openReceiptValue);

			}
			operation.setOnClickListener(this);
			confirmArrive.setOnClickListener(this);
			confirmArrive.setVisibility(View.VISIBLE);
			operation.setVisibility(View.VISIBLE);
			operation.setBackgroundResource(R.drawable.btn_black33_border_corners_selector);
			operation.setTextColor(getResources().getColor(R.color.black_33));

			RadarUtil.replacePointToRadarImage(new View[] {
					mConfirmArrivePointIV}, 0);
		} else {
			// Arrived: steps 2 and 6 are marked done, and only the red operation button remains,
			// for uploading or viewing receipt images.
			if (orderStatus == OrderStatus.Arrive.intValue()) {

				mMainView.findViewById(R.id.order_status_2_line)
					.setBackgroundColor(res.getColor(R.color.red_f75b47));
				mMainView.findViewById(R.id.order_status_2).setBackgroundResource(
					R.drawable.ic_order_detail_status_ok);
				View line6 = mMainView.findViewById(R.id.order_status_6_line);
				line6.setBackgroundColor(res.getColor(R.color.red_f75b47));
				mMainView.findViewById(R.id.order_status_6).setBackgroundResource(
					R.drawable.ic_order_detail_status_ok);

				((TextView) mMainView.findViewById(R.id.tv_order_status_2))
					.setTextColor(res.getColor(R.color.black_33));
				((TextView) mMainView.findViewById(R.id.tv_order_status_6))
					.setTextColor(res.getColor(R.color.black_33));
				mMainView.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);

				Button operation = (Button) mMainView
						.findViewById(R.id.btn_order_operation);
				operation.setOnClickListener(this);
				if (orderInfo.data != null && orderInfo.data.signReceipt != null
						&& orderInfo.data.signReceipt.imgs300 != null
						&& orderInfo.data.signReceipt.imgs300.size() > 0) {
					operation.setText(R.string.check_sign_img);
				} else {
					operation.setText(R.string.upload_sign_img);
				}
				operation.setVisibility(View.VISIBLE);
				operation.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
				operation.setTextColor(getResources().getColor(
						R.color.white_to_grey_selector));
				mMainView.findViewById(R.id.btn_confirm_arrive).setVisibility(
						View.GONE);

				if (orderInfo.data.driverInfo != null
						&& orderInfo.data.driverInfo.driverSource == 0) {

				}

				RadarUtil.replacePointToRadarImage(new View[] {
						mConfirmArrivePointIV}, -1);

			} else if (orderStatus == OrderStatus.Signed.intValue()) {
				// Signed is drawn like Arrive, with step 7's label also darkened.
				mMainView.findViewById(R.id.order_status_2_line).setBackgroundColor(
						res.getColor(R.color.red_f75b47));
				mMainView.findViewById(R.id.order_status_2).setBackgroundResource(
						R.drawable.ic_order_detail_status_ok);
				View line6 = mMainView.findViewById(R.id.order_status_6_line);
				line6.setBackgroundColor(res.getColor(R.color.red_f75b47));
				mMainView.findViewById(R.id.order_status_6).setBackgroundResource(
						R.drawable.ic_order_detail_status_ok);

				((TextView) mMainView.findViewById(R.id.tv_order_status_2))
						.setTextColor(res.getColor(R.color.black_33));
				((TextView) mMainView.findViewById(R.id.tv_order_status_6))
						.setTextColor(res.getColor(R.color.black_33));
				((TextView) mMainView.findViewById(R.id.tv_order_status_7))
						.setTextColor(res.getColor(R.color.black_33));
				mMainView.findViewById(R.id.button_bar).setVisibility(View.VISIBLE);

				Button operation = (Button) mMainView
						.findViewById(R.id.btn_order_operation);
				operation.setOnClickListener(this);
				if (orderInfo != null && orderInfo.data != null
						&& orderInfo.data.signReceipt != null
						&& orderInfo.data.signReceipt.imgs300 != null
						&& orderInfo.data.signReceipt.imgs300.size() > 0) {
					operation.setText(R.string.check_sign_img);
				} else {
					operation.setText(R.string.upload_sign_img);
				}
				operation.setVisibility(View.VISIBLE);
				operation.setBackgroundResource(R.drawable.btn_red_big_corner_selector);
				operation.setTextColor(getResources().getColor(R.color.white_to_grey_selector));
				mMainView.findViewById(R.id.btn_confirm_arrive).setVisibility(
						View.GONE);

				if (orderInfo.data.driverInfo != null
						&& orderInfo.data.driverInfo.driverSource == 0) {

				}
			}
		}

		if (orderInfo.data.order.status == OrderStatus.Canceled.intValue()) {

		}

		if (orderInfo.data.brokerInfo != null
				&& orderInfo.data.brokerInfo.goldFlag != -1
				&& orderInfo.data.brokerInfo.goldFlag != 0) {

		}

		// The thumbnail is shown only when a small image URL exists. A tap opens the full viewer,
		// and only when both URLs are present.
		ImageView goodsImgIV = (ImageView) mMainView.findViewById(R.id.goods_img);
		if (!TextUtils.isEmpty(order.imgSmall)) {
			goodsImgIV.setVisibility(View.VISIBLE);
			goodsImgIV.setOnClickListener(this);
			ImageLoadHelper.loadImage(order.imgSmall, goodsImgIV,
					R.drawable.ic_pic_default);
		} else {
			goodsImgIV.setVisibility(View.GONE);
		}

		TextView remarkTV = (TextView) mMainView.findViewById(R.id.remark);
		remarkTV.setText(mOrderInfo.data.order.remark);
		TextView useCarTypeTV = (TextView) mMainView
				.findViewById(R.id.use_car_type);
		useCarTypeTV.setText("");
		// Car type and length are joined with one space only when both are set, so "A" and "B"
		// give "A B". Either one alone is shown alone. With neither, the empty text set above
		// stays.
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

		TextView useCarTypeTV2 = (TextView) mMainView
				.findViewById(R.id.use_car_type2);
		if (!TextUtils.isEmpty(mOrderInfo.data.order.useCarType)) {
			useCarTypeTV2.setText("" + mOrderInfo.data.order.useCarType);
		}

		TextView sendTimeTV = (TextView) mMainView
				.findViewById(R.id.order_sendTime);
		// The send window is shown as start and end joined by "-". The same format is used for the
		// load time further down.
		if (mOrderInfo.data.order.sendTime != 0) {
			sendTimeTV.setText(TimeUtil.parseTwoTimeWithDate(mContext,
					mOrderInfo.data.order.sendTime,
					mOrderInfo.data.order.sendEndTime, "-"));
		}

		TextView orderNumTV = (TextView) mMainView.findViewById(R.id.order_num);
		orderNumTV.setText(mOrderInfo.data.order.orderId);

		TextView cargoName = (TextView) mMainView
				.findViewById(R.id.cargo_name);
		cargoName.setText(mOrderInfo.data.order.goodsName);

		TextView cargoSizeInfo = (TextView) mMainView
				.findViewById(R.id.cargo_size_info);
		// Weight and volume are joined with a space exactly as received, with no units added here.
		String cargoSize = mOrderInfo.data.order.weight + " "
				+ mOrderInfo.data.order.volume;
		cargoSizeInfo.setText(cargoSize);

		if (mOrderInfo.data.order.remarkTagArr != null) {
			TextView cargoLabel = (TextView) mMainView
					.findViewById(R.id.cargo_label);
			String label = "";
			// Each tag gets a trailing space, so ["a", "b"] shows as "a b ".
			for (String item : mOrderInfo.data.order.remarkTagArr) {
				label += (item + " ");
			}
			cargoLabel.setText(label);
		}

		TextView tvOrderBackTicket = (TextView) mMainView.findViewById(R.id.order_pay_back_ticket);

		tvOrderBackTicket.setText(mOrderInfo.data.order.openReceipt);

		mTextViewSettlementProof.setText(order.settleType);
		mTextViewProofDetail.setText(order.receiptRequirements);

		if (orderInfo.data.driverInfo != null && orderInfo.data.order != null
				&& orderInfo.data.driverInfo.driverSource == 0
				&& orderInfo.data.order.status != 3
				&& orderInfo.data.order.status == 2) {

		}

		// The sender and receiver fields are set on every load, with nothing skipped for empty
		// values.
		addCargoName.setText(mOrderInfo.data.order.startContactName);//联系人
		addCargoPhone.setText(mOrderInfo.data.order.startContactPhone);//联系人电话
		addCargoAddress.setText(mOrderInfo.data.order.detailStartAddress);//发货人地址
		addCargoOtherPhone.setText(mOrderInfo.data.order.loadExtPhone);
		if(mOrderInfo.data.order.sendTime != 0L) {
			addCargoTime.setText(TimeUtil.parseTwoTimeWithDate(mContext,
					mOrderInfo.data.order.sendTime,
					mOrderInfo.data.order.sendEndTime, "-"));
		}
		arrivalCargoName.setText(mOrderInfo.data.order.endContactName);//收货人
		arrivalCargoPhone.setText(mOrderInfo.data.order.endContactPhone);//收货人电话
		xiehuoBeiyongPhone.setText(mOrderInfo.data.order.unloadExtPhone);//卸货备用电话
		tvXiehuoAddress.setText(mOrderInfo.data.order.detailEndAddress);//卸货地址

	}

	/**
	 * Does nothing until a response with data has been stored.
	 */
	private void setRoleInfo() {
		if (mOrderInfo != null && mOrderInfo.data != null) {
			initCargoData();
		}
	}

	/**
	 * The company line is hidden first so it stays hidden when the name is empty. The call button
	 * and name appear only when both owner info and order are present, and the badge follows
	 * isBigCustomer.
	 */
	private void initCargoData() {
		mTextViewCompanyCargo.setVisibility(View.GONE);
		if (null != mOrderInfo.data.ownerInfo) {
			if (null != mOrderInfo.data.order) {
				mNameCargo.setText(mOrderInfo.data.order.startContactName);
				mCallBtnCargo.setVisibility(View.VISIBLE);

			}
			if (!TextUtils.isEmpty(mOrderInfo.data.ownerInfo.companyName)) {
				mTextViewCompanyCargo.setVisibility(View.VISIBLE);
				mTextViewCompanyCargo
						.setText(mOrderInfo.data.ownerInfo.companyName);

			}
			if (mOrderInfo.data.ownerInfo.isBigCustomer == true) {
				mIsBigCustomImageView.setVisibility(View.VISIBLE);
			} else {
				mIsBigCustomImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dispatches by view id. The base handler runs first for any ids it handles.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goods_img:
			if(mOrderInfo != null && mOrderInfo.data != null
					&& mOrderInfo.data.order != null
					&& !TextUtils.isEmpty(mOrderInfo.data.order.imgSmall)
					&& !TextUtils.isEmpty(mOrderInfo.data.order.img)){
				ImageViewActivity.startActivity(mContext, mOrderInfo.data.order.imgSmall, mOrderInfo.data.order.img);
			}
			break;
		case R.id.iv_call_cargo:

			if (mOrderInfo != null && mOrderInfo.data != null
					&& mOrderInfo.data.ownerInfo != null) {
				// Dials the order's start contact phone, and only when owner info is present.
				if (!TextUtils.isEmpty(mOrderInfo.data.order.startContactPhone)) {
					Tool.dial(mContext, mOrderInfo.data.order.startContactPhone);
				}
			}
			break;

		case R.id.iv_call_broker:
			if (mOrderInfo != null && mOrderInfo.data != null
					&& mOrderInfo.data.brokerInfo != null) {

				if (!TextUtils.isEmpty(mOrderInfo.data.brokerInfo.brokerPhone)) {
					Tool.dial(mContext, mOrderInfo.data.brokerInfo.brokerPhone);
				}

			}
			break;

		// Dials the text the view currently shows, set in initData from endContactPhone.
		case R.id.tv_unload_cargo_phone:
			TextView unLoadPhoneTv = (TextView) v;
			if (!TextUtils.isEmpty(unLoadPhoneTv.getText())) {
				Tool.dial(getActivity(), unLoadPhoneTv.getText().toString());
			}
			break;
		case R.id.ll_check_exception:
			Intent intent = new Intent(getActivity(),
					ExceptionListActivity.class);
			// The exception list receives the order id under the key "orderId". The report screen
			// below uses the same key.
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;

		// For Not_Pickup the current status is sent to the server to mark the pickup. For the
		// later statuses the receipt screen opens in view mode when images exist and in upload
		// mode otherwise, with REQ_UPLOAD_SIGN_IMG as the request code in both.
		case R.id.btn_order_operation:
			if (mOrderInfo != null && mOrderInfo.data != null
					&& mOrderInfo.data.order != null) {
				if (mOrderInfo.data.order.status == OrderStatus.Not_Pickup
						.intValue()) {
					// 确定发货
					orderOperation(orderId, mOrderInfo.data.order.status);
				} else if (mOrderInfo.data.order.status == OrderStatus.Way_In_Deliver
						.intValue()
						|| mOrderInfo.data.order.status == OrderStatus.Arrive
								.intValue()
						|| mOrderInfo.data.order.status == OrderStatus.Signed
								.intValue()) {
					// 上传签单
					if (mOrderInfo.data.signReceipt != null
							&& mOrderInfo.data.signReceipt.imgs300 != null
							&& mOrderInfo.data.signReceipt.imgs300.size() > 0) {
						UploadSignImgActivity.startActivityForShowImg(this,
								orderId, mOrderInfo.data.signReceipt,
								REQ_UPLOAD_SIGN_IMG);
					} else {
						UploadSignImgActivity.startActivityForUploadImgForResult(
								this, orderId, REQ_UPLOAD_SIGN_IMG);
					}

				}

			}
			break;

		// Acts only on the Boolean tag set in initData. A true tag confirms delivery. A false tag
		// shows sign_error for big customers and confirms for everyone else.
		case R.id.btn_confirm_arrive:
			if (v.getTag() != null && v.getTag() instanceof Boolean) {
				boolean hasSign = (Boolean) v.getTag();

				if (mOrderInfo != null && mOrderInfo.data != null
						&& mOrderInfo.data.order != null
						&& mOrderInfo.data.order.status == OrderStatus.Way_In_Deliver
								.intValue() || mOrderInfo.data.order.status == OrderStatus.Not_Pickup
						.intValue()) {

					// 确认送达
					if (hasSign) {

						delivered(mOrderInfo.data.order.orderId,
								mOrderInfo.data.order.status);

					} else {

						if (mOrderInfo.data.ownerInfo != null && mOrderInfo.data.ownerInfo.isBigCustomer) {
							Toast.makeText(mContext, R.string.sign_error,
									Toast.LENGTH_SHORT).show();
						} else {
							delivered(mOrderInfo.data.order.orderId,
									mOrderInfo.data.order.status);
						}

					}

				}

			}
			break;

		// The report screen receives the order id under the key "orderId".
		case R.id.exception_report:
			Intent intentE = new Intent(getActivity(),
					ReportExceptionActivity.class);
			intentE.putExtra("orderId", orderId);
			startActivity(intentE);
			break;
		case R.id.four_interact:
			if (mOrderInfo != null && mOrderInfo.data != null
					&& mOrderInfo.data.order != null) {

				String id = mOrderInfo.data.order.orderId;

				// The order id is appended as the orderId query parameter of the talk page URL,
				// and the popup is closed after the page is opened.
				String url = CommonUrls.FOUR_PERSON_TALK_URL + "?orderId="
						+ id;
				WebViewActivity.startActivity(this, url, true);

				if (mSortTypeWindow != null && mSortTypeWindow.isShowing()) {
					mSortTypeWindow.dismiss();

				}

			}
			break;
		}
	}

	/**
	 * In onActivityResult, a RESULT_OK under this code fetches the order again and reports
	 * RESULT_OK to the host activity, but only when a "status" extra other than -1 came back.
	 */
	private static final int REQUEST_CODE_UPDATE_ORDER_STATUS = 9003;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_UPDATE_ORDER_STATUS) {
				int status = data != null ? data.getIntExtra("status", -1) : -1;
				if (status != -1) {
					getOrderDetail(orderId);
					// Lets whoever opened the host activity know the order changed.
					getActivity().setResult(Activity.RESULT_OK);
				}

			} else if (requestCode == REQ_UPLOAD_SIGN_IMG) {
				getOrderDetail(orderId);
			}
		}
		// Runs after the handling above, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On success the order is fetched again and the driver's location is sent once. The server's
	 * answer decides the new status shown.
	 */
	private void orderOperation(final String orderId, final int status) {
		CommonRequest.changeOrderStatus(mContext, orderId, status,
				new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

					@Override
					protected void onSuccess(String json, BaseResponse bean) {
						super.onSuccess(json, bean);
						if (isResultOK(bean)) {

							getOrderDetail(orderId);
							new LocationModel(getActivity()).sendDriverLoc("");// 发货后，发送一次当前状态和位置

						}
					}
				});
	}

	/**
	 * Submits the sign receipt with an empty third argument. On success it shows a toast, sends
	 * the location, fetches again and marks the host result OK. Any other result shows a failure
	 * toast.
	 */
	private void delivered(final String orderId, final int status) {
		CommonRequest.doSignReceipt(mContext, orderId, "",
				new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

					@Override
					protected void onSuccess(String json, BaseResponse bean) {
						if (isResultOK(bean)) {
							Toast.makeText(mContext,
									getString(R.string.sign_success),
									Toast.LENGTH_SHORT).show();

							new LocationModel(getActivity()).sendDriverLoc("");// 送达后，发送一次当前状态和位置
							getOrderDetail(orderId);
							getActivity().setResult(Activity.RESULT_OK);

						} else {
							Toast.makeText(mContext, "确认送达失败", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});

	}

	/**
	 * Creates the fragment with the order id in its arguments, which onCreateView reads under
	 * ORDER_ID.
	 */
	public static OrderDetailFragmentDriver getIntance(String orderId) {
		Bundle arg = new Bundle();
		arg.putString(ORDER_ID, orderId);
		OrderDetailFragmentDriver fragment = new OrderDetailFragmentDriver();
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onMessageResponse(String url, int code, Object... datas) {

	}

	@Override
	public void onDestroyView() {
		// Unregisters before the base teardown, mirroring the register in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(String event) {

	}

	/**
	 * Pull-to-refresh simply fetches the same order again.
	 */
	@Override
	public void onRefresh(int id) {
		getOrderDetail(orderId);
	}

	@Override
	public void onLoadMore(int id) {

	}

	// 定位
	private static final int REQUEST_LOCATION = 987;

	/**
	 * On API 23 and above, permission is requested only when both coarse and fine location are
	 * denied. If either one is granted, location starts right away. The request goes through the
	 * activity, so the answer reaches the activity's callback under REQUEST_LOCATION, not this
	 * fragment.
	 */
	private void requestLocation() {

		if (Build.VERSION.SDK_INT >= 23) {

			if (getActivity().checkSelfPermission(
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& getActivity().checkSelfPermission(
							Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				getActivity().requestPermissions(new String[] {
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION },
						REQUEST_LOCATION);
			} else {
				Mission.startLocation(mContext);
			}

		} else {
			Mission.startLocation(mContext);
		}

	}

	/**
	 * Reads the cached coordinates first. If either one is at or below zero it shows a toast and
	 * sends nothing, so a latitude of 0 is enough to skip the upload.
	 */
	private void sendDriverLoc() {
		final float lat = LocationHelper.getLatitude(mContext);
		float lon = LocationHelper.getLongitude(mContext);
		if (lat <= 0 || lon <= 0) {
			Toast.makeText(mContext, R.string.get_loc_driver_error,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Sends the current time and the order id. A failed result is only logged with the raw
		// JSON.
		MobileApi.sendDriverLoc(mContext, System.currentTimeMillis(), orderId,
				new JsonHttpResponseHandler<SendLocRsp>(getActivity(), true) {

					@Override
					public void onSuccess(String json, SendLocRsp bean) {
						if (isResultOK(bean)) {
							Toast.makeText(mContext, R.string.upload_loc_driver,
									Toast.LENGTH_SHORT).show();

						} else {
							LogUtil.e("json== " + json);
						}
					}
				});
	}
}
