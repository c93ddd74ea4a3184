/*
 * Fills item_car_surround rows from Insurances items with a description, a price, a name and a
 * picture. It reads the same fields as AutoInsuranceListAdapter but inflates a different layout.
 * It also checks the image path before loading.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.Insurances;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.ImageLoadHelper;

import java.util.List;

/**
 * @see 车周边列表
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public class CarSurroundListAdapter extends AnimDisplayAdapter {
    // Stored from the constructor; bindData does not attach it to any view.
    private View.OnClickListener onClickListener;

    public CarSurroundListAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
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
        // The holder keeps the four looked-up child views so each bind avoids searching the layout
        // again.
        CarSurroundCellHolder holder = new CarSurroundCellHolder();

        holder.mGoodIcon = (ImageView) cellView.findViewById(R.id.mall_good_pic);
        holder.mGoodDesc = (TextView) cellView.findViewById(R.id.mall_surround_desc);
        holder.mGoodPrice = (TextView) cellView.findViewById(R.id.mall_surround_price);
        holder.mGoodName = (TextView) cellView.findViewById(R.id.mall_surround_name);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        // A null item skips binding and leaves the cell as it was.
        Insurances goodsBean = (Insurances) getItem(position);
        if (goodsBean != null) {
            CarSurroundCellHolder holder = (CarSurroundCellHolder) h;
            // Empty text fields are written as "" so a recycled cell shows nothing from its
            // previous row.
            if (!TextUtils.isEmpty(goodsBean.readme)) {
                holder.mGoodDesc.setText(goodsBean.readme);
            } else {
                holder.mGoodDesc.setText("");
            }

            // The price string must parse with Double.valueOf. It is shown verbatim after "¥" only
            // when its value is above zero, e.g. "15" shows "¥15" while "0" or an empty string
            // hides the price.
            if (!TextUtils.isEmpty(goodsBean.price)) {
                if ((Double.valueOf(goodsBean.price)) > 0) {
                    holder.mGoodPrice.setText("¥" + goodsBean.price);
                    holder.mGoodPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.mGoodPrice.setVisibility(View.GONE);
                }
            } else {
                holder.mGoodPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(goodsBean.name)) {
                holder.mGoodName.setText(goodsBean.name);
            } else {
                holder.mGoodName.setText("");
            }

            // An empty imagesDisplay sets the default drawable directly and skips the loader, so a
            // reused cell loses its old picture.
            if (!TextUtils.isEmpty(goodsBean.imagesDisplay)) {
                ImageLoadHelper.loadImage(goodsBean.imagesDisplay, holder.mGoodIcon, R.drawable.icon_insurance_list_defult);
            } else {
                holder.mGoodIcon.setImageResource(R.drawable.icon_insurance_list_defult);
            }
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, letting the list attach the row
        // while the parent's layout params still apply.
        View convertView = mInflater.inflate(R.layout.item_car_surround, parent, false);
        return convertView;
    }
}
