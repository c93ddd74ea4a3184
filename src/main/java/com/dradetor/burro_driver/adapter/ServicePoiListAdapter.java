/*
 * Lists service points of interest with an optional thumbnail, name, address and distance. Each
 * item is a PoiMerchantInfo. The distance is shown in metres below 1000 and in kilometres with up
 * to two decimals otherwise.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.PoiMerchantInfo;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.ImageLoadHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ServicePoiListAdapter extends BurroBaseAdapter {
    /**
     * The pattern keeps at least one integer digit and at most two decimals, dropping trailing
     * zeros: 2.0 prints "2" and 1.25 prints "1.25".
     */
    private DecimalFormat numFormat = new DecimalFormat("####0.##");

    public ServicePoiListAdapter(Context c, List dataList) {
        super(c, dataList);
    }

    public class PoiItemHolder extends BurroCellHolder {
        public ImageView poiIv;
        public TextView poiNameTv;
        public TextView distanceTv;
        public TextView addressTv;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        PoiItemHolder viewHolder = new PoiItemHolder();
        viewHolder.poiIv = (ImageView) cellView.findViewById(R.id.iv_poi_image);
        viewHolder.poiNameTv = (TextView) cellView.findViewById(R.id.tv_poi_name);
        viewHolder.distanceTv = (TextView) cellView.findViewById(R.id.tv_poi_distance);
        viewHolder.addressTv = (TextView) cellView.findViewById(R.id.tv_poi_address);
        return viewHolder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder data) {
        PoiItemHolder viewHolder = (PoiItemHolder) data;
        PoiMerchantInfo info = (PoiMerchantInfo) getItem(position);
        // Without a small image URL the icon is hidden entirely instead of showing the default
        // drawable.
        if (TextUtils.isEmpty(info.imageSmall)) {
            viewHolder.poiIv.setVisibility(View.GONE);
        } else {
            viewHolder.poiIv.setVisibility(View.VISIBLE);
            ImageLoadHelper.loadImage(info.imageSmall, viewHolder.poiIv, R.drawable.icon_insurance_list_defult);
        }
        viewHolder.poiNameTv.setText(info.name);
        viewHolder.addressTv.setText(info.address);
        // A distance of 0 leaves distanceTv's text unchanged. For example, 850 shows "850m", and
        // 2000 shows "2km" after dividing by 1000.
        if (info.distance != 0) {
            if (info.distance < 1000) {
                viewHolder.distanceTv.setText(info.distance + "m");
            } else {
                viewHolder.distanceTv.setText(numFormat.format(info.distance / 1000) + "km");
            }
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_chest_poi, parent, false);
        return view;
    }
}
