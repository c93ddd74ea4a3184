/*
 * Fills one cargo-list row per order. createCellView inflates the row layout, createCellHolder
 * looks up its child views once, and bindData copies the Order at each position into those views.
 * bindData fills route, time, vehicle and reward text, shows or hides the badges, and sets a
 * contact button that dials the order owner's phone or shows a toast when there is no number. The
 * only state shared across rows is the context and inflater inherited from the base adapter.
 */
package com.dradetor.burro_driver.fit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.utils.NumberUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.framework.utils.Tool;

import java.util.List;

public class GoodsListAdapterFIT extends BurroBaseAdapter {
	public GoodsListAdapterFIT(Context c, List dataList) {
		super(c, dataList);
	}

	@Override
	public View createCellView(int itemViewType, ViewGroup parent) {
		// Passing false still uses the parent's layout params, but leaves attaching the row to the
		// list.
		return mInflater.inflate(R.layout.item_cargo_list_fit, parent, false);
	}

	@Override
	protected BurroCellHolder createCellHolder(View v, int itemViewType) {
		CargoCellHolder holder = new CargoCellHolder();
		holder.sendTimeTV = (TextView) v.findViewById(R.id.send_time);
		holder.tv_isRob = (TextView) v.findViewById(R.id.tv_isRob);
		holder.publishTimeTV = (TextView) v.findViewById(R.id.tv_publish_time);
		holder.startAddressTV = (TextView) v.findViewById(R.id.start_address);
		holder.endAddressTV = (TextView) v.findViewById(R.id.end_address);
		holder.sendTimeDetailTV = (TextView) v.findViewById(R.id.send_time_detail);
		holder.vipIV = (ImageView) v.findViewById(R.id.iv_vip);
		holder.ivDeposit = (ImageView) v.findViewById(R.id.iv_deposit);
		holder.hongbaoMoneyTV = (TextView) v.findViewById(R.id.hongbao_money);
		holder.carInfoTV = (TextView) v.findViewById(R.id.car_type);
		holder.tv_order_number = (TextView) v.findViewById(R.id.tv_order_number);
		holder.use_car_type2 = (TextView) v.findViewById(R.id.use_car_type2);
		holder.iv_goods_bzj = (ImageView) v.findViewById(R.id.iv_goods_bzj);
		holder.iv_daofu = (ImageView) v.findViewById(R.id.iv_daofu);
		holder.btn_contact_owner = (LinearLayout) v.findViewById(R.id.btn_contact_owner);
		return holder;
	}

	@Override
	protected View bindData(int position, View convertView, ViewGroup parent, BurroCellHolder convertHolder) {
		Object goods = getItem(position);
		// A null item returns the view unchanged, so a reused row keeps whatever it showed for its
		// previous position.
		if (goods == null) {
			return convertView;
		}

		// The cast assumes every list entry is an Order; any other type throws ClassCastException
		// here.
		Order goodsItem = (Order) goods;
		CargoCellHolder holder = (CargoCellHolder) convertHolder;

		holder.sendTimeTV.setText(TimeUtil.parseDate(mContext, goodsItem.sendTime));
		holder.sendTimeDetailTV.setText(TimeUtil.parseTwoTimeWithoutDate(
				mContext, goodsItem.sendTime, goodsItem.sendEndTime, mContext
						.getString(R.string.to)));
		holder.startAddressTV.setText(goodsItem.simpleStartAddress);

		holder.tv_order_number.setText(mContext.getString(R.string.orderItem_order_number,
				goodsItem.orderId));

		holder.endAddressTV.setText(goodsItem.simpleEndAddress);


        // Each badge branch sets visibility in both directions because a reused row would
        // otherwise keep the previous order's state.
        if (goodsItem.owner != null && goodsItem.owner.isBigCustomer) {
			holder.vipIV.setVisibility(View.VISIBLE);
		} else {
			holder.vipIV.setVisibility(View.GONE);
		}

		// elapseTime is in milliseconds. For example, 90000 is over 60000 and shows the formatted
		// elapsed time, 30000 shows the fixed short-wait text, and 0 or a negative value hides the
		// label.
		if (goodsItem.elapseTime > 60 * 1000) {
			holder.publishTimeTV.setVisibility(View.VISIBLE);
			holder.publishTimeTV.setText(mContext.getString(R.string.send_cargo_time,
					TimeUtil.parseMillisTime(goodsItem.elapseTime)));
		} else if(goodsItem.elapseTime > 0){
			holder.publishTimeTV.setVisibility(View.VISIBLE);
			holder.publishTimeTV.setText(R.string.send_cargo_no_long);
		}else {
			holder.publishTimeTV.setVisibility(View.GONE);
		}

		// For example, type "T", length "4.2" and weight "3" give "T  4.2  |  3"; a null field
		// prints as "null".
		holder.carInfoTV.setText(String.format("%s  %s  |  %s", goodsItem.expectCarType,
				goodsItem.expectCarLength, goodsItem.weight));

		if (goodsItem.redPaperFlag) {
			holder.hongbaoMoneyTV.setVisibility(View.VISIBLE);
			holder.hongbaoMoneyTV.setText(mContext.getString(R.string.hongbao_money,
					NumberUtil.get2Double(goodsItem.redPaperMoney)));
		} else {
			holder.hongbaoMoneyTV.setVisibility(View.GONE);
		}
		// The description wins over the raw type, and the full-truck string is used only when both
		// are empty.
		if (!TextUtils.isEmpty(goodsItem.userCarTypeDesc)) {
			holder.use_car_type2.setText(" " + goodsItem.userCarTypeDesc);
		} else if (!TextUtils.isEmpty(goodsItem.useCarType)) {
			holder.use_car_type2.setText(" " + goodsItem.useCarType);
		} else {
			holder.use_car_type2.setText(R.string.full_truck);
		}

		// deposit is boxed, so null is checked before unboxing; null, zero or negative hides the
		// badge.
		if (goodsItem.deposit != null && goodsItem.deposit > 0) {
			holder.iv_goods_bzj.setVisibility(View.VISIBLE);
		} else {
			holder.iv_goods_bzj.setVisibility(View.GONE);
		}

		holder.tv_isRob.setVisibility(goodsItem.isRob ? View.VISIBLE: View.GONE);
		// The badge appears only when payTypeValue equals 2 exactly.
		holder.iv_daofu.setVisibility(goodsItem.payTypeValue == 2 ? View.VISIBLE : View.GONE);

		// A new listener is set on every bind, replacing the old one so a reused row dials the
		// owner of its current order.
		holder.btn_contact_owner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The owner is read when the button is clicked, not when the row is bound.
				String phoneNum = goodsItem.owner != null ? goodsItem.owner.ownerPhone : null;
				if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(mContext, "无电话号码", Toast.LENGTH_SHORT).show();
				} else {
					Tool.dialForResultWithFragment(mContext, phoneNum, 0);
				}

			}
		});

		return convertView;
	}

	public class CargoCellHolder extends BurroCellHolder {
		public TextView sendTimeTV;
		public TextView startAddressTV;
		public TextView endAddressTV;
		public TextView hongbaoMoneyTV;
		public ImageView vipIV;
		public ImageView ivDeposit;
		public TextView carInfoTV;
		public TextView sendTimeDetailTV;
		public TextView tv_order_number;
		public TextView publishTimeTV;
		public TextView use_car_type2;
		public TextView tv_isRob;
		public ImageView iv_goods_bzj;
		public ImageView iv_daofu;
		public LinearLayout btn_contact_owner;
	}
}
