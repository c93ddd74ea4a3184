/*
 * Shows saved routes, each as departure and destination names looked up by region code through
 * CityHelper. The mIsEdit flag chooses between two row layouts. It also decides whether the holder
 * finds the delete icon and whether bindData wires that icon to the listener. setEditMode only
 * changes the flag, which these methods read each time they run.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.Route;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.LogUtil;

import java.util.List;

@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public class CommonRouteAdapter extends BurroBaseAdapter {

    public class RouteItemHolder extends BurroCellHolder {
        public TextView departureTV;
        public ImageView deleteIv;
        public TextView destinationTv;
    }

    private View.OnClickListener mOnClickListener;
    private boolean mIsEdit;

    public CommonRouteAdapter(Context c, List dataList, boolean isEdit, View.OnClickListener listener) {
        super(c, dataList);
        mIsEdit = isEdit;
        mOnClickListener = listener;
    }

    public void setEditMode(boolean isEdit) {
        mIsEdit = isEdit;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        // Logs each time a holder is built for a new cell.
        LogUtil.i("------------------ hodler create----------------------");
        RouteItemHolder holder = new RouteItemHolder();
        holder.departureTV = (TextView) cellView.findViewById(R.id.tv_departure);
        holder.destinationTv = (TextView) cellView.findViewById(R.id.tv_destination);
        if (mIsEdit) {
            // The delete icon is looked up only in edit mode; in view mode deleteIv stays null,
            // and bindData touches it only when mIsEdit is true.
            holder.deleteIv = (ImageView) cellView.findViewById(R.id.iv_delete);
        }
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {

        RouteItemHolder holder = (RouteItemHolder) h;

        // The item is cast to Route with no null check, so every list entry must be a non-null
        // Route.
        Route routeInfo = (Route) getItem(position);

        // 出发地
        String startProvince = CityHelper.getNameByCode(String.valueOf(routeInfo.startProvince));
        // When province and city codes are equal, only one name is shown. For example, codes 5 and
        // 5 give just the province name, while 5 and 7 give both names separated by a space.
        if (routeInfo.startProvince != routeInfo.startCity) {
            String startCity = CityHelper.getNameByCode(String.valueOf(routeInfo.startCity));
            holder.departureTV.setText(startProvince + " " + startCity);
        } else {
            holder.departureTV.setText(startProvince);
        }
        // 目的地
        String endProvince = CityHelper.getNameByCode(String.valueOf(routeInfo.endProvince));

        // The destination follows the same rule: equal codes show one name, different codes show
        // province and city.
        if (routeInfo.endProvince != routeInfo.endCity) {
            String endCity = CityHelper.getNameByCode(String.valueOf(routeInfo.endCity));
            holder.destinationTv.setText(endProvince + " " + endCity);
        } else {
            holder.destinationTv.setText(endProvince);
        }

        if (mIsEdit) {
            // The tag holds this row's Route from dataList, so a click handler can get it back
            // with getTag() and know which route to remove.
            holder.deleteIv.setTag(dataList.get(position));
            holder.deleteIv.setOnClickListener(mOnClickListener);
        }

        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {

        View view;

        // Only the edit layout has the iv_delete icon that createCellHolder looks up in edit mode.
        if (mIsEdit) {
            view = mInflater.inflate(R.layout.item_common_route_edit, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_common_route, parent, false);
        }
        return view;
    }
}
