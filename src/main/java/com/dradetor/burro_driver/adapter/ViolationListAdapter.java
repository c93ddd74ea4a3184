/*
 * Lists traffic violation records with date, time, content, address, score and price. setData
 * swaps in the list and a type, but getItemViewType always reports the content type. Every row
 * therefore inflates item_violation_record and gets a holder with all six text views.
 * createCellView and createCellHolder also handle the label type, which uses item_label and a
 * holder with no views.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.ViolationQueryRsp;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.TimeUtil;

import java.util.List;

public class ViolationListAdapter extends BurroBaseAdapter {
    private View.OnClickListener onClickListener;
    int curListItemType;
    /**
     * Type codes passed to createCellView and createCellHolder: 0 selects the label layout and 2
     * the violation record layout.
     */
    public static int ITEM_TYPE_LABEL = 0;
    public static int ITEM_TYPE_CONTENT = 2;

    public ViolationListAdapter(Context c) {
        // There is no list until setData is called.
        super(c, null);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so a list already on
     * screen refreshes only when notified separately.
     */
    public void setData(List<String> dataList, int type) {
        this.dataList = dataList;
        this.curListItemType = type;
    }

    @Override
    public int getViewTypeCount() {
        // One view type is reported for every row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        // Any type other than 0 or 2 returns null.
        View view = null;
        if (itemViewType == ITEM_TYPE_LABEL) {
            view = mInflater.inflate(R.layout.item_label, parent, false);
        } else if(itemViewType == ITEM_TYPE_CONTENT){
            view = mInflater.inflate(R.layout.item_violation_record, parent, false);
        }
        return view;
    }

    @Override
    protected View bindData(int position,  View cellView, ViewGroup parent, BurroCellHolder data) {
        ItemHolder viewHolder = (ItemHolder) data;
        ViolationQueryRsp.ViolationRecord item = (ViolationQueryRsp.ViolationRecord) getItem(position);

        if (item != null) {
            // A formatting failure is logged and leaves the date and time fields with whatever
            // they held; the remaining fields are still set.
            try {
                viewHolder.dateTV.setText(TimeUtil.getDate(item.time));
                viewHolder.timeTV.setText(TimeUtil.getTime(item.time));
            }  catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.contentTV.setText(item.content);
            viewHolder.addressTV.setText(item.address);
            viewHolder.scoreTV.setText(item.score);
            viewHolder.priceTV.setText(item.price);
        }
        return cellView;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        ItemHolder viewHolder = new ItemHolder();
        // Label rows have no views to cache, so their holder stays empty.
        if (itemViewType == ITEM_TYPE_LABEL) {
        } else if(itemViewType == ITEM_TYPE_CONTENT){
            viewHolder.dateTV = (TextView) cellView.findViewById(R.id.date);
            viewHolder.timeTV = (TextView) cellView.findViewById(R.id.time);
            viewHolder.contentTV = (TextView) cellView.findViewById(R.id.content);
            viewHolder.addressTV = (TextView) cellView.findViewById(R.id.address);
            viewHolder.scoreTV = (TextView) cellView.findViewById(R.id.score);
            viewHolder.priceTV = (TextView) cellView.findViewById(R.id.price);
        }
        return viewHolder;
    }

    public class ItemHolder extends BurroCellHolder {
        public TextView dateTV;
        public TextView timeTV;
        public TextView contentTV;
        public TextView addressTV;
        public TextView scoreTV;
        public TextView priceTV;
    }

}
