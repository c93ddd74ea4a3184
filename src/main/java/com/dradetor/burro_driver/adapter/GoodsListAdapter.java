/*
 * Fills one cargo-listing row per list item. Each item is either an Order or a protobuf
 * DriverResponse.GoodsItem; toOrder converts a GoodsItem first, so a single binding path serves
 * both. createCellView inflates the row and createCellHolder looks up its child views into a
 * CargoCellHolder. bindData casts that holder back and writes the route, times, goods, remark and
 * owner details into it. The dial and chat buttons share the listener passed to the constructor
 * and carry their row's Order and position as view tags.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.bean.Owner;
import com.dradetor.framework.constant.GoodsProperty;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.protobuf.DriverResponse;

import java.util.List;

public class GoodsListAdapter extends BurroBaseAdapter {

	/**
	 * Shared by every row's dial and chat buttons; the listener tells rows apart only through the
	 * tags set in bindData.
	 */
	private View.OnClickListener onClickListener;

	public GoodsListAdapter(Context c, List dataList,
							View.OnClickListener onClickListener) {
		super(c, dataList);
		this.onClickListener = onClickListener;
	}

	@Override
	protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
		CargoCellHolder cellHolder = new CargoCellHolder();
		cellHolder.sendTimeTV = (TextView) cellView
				.findViewById(R.id.send_time);
		cellHolder.publishTimeTV = (TextView) cellView.findViewById(R.id.tv_publish_time);
		cellHolder.startAddressTV = (TextView) cellView
				.findViewById(R.id.start_address);
		cellHolder.endAddressTV = (TextView) cellView
				.findViewById(R.id.end_address);
		cellHolder.goodsPropertyTV = (TextView) cellView
				.findViewById(R.id.goods_property_content);
		cellHolder.carTypeTV = (TextView) cellView
				.findViewById(R.id.car_type);
		cellHolder.remarkTV = (TextView) cellView
				.findViewById(R.id.remark_content);
		cellHolder.ownerTV = (TextView) cellView.findViewById(R.id.owner_name);
		cellHolder.voiceRemarkView = cellView.findViewById(R.id.voice_remark);
		cellHolder.voiceTimeTV = (TextView) cellView.findViewById(R.id.voice_time);
		cellHolder.dialIV = (ImageView) cellView.findViewById(R.id.btn_dial);
		cellHolder.chatIV = (ImageView) cellView.findViewById(R.id.btn_chat);
		cellHolder.realNameIV = (ImageView) cellView.findViewById(R.id.iv_real_name);
		cellHolder.realCompanyIV = (ImageView) cellView.findViewById(R.id.iv_real_company);
		cellHolder.honestIV = (ImageView) cellView.findViewById(R.id.iv_honest);
		return cellHolder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
							BurroCellHolder cellHolder) {
		Object row = getItem(position);
		// Anything that is not a GoodsItem is cast to Order, so a null row reaches the null check
		// below and the view is returned unchanged.
		Order goodsItem = row instanceof DriverResponse.GoodsItem ? toOrder((DriverResponse.GoodsItem) row) : (Order) row;
		if (null == goodsItem)
			return cellView;
		CargoCellHolder holder = (CargoCellHolder) cellHolder;
		holder.sendTimeTV.setText(TimeUtil.parseDate(mContext,
				goodsItem.sendTime));


		// An address longer than 8 characters is cut to its first 7 plus "...". A 10-character
		// address shows 7 characters and the ellipsis, while an 8-character one is shown whole.
		if(!TextUtils.isEmpty(goodsItem.startAddress) && goodsItem.startAddress.length() > 8){
			holder.startAddressTV.setText(goodsItem.startAddress.substring(0,7) + "...");
		} else {
			holder.startAddressTV.setText(goodsItem.startAddress);
		}
		if(!TextUtils.isEmpty(goodsItem.endAddress) && goodsItem.endAddress.length() > 8) {
			holder.endAddressTV.setText(goodsItem.endAddress.substring(0, 7) + "...");
		} else {
			holder.endAddressTV.setText(goodsItem.endAddress);
		}
		holder.carTypeTV.setText(goodsItem.expectCarType);
		//时间判断设置刷新时间


		if (goodsItem.elapseTime > 1*60*1000){
			// More than one minute (60000 ms) since publishing shows the formatted elapsed time. 1
			// to 60000 ms shows the fixed not-long text, and zero or negative hides the label.
			holder.publishTimeTV.setVisibility(View.VISIBLE);
			holder.publishTimeTV.setText(mContext.getString(R.string.send_cargo_time, TimeUtil.parseMillisTime(goodsItem.elapseTime)));
		} else if(goodsItem.elapseTime > 0) {
			holder.publishTimeTV.setVisibility(View.VISIBLE);
			holder.publishTimeTV.setText(R.string.send_cargo_no_long);
		} else {
			holder.publishTimeTV.setVisibility(View.GONE);
		}

		// Goods with the Weight property show type plus weight, and every other property shows
		// type plus volume; converted GoodsItems are always set to Weight.
		if (goodsItem.goodsProperty == GoodsProperty.Weight.intValue())
			holder.goodsPropertyTV.setText(goodsItem.type + " "
					+ goodsItem.weight);
		else
			holder.goodsPropertyTV.setText(goodsItem.type + " "
					+ goodsItem.volume);
		holder.remarkTV.setText(goodsItem.remark);
		// The owner label falls back from personal name to company name, then to the default
		// string when the owner is null or both names are empty.
		if (goodsItem.owner != null
				&& !TextUtils.isEmpty(goodsItem.owner.ownerName)) {
			holder.ownerTV.setText(goodsItem.owner.ownerName);
		} else if (goodsItem.owner != null
				&& !TextUtils.isEmpty(goodsItem.owner.companyName)) {
			holder.ownerTV.setText(goodsItem.owner.companyName);
		} else {
			holder.ownerTV.setText(R.string.default_name);
		}
		// Each badge's visibility is set both ways on every bind, so a reused row never keeps a
		// badge from an earlier item.
		if (goodsItem.owner != null && goodsItem.owner.realName) {
			holder.realNameIV.setVisibility(View.VISIBLE);
		} else {
			holder.realNameIV.setVisibility(View.GONE);
		}
		if(goodsItem.owner != null && goodsItem.owner.companyAuth) {
			holder.realCompanyIV.setVisibility(View.VISIBLE);
		} else {
			holder.realCompanyIV.setVisibility(View.GONE);
		}
		// Two keyed tags per button let the shared listener read both the Order and its list
		// position from the clicked view.
		holder.dialIV.setTag(R.id.goods_item, goodsItem);
		holder.dialIV.setTag(R.id.position, position);
		holder.dialIV.setOnClickListener(onClickListener);
		holder.chatIV.setTag(R.id.goods_item, goodsItem);
		holder.chatIV.setTag(R.id.position, position);
		holder.chatIV.setOnClickListener(onClickListener);
		return cellView;
	}

	/** 旧版页面（关注货主的货源、推荐货源）的protobuf货源，转成列表显示的Order */
	private static Order toOrder(DriverResponse.GoodsItem item) {
		// The fields not copied here, such as elapseTime and the owner's verification flags, keep
		// whatever defaults Order and Owner give them.
		Order order = new Order();
		order.orderId = item.getOrderId();
		order.startAddress = item.getStartAddress();
		order.endAddress = item.getEndAddress();
		order.sendTime = item.getSendTime();
		order.expectCarType = item.getCarType();
		order.goodsProperty = GoodsProperty.Weight.intValue();
		order.type = item.getGoodsType();
		order.weight = item.getWeight();
		order.remark = item.getRemark();
		// A fresh Owner is always attached, so the null-owner branches in bindData never apply to
		// converted items.
		order.owner = new Owner();
		order.owner.ownerId = item.getOwner().getOwnerId();
		order.owner.ownerName = item.getOwner().getOwnerName();
		order.owner.companyName = item.getOwner().getCompanyName();
		order.owner.ownerPhone = item.getOwner().getPhone();
		return order;
	}

	@Override
	public View createCellView(int itemViewType, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_cargo_list, parent, false);
	}

	public class CargoCellHolder extends BurroCellHolder {
		public TextView sendTimeTV;
		public TextView startAddressTV;
		public TextView endAddressTV;
		public TextView goodsPropertyTV;
		public TextView remarkTV;
		public TextView carTypeTV;
		public TextView ownerTV;

		public ImageView dialIV;
		public ImageView chatIV;
		public View voiceRemarkView;
		public ImageView realNameIV;
		public ImageView realCompanyIV;
		public ImageView honestIV;
		public TextView voiceTimeTV;
		public TextView publishTimeTV;
	}
}
