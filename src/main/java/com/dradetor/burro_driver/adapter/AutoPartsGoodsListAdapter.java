/*
 * Shows auto-parts goods as rows in the item_car_surround layout, filling a picture, a price and a
 * name from Goods items. The name view is a CYTextView whose text goes through its own SetText
 * method. bindData formats prices to two decimals and loads the small picture from imagesSmallStr.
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
import com.dradetor.burro_driver.widget.CYTextView;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.ImageLoadHelper;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public class AutoPartsGoodsListAdapter extends AnimDisplayAdapter {
    private View.OnClickListener onClickListener;

    public AutoPartsGoodsListAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
        super(c, dataList);
        this.onClickListener = onClickListener;
    }


    public class CarSurroundCellHolder extends BurroCellHolder {
        public ImageView mGoodIcon;
        public TextView mGoodDesc;
        public TextView mGoodPrice;
        public CYTextView mGoodName;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        // The holder caches four views, though bindData writes only the picture, price and name.
        CarSurroundCellHolder holder = new CarSurroundCellHolder();

        holder.mGoodIcon = (ImageView) cellView.findViewById(R.id.mall_good_pic);
        holder.mGoodDesc = (TextView) cellView.findViewById(R.id.mall_surround_desc);
        holder.mGoodPrice = (TextView) cellView.findViewById(R.id.mall_surround_price);
        holder.mGoodName = (CYTextView) cellView.findViewById(R.id.mall_surround_name);
        return holder;
    }

    // This formatter always gives two decimals, e.g. 0 becomes "0.00" and 7.5 becomes "7.50".
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        // A null item skips binding and returns the cell unchanged.
        Goods goodsBean = (Goods) getItem(position);
        if (goodsBean != null) {
            CarSurroundCellHolder holder = (CarSurroundCellHolder) h;
            // Unlike AutoPartsBigGoodsListAdapter, a price of zero passes this test and shows
            // "¥0.00"; only a negative price hides the price view.
            if (goodsBean.price >= 0) {
                holder.mGoodPrice.setText("¥" + df.format(goodsBean.price));
                holder.mGoodPrice.setVisibility(View.VISIBLE);
            } else {
                holder.mGoodPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(goodsBean.name)) {
                // An empty name sets "" through SetText, so a reused cell does not keep the old
                // name.
                holder.mGoodName.SetText(goodsBean.name);
            } else {
                holder.mGoodName.SetText("");
            }
            // The small image is passed to ImageLoadHelper with the default drawable and no
            // emptiness check first.
            ImageLoadHelper.loadImage(goodsBean.imagesSmallStr, holder.mGoodIcon, R.drawable.icon_insurance_list_defult);
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.item_car_surround, parent, false);
        return convertView;
    }
}
