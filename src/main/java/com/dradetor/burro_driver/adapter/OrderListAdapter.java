/*
 * Renders a driver's transport orders, one OrderListRsp.OrderItem per row. bindData maps the order
 * status to a status label and to the look and text of an action button. It then builds a
 * loading-date line whose form depends on a stored screen width, and fills in the route and order
 * number. createCellHolder looks up the row's views into an OrderCellHolder, which bindData casts
 * back. The call, action and transfer buttons share the constructor's listener and carry only the
 * row position as their tag.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.OrderListRsp;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.constant.OrderStatus;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.TimeUtil;

import java.util.List;

public class OrderListAdapter extends BurroBaseAdapter {

	private View.OnClickListener onClickListener;
	/**
	 * Read from preferences under the key "width", with 0 when absent. Any value below 720,
	 * including that 0, selects the short loading-date form.
	 */
	int screenWidth ;

	public OrderListAdapter(Context c, List dataList,
			View.OnClickListener onClickListener) {
		super(c, dataList);
		this.onClickListener = onClickListener;
		PrefHelper helper = PrefHelper.getInstance(c);
		int width = helper.getInt("width", 0);
		screenWidth =  width;
	}

	@Override
	protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
		OrderCellHolder cellHolder = new OrderCellHolder();
		cellHolder.infoTV = (TextView) cellView.findViewById(R.id.tv_send_time);
		cellHolder.orderStatusTV = (TextView) cellView
				.findViewById(R.id.tv_order_status);
		cellHolder.orderNumTv = (TextView) cellView.findViewById(R.id.tv_order_num);
		cellHolder.startAddressTV = (TextView) cellView
				.findViewById(R.id.start_address);
		cellHolder.endAddressTV = (TextView) cellView
				.findViewById(R.id.end_address);

		cellHolder.callCargoOwnerView = cellView.findViewById(R.id.btn_call);
		cellHolder.deliveredView = (TextView) cellView
				.findViewById(R.id.btn_confirm_getCargo);
		return cellHolder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BurroCellHolder cellHolder) {
		// Items must be OrderItems. A null item returns the row untouched, and an item without an
		// order skips straight to the button wiring below.
		OrderListRsp.OrderItem item = (OrderListRsp.OrderItem) getItem(position);
		Resources res = mContext.getResources();
		if (null == item)
			return cellView;
		OrderCellHolder holder = (OrderCellHolder) cellHolder;
		if (item !=null && item.order != null) {
			// Not-confirmed orders show a grey finish button. Awaiting-pickup and in-delivery
			// orders show the red-bordered pickup or confirm-arrival button. Arrived and signed
			// count as history, and cancelled and timed-out orders hide the button. Any other
			// status shows the finish text with an empty label.
			if (item.order.status == OrderStatus.Not_Confirm.intValue()) {
						holder.orderStatusTV
								.setText(R.string.wait_to_confirm_order);
						holder.deliveredView
								.setVisibility(View.VISIBLE);
						holder.deliveredView
								.setBackgroundResource(R.drawable.btn_disable_grey_bg);
						holder.deliveredView.setTextColor(Color.WHITE);
						holder.deliveredView
								.setText(R.string.finish_transport);
			} else if (item.order.status == OrderStatus.Not_Pickup.intValue()) {
				holder.orderStatusTV
						.setText(R.string.order_status_wait_to_pick_up);
				holder.deliveredView
						.setVisibility(View.VISIBLE);
				holder.deliveredView
						.setBackgroundResource(R.drawable.btn_red_border_selector);
				holder.deliveredView
						.setTextColor(res
								.getColorStateList(R.color.red01_to_white_color_selector));
				holder.deliveredView
						.setText(R.string.get_cargo);
			} else if (item.order.status == OrderStatus.Way_In_Deliver.intValue()) {
				holder.orderStatusTV
						.setText(R.string.order_status_way_in_deliver);
				holder.deliveredView
						.setVisibility(View.VISIBLE);
				holder.deliveredView
						.setBackgroundResource(R.drawable.btn_red_border_selector);
				holder.deliveredView
						.setTextColor(res
								.getColorStateList(R.color.red01_to_white_color_selector));
				holder.deliveredView
						.setText(R.string.confirm_arrive);
			} else if (item.order.status == OrderStatus.Arrive.intValue() || item.order.status == OrderStatus.Signed.intValue()){
				holder.orderStatusTV.setText(R.string.history_order);
				holder.deliveredView.setVisibility(View.GONE);
			} else if(item.order.status == OrderStatus.Canceled.intValue()) {
				holder.orderStatusTV.setText(R.string.canceled);
				holder.deliveredView.setVisibility(View.GONE);
			} else if(item.order.status == OrderStatus.TIMEOUT.intValue()) {
				holder.orderStatusTV.setText("");
				holder.deliveredView.setVisibility(View.GONE);
			} else {
				holder.orderStatusTV.setText("");
				holder.deliveredView.setVisibility(View.VISIBLE);
				holder.deliveredView
						.setText(R.string.finish_transport);
			}
			// An isOpen value of 1 overrides the status text set above with the closed label; the
			// button is hidden only when robPrice is also non-zero.
			if(item.order.isOpen == 1) {
				holder.orderStatusTV.setText(R.string.order_status_closed);
				if(item.order.robPrice != 0)
				holder.deliveredView.setVisibility(View.GONE);
			}
			// A sendTime of 0 blanks the line. With an end time on a wide screen, the end string
			// is split on spaces into date and time parts. If the start string begins with that
			// date, the line shows title, start, still_to text and the end time only. Otherwise it
			// shows start, still_to text, the next-day text and the end time, without the title.
			if (item.order.sendTime!= 0) {
				String startTime = TimeUtil.getDateTime(item.order.sendTime);
				String tilte = mContext.getString(R.string.load_truck_date) + "：";
				if(screenWidth<720) {
					holder.infoTV.setText(tilte + startTime);
					} else {
					if (item.order.sendEndTime != 0) {
						String endTime = TimeUtil
								.getDateTime(item.order.sendEndTime);
						String[] endTimeInfo = endTime.split(" ");
						if(endTimeInfo.length>1) {
							if (startTime.startsWith(endTimeInfo[0])) {
								holder.infoTV.setText(tilte + startTime
										+ mContext.getString(R.string.still_to)
										+ endTimeInfo[1]);
							} else {
								holder.infoTV.setText(startTime
										+ mContext.getString(R.string.still_to)
										+ mContext.getString(R.string.the_day_after_that_day) + endTimeInfo[1]);
							}
						}
					} else {
						holder.infoTV.setText(tilte + startTime);
					}
			}
			} else {
				holder.infoTV.setText("");
			}
			holder.startAddressTV.setText(item.order.simpleStartAddress);
			holder.endAddressTV.setText(item.order.simpleEndAddress);
			holder.orderNumTv.setText(mContext.getString(R.string.transport_order_num_format,item.order.orderId));
		}
		// Tags and listener are set even for an item without an order, so every button can resolve
		// its row by the boxed position.
		holder.callCargoOwnerView.setTag(Integer.valueOf(position));
		holder.callCargoOwnerView.setOnClickListener(onClickListener);
		holder.deliveredView.setTag(Integer.valueOf(position));
		holder.deliveredView.setOnClickListener(onClickListener);
		// The transfer button is not held in OrderCellHolder, so it is looked up again on every
		// bind.
		View transferView = cellView.findViewById(R.id.btn_transfer);
		transferView.setTag(Integer.valueOf(position));
		transferView.setOnClickListener(onClickListener);
		return cellView;
	}

	@Override
	public View createCellView(int itemViewType, ViewGroup parent) {
		return mInflater.inflate(R.layout.order_item_driver_homepage, parent,
				false);
	}

	public class OrderCellHolder extends BurroCellHolder {
		public TextView infoTV;
		public TextView orderStatusTV;
		public TextView orderNumTv;
		public TextView startAddressTV;
		public TextView endAddressTV;

		public View callCargoOwnerView;
		public TextView deliveredView;
	}
}
