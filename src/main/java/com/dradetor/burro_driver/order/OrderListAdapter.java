/*
 * Binds Order objects to list rows. It keeps one holder of looked-up child views per row and sets
 * texts, colors and visibilities from each order's status and customer type.
 * updataDataAndStartTimeCount replaces the list the adapter draws from and takes serverTimeMills
 * from the first order's systemTime. When that order's status is Not_Confirm, READY or OFFER, it
 * also starts a one-second ticker. The ticker is a Handler that holds only a weak reference to the
 * adapter; each tick adds 1000 to serverTimeMills, redraws the rows and reschedules itself for as
 * long as the adapter can still be reached.
 */
package com.dradetor.burro_driver.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.constant.OrderStatus;
import com.dradetor.framework.utils.NumberUtil;
import com.dradetor.framework.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

public class OrderListAdapter extends BurroBaseAdapter {
	/**
	 * One click listener shared by every row's contact button; bindData puts the row's Order in
	 * the button's tag, so this single listener can tell which order was pressed.
	 */
	private View.OnClickListener onClickListener;
	public OrderListAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
		super(c, dataList);
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Looks up each child view of an inflated row once and stores it in an OrderCellHolder.
	 * bindData casts the holder back from BurroCellHolder, so a row can be refilled without
	 * calling findViewById again.
	 */
	@Override
	protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
		OrderCellHolder holder = new OrderCellHolder();
		holder.orderStatusTV = (TextView) cellView.findViewById(R.id.tv_order_status);
		holder.startAddressTV = (TextView) cellView.findViewById(R.id.start_address);
		holder.endAddressTV = (TextView) cellView.findViewById(R.id.end_address);
		holder.contactOwnerView = cellView.findViewById(R.id.btn_contact_owner);
		holder.layout_contact=cellView.findViewById(R.id.layout_contact);
		holder.hongbaoMoneyTV=(TextView)cellView.findViewById(R.id.hongbao_money);
		holder.priceRankTextView = (TextView) cellView.findViewById(R.id.tv_price_rank);
		holder.priceRankLayout = cellView.findViewById(R.id.ll_rank);
		holder.robPriceLayout = cellView.findViewById(R.id.ll_price);
		holder.robPriceTextView = (TextView) cellView.findViewById(R.id.tv_rob_price);
		holder.sendTimeTV = (TextView) cellView.findViewById(R.id.send_time);
		holder.sendTimeDetailTV = (TextView) cellView.findViewById(R.id.send_time_detail);
		holder.priceTipTextView = (TextView)cellView.findViewById(R.id.tv_OrderItem_priceTitle);
		holder.orderNumberTextView = (TextView)cellView.findViewById(R.id.tv_order_number);
		holder.iconCargo=(ImageView)cellView.findViewById(R.id.iv_c1);
		holder.carInfoTV = (TextView)cellView.findViewById(R.id.tv_car_info);
		holder.cargoVip=(ImageView)cellView.findViewById(R.id.iv_car_info_vip);
		holder.payInfoTV = (TextView)cellView.findViewById(R.id.tv_pay_info);
		holder.payInfoLayout = cellView.findViewById(R.id.ll_pay_info);
		holder.llCarInfo = cellView.findViewById(R.id.ll_car_info);
		holder.effectTv= (TextView)cellView.findViewById(R.id.tv_effect_of_price_tip);
		holder.hourTv= (TextView)cellView.findViewById(R.id.tv_hour);
		holder.separateTv= (TextView)cellView.findViewById(R.id.tv_separate);
		holder.minuteTv= (TextView)cellView.findViewById(R.id.tv_minute);
		holder.separate2Tv= (TextView)cellView.findViewById(R.id.tv_separate_2);
		holder.secondTv= (TextView)cellView.findViewById(R.id.tv_second);
		holder.createTime = (TextView) cellView.findViewById(R.id.order_create_time_tv);
		return holder;
	}
	

	/**
	 * Plain holder of one row's child views; createCellHolder fills the fields and bindData reads
	 * them.
	 */
	public class OrderCellHolder extends BurroCellHolder {
		public TextView startAddressTV;
		public TextView endAddressTV;
		public View layout_contact;
		public View contactOwnerView;
		public TextView hongbaoMoneyTV;
		public TextView priceRankTextView;
		public View priceRankLayout;
		public TextView robPriceTextView;
		public View robPriceLayout;
		public TextView sendTimeTV;
		public TextView sendTimeDetailTV;
		public TextView orderNumberTextView;
		public TextView priceTipTextView;
		public TextView carInfoTV;
		public ImageView cargoVip;
		public TextView payInfoTV;
		public View payInfoLayout;
		public View llCarInfo;
		public ImageView iconCargo;
		public TextView orderStatusTV;
		public TextView effectTv;
		public TextView hourTv;
		public TextView separateTv;
		public TextView minuteTv;
		public TextView separate2Tv;
		public TextView secondTv;
		public TextView createTime;
	}

	/**
	 * Replaces the adapter's list and redraws it. A null or empty list is ignored and the previous
	 * rows stay in place. The fragment passes its own orderList here, so afterwards the adapter
	 * and the fragment share the same list object.
	 */
	public void updataDataAndStartTimeCount(List dataList){
		if(dataList!=null && !dataList.isEmpty()){
			this.dataList = dataList;
			Order order = null;
			if(dataList.size()>0){
				order = (Order)dataList.get(0);
				// The first order's systemTime seeds the clock that the ticker advances; each
				// later call overwrites it with the new first order's value.
				serverTimeMills = order.systemTime;
			}else{
				serverTimeMills=0;
			}
			notifyDataSetChanged();
			// The ticker starts at most once per adapter, because the null check stops a second
			// call from creating another Handler. Whether it starts depends only on the first
			// order's status.
			if(order!=null && (order.status == OrderStatus.Not_Confirm.intValue()||order.status == OrderStatus.READY.intValue()||order.status == OrderStatus.OFFER.intValue())&&countDownHelper == null){
				countDownHelper = new TimeCountDownHelper(OrderListAdapter.this);
				countDownHelper.sendEmptyMessageDelayed(0, 1000);
			}
		}
		
	}
	/**
	 * Clock value in milliseconds, seeded from an order's systemTime and moved forward by 1000 on
	 * each tick.
	 */
	private long serverTimeMills;
	/**
	 * Null until the first qualifying update; after that it holds the Handler that drives the
	 * one-second redraw.
	 */
	private TimeCountDownHelper countDownHelper;
	/**
	 * Static, so it holds no implicit reference to the adapter. The WeakReference lets the adapter
	 * be garbage-collected even while a tick message is still queued.
	 */
	static class TimeCountDownHelper extends Handler{
		private WeakReference<OrderListAdapter> weakRefAdapter;
		public TimeCountDownHelper(OrderListAdapter adapter){
			weakRefAdapter = new WeakReference<OrderListAdapter>(adapter);
		}
		/**
		 * Each tick adds one second to the adapter's clock, redraws all rows and posts the next
		 * tick. Once the adapter has been collected, no further message is posted and the loop
		 * ends.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(weakRefAdapter!=null)
				{
					OrderListAdapter adapter = weakRefAdapter.get();
					if(adapter!=null)
					{	
						adapter.serverTimeMills +=1000;
						adapter.notifyDataSetChanged();
						sendEmptyMessageDelayed(0, 1000);
					}
					
					
				}
		}
		
	}

	/**
	 * Fills a recycled row from the order at position. A holder may last have drawn a different
	 * order, so every visibility, color and text that any status branch changes is first reset to
	 * a default. The status branches below then override only what differs.
	 */
	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BurroCellHolder h) {
		Order order = (Order) getItem(position);
		if (order != null) {
			OrderCellHolder holder = (OrderCellHolder) h;
			holder.orderNumberTextView.setText(mContext.getResources().getString(
					R.string.orderItem_order_number, order.orderId));
			// Big-customer orders hide the contact button and the layout around it; for other
			// customers the layout stays visible.
			holder.contactOwnerView.setVisibility(order.isBigCustomer ? View.GONE : View.VISIBLE);
			holder.layout_contact.setVisibility(View.VISIBLE);
			holder.layout_contact.setVisibility(order.isBigCustomer ? View.GONE : View.VISIBLE);


			holder.priceRankLayout.setVisibility(View.GONE);
			holder.priceTipTextView.setVisibility(View.VISIBLE);
			holder.robPriceTextView.setVisibility(View.VISIBLE);
			holder.priceTipTextView.setText(order.moneyLabel);
			holder.priceTipTextView.setTextColor(mContext.getResources().getColor(R.color.red_f75b47));
			holder.robPriceTextView.setTextColor(mContext.getResources().getColor(R.color.red_f75b47));
            holder.orderStatusTV.setTextColor(mContext.getResources().getColor(R.color.red_f75b47));
			holder.orderStatusTV.setText(order.statusTxt);
			// Shows the price with exactly two decimals, e.g. 12.5 becomes 12.50 and 3 becomes
			// 3.00.
			holder.robPriceTextView.setText(new DecimalFormat("0.00").format(order.robPrice));
			holder.robPriceLayout.setVisibility(order.isBigCustomer ? View.GONE : View.VISIBLE);


			// Prefers the text car length when it is non-empty; otherwise the raw expectCarLength
			// is formatted in. For type Van, an empty text length, length 4.2 and weight 2t, the
			// line reads "Van  4.2  |  2t".
			if (TextUtils.isEmpty(order.expectCarLengthStr)){
				holder.carInfoTV.setText(String.format("%s  %s  |  %s",
						order.expectCarType,
						order.expectCarLength,
						order.weight));
			}else {
				holder.carInfoTV.setText(String.format("%s  %s  |  %s",
						order.expectCarType,
						order.expectCarLengthStr,
						order.weight));
			}
			// Defaults for rows that have no status-specific layout: no pay info, no info row, the
			// vehicle icon and no vip badge.
			holder.payInfoLayout.setVisibility(View.GONE);
			holder.llCarInfo.setVisibility(View.GONE);
			holder.iconCargo.setImageResource(R.drawable.ic_goods_list_vehicle);
			holder.cargoVip.setVisibility(View.GONE);
			// redPaperMoney is shown only when redPaperFlag is set; the amount goes through
			// NumberUtil.get2Double before it is formatted into the string resource.
			if(order.redPaperFlag)
			{
				holder.hongbaoMoneyTV.setVisibility(View.VISIBLE);
				holder.hongbaoMoneyTV.setText(mContext.getString(R.string.hongbao_money,
						NumberUtil.get2Double(order.redPaperMoney)));
			}else{
				holder.hongbaoMoneyTV.setVisibility(View.GONE);
			}
			// Canceled orders replace the server's status text with a fixed label, hide the price
			// and contact views, and reveal the info row that other statuses keep hidden by
			// default.
			if (order.status == OrderStatus.Canceled.intValue()) {
				holder.orderStatusTV.setText(R.string.order_status_already_canceled);
				holder.robPriceLayout.setVisibility(View.GONE);
				holder.layout_contact.setVisibility(View.GONE);
				holder.llCarInfo.setVisibility(View.VISIBLE);

			}else if (order.status == OrderStatus.Not_Pickup.intValue()
					|| order.status == OrderStatus.Way_In_Deliver.intValue()) {
				// Orders waiting for pickup or in delivery get a different price label and status
				// text. The price row is hidden for big customers and redrawn with two decimals
				// for everyone else.
				holder.priceTipTextView.setText(R.string.order_trans_price_with_Y);
				holder.orderStatusTV.setText(R.string.order_wait_set_driver);
				if (order.isBigCustomer) {
					holder.robPriceLayout.setVisibility(View.GONE);
				} else {
					holder.robPriceTextView.setText(new DecimalFormat("0.00").format(order.robPrice));
					holder.robPriceLayout.setVisibility(View.VISIBLE);
				}
				// When a sender contact name exists, the info row shows that name with a person
				// icon instead of car details; the vip badge marks big customers.
				if(!TextUtils.isEmpty(order.startContactName)){
					holder.llCarInfo.setVisibility(View.VISIBLE);
					holder.iconCargo.setImageResource(R.drawable.ic_order_list_address_people);
					holder.carInfoTV.setText("发货人 "+order.startContactName);
					if(order.isBigCustomer){
						holder.cargoVip.setVisibility(View.VISIBLE);
					}else{
						holder.cargoVip.setVisibility(View.GONE);
					}
				}else{
					holder.llCarInfo.setVisibility(View.GONE);
				}
				
				
			}else  if(order.status == OrderStatus.Arrive.intValue()){
				// Arrived orders are drawn in orange. Big customers keep the server's status text
				// and lose the price; other customers get a fixed status label and the price
				// prefixed with a currency sign.
				if (order.isBigCustomer) {
					holder.robPriceLayout.setVisibility(View.GONE);
				} else {
					holder.robPriceLayout.setVisibility(View.VISIBLE);
				}
				holder.contactOwnerView.setVisibility(View.GONE);
				holder.llCarInfo.setVisibility(View.GONE);
				holder.orderStatusTV.setText(order.isBigCustomer?order.statusTxt:"线下支付");
				holder.priceTipTextView.setTextColor(mContext.getResources().getColor(R.color.orange_ff6900));
				if(!order.isBigCustomer){
					holder.robPriceTextView.setTextColor(mContext.getResources().getColor(R.color.orange_ff6900));
					holder.robPriceTextView.setText("￥"+new DecimalFormat("0.00").format(order.robPrice));
				}else{
					holder.robPriceTextView.setVisibility(View.GONE);
				}
				holder.priceTipTextView.setVisibility(View.GONE);
				// The pay-time row appears only when settleDate is non-empty, formatted into the
				// order_list_pay_time resource.
				if(!TextUtils.isEmpty(order.settleDate)){
					holder.payInfoTV.setText(mContext.getString(R.string.order_list_pay_time, order.settleDate));
					holder.payInfoLayout.setVisibility(View.VISIBLE);
				}else{
					holder.payInfoLayout.setVisibility(View.GONE);
				}
			}
			
			// Time, address and creation-time fields are set for every order regardless of status,
			// after the branches above.
			holder.sendTimeTV.setText(TimeUtil.parseDate(mContext, order.sendTime));
			holder.sendTimeDetailTV.setText(TimeUtil.parseTwoTimeWithoutDate(mContext, order.sendTime,
					order.sendEndTime, mContext.getString(R.string.to)));
			holder.startAddressTV.setText(order.simpleStartAddress);
			holder.endAddressTV.setText(order.simpleEndAddress);
			// The tag lets OrderListFragment.onClick recover which order's contact button was
			// pressed.
			holder.contactOwnerView.setTag(order);
			holder.contactOwnerView.setOnClickListener(onClickListener);
			holder.createTime.setVisibility(View.VISIBLE);
			holder.createTime.setText(TimeUtil.parseCreateTime(mContext,order.createTime));
		}
		

		return cellView;
	}

	/**
	 * Inflates with attachToRoot set to false, so the row gets layout parameters from the list but
	 * is attached by the list itself rather than here.
	 */
	@Override
	public View createCellView(int itemViewType, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_order, parent, false);
	}
}
