/*
 * Shows auto-parts goods as large-picture rows: a picture, a price and a name from Goods items.
 * createCellHolder looks up only three views of item_big_goods_icon, so mGoodDesc stays null in
 * this adapter. bindData fills the three views for each position, with prices formatted to two
 * decimals.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.Goods;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.ImageLoadHelper;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public class AutoPartsBigGoodsListAdapter extends AnimDisplayAdapter {
    private View.OnClickListener onClickListener;

    public AutoPartsBigGoodsListAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
        super(c, dataList);
        this.onClickListener = onClickListener;
    }

    public class CarSurroundCellHolder extends BurroCellHolder {
        public ImageView mGoodIcon;
        public TextView mGoodDesc;
        public TextView mGoodPrice;
        public TextView mGoodName;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        // The holder keeps the three looked-up views so they are found once per cell, not on every
        // bind.
        CarSurroundCellHolder holder = new CarSurroundCellHolder();

        holder.mGoodIcon = (ImageView) cellView.findViewById(R.id.goods_icon_big);
        holder.mGoodPrice = (TextView) cellView.findViewById(R.id.goods_price_big);
        holder.mGoodName = (TextView) cellView.findViewById(R.id.goods_name_big);
        return holder;
    }

    // This formatter gives prices exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes
    // "3.00".
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        // A null item skips binding and returns the cell unchanged.
        Goods goodsBean = (Goods) getItem(position);
        if (goodsBean != null) {
            CarSurroundCellHolder holder = (CarSurroundCellHolder) h;

            // Only a strictly positive price is shown; zero or a negative price hides the price
            // view.
            if (goodsBean.price > 0) {
                holder.mGoodPrice.setText("¥" + df.format(goodsBean.price));
                holder.mGoodPrice.setVisibility(View.VISIBLE);
            } else {
                holder.mGoodPrice.setVisibility(View.GONE);
            }

            // An empty name writes "" so a reused cell does not show the previous item's name.
            if (!TextUtils.isEmpty(goodsBean.name)) {
                holder.mGoodName.setText(goodsBean.name);
            } else {
                holder.mGoodName.setText("");
            }
            // When images is empty, the default drawable is set directly instead of calling the
            // loader, so a reused cell drops its old picture.
            if (!TextUtils.isEmpty(goodsBean.images)) {
                ImageLoadHelper.loadImage(goodsBean.imagesStr, holder.mGoodIcon, R.drawable.icon_insurance_list_defult);
            } else {
                holder.mGoodIcon.setImageResource(R.drawable.icon_insurance_list_defult);
            }
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.item_big_goods_icon, parent, false);
        return convertView;
    }
}
