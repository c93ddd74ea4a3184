/*
 * Lists CommonData entries as one-line text rows, inflating item_car_len_type_fit for each cell
 * and keeping its title and divider views in a holder. The base adapter drives the cell cycle:
 * createCellView builds a row, createCellHolder looks up its views, and bindData fills them for a
 * position.
 */
package com.dradetor.burro_driver.fit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.db.CommonData;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.DisplayUtil;

import java.util.List;

public class CarLenTypeAdapter extends BurroBaseAdapter {

    /**
     * Keeps the constructor's list, but getCount and getItem work through the inherited dataList,
     * not this field.
     */
    protected List<CommonData> dataArray;

    public CarLenTypeAdapter(Context ctx, List<CommonData> data) {
        super(ctx, data);
        this.dataArray = data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public class CreditViewHolder extends BurroCellHolder {
        public TextView mItemName;
        public View mTopDivider;
    }

    @Override
    protected BurroCellHolder createCellHolder(View layout, int viewType) {

        CreditViewHolder holder = new CreditViewHolder();
        holder.mItemName = (TextView) layout.findViewById(R.id.item_title);
        holder.mTopDivider = layout.findViewById(R.id.item_car_type_len_divider);
        return holder;
    }

    @Override
    protected View bindData(final int position, View convertView, ViewGroup parent, BurroCellHolder cellHolder) {

        final CommonData bean = (CommonData) getItem(position);
        CreditViewHolder holder = (CreditViewHolder) cellHolder;
        final String content;
        // The title is set only when the entry exists and has a non-empty name.
        if (bean != null && !TextUtils.isEmpty(bean.getName())) {
            content = bean.getName();
            holder.mItemName.setText(content);
        }
        // The first row's 0.5dp divider spans the full width, and every other row's divider is
        // indented 10dp on the left. Both branches build fresh params, so a recycled row never
        // keeps the margin set for a different position.
        if (bean != null && position == 0) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 0.5f));
            params.leftMargin = (0);
            params.rightMargin = (0);
            holder.mTopDivider.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 0.5f));
            params.leftMargin = (DisplayUtil.dip2px(mContext, 10f));
            params.rightMargin = (0);
            holder.mTopDivider.setLayoutParams(params);
        }
        return convertView;
    }

    @Override
    public View createCellView(int viewType, ViewGroup parent) {
        // Inflated with a null parent, so this call does not apply the layout params declared on
        // the row's root in XML.
        return LayoutInflater.from(mContext).inflate(R.layout.item_car_len_type_fit, null);
    }


}
