/*
 * Shows a one-column list of strings in one of three row styles: a label, text with an arrow, or
 * text without an arrow. setData swaps the list and the style together. Every row shares one
 * style, because getItemViewType returns curListItemType whatever the position. getViewTypeCount
 * returns 3 to match the three style constants, so a cell is reused only for rows of its own
 * style.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.BurroBaseAdapter;

import java.util.List;

@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public class CityListAdapter extends BurroBaseAdapter {

    // These values go to setData and come back as view types, so they have to stay within 0 to
    // getViewTypeCount() - 1.
    public static int ITEM_TYPE_LABEL = 0;
    public static int ITEM_TYPE_CONTENT_WITH_ARROW = 1;
    public static int ITEM_TYPE_CONTENT = 2;

    private View.OnClickListener onClickListener;
    int curListItemType;

    // The list starts as null, so there are no rows until setData supplies one.
    public CityListAdapter(Context c) {
        super(c, null);
    }

    // Stores the list and row style only; nothing here refreshes the list view.
    public void setData(List<String> dataList, int itemType) {
        this.dataList = dataList;
        this.curListItemType = itemType;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return curListItemType;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {

        View view = null;

        if (itemViewType == ITEM_TYPE_LABEL) {
            view = mInflater.inflate(R.layout.item_label, parent, false);
        } else if (itemViewType == ITEM_TYPE_CONTENT_WITH_ARROW) {
            view = mInflater.inflate(R.layout.item_content_with_arrow, parent, false);
        } else if (itemViewType == ITEM_TYPE_CONTENT) {
            // Plain content reuses the arrow layout with the arrow hidden, so both styles share
            // the same text id.
            view = mInflater.inflate(R.layout.item_content_with_arrow, parent, false);
            view.findViewById(R.id.arrow).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {

        ItemHolder holder = (ItemHolder) h;

        String text = (String) getItem(position);
        // A null entry leaves the text view untouched.
        if (text != null) {
            holder.textTV.setText(text);
        }

        return cellView;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        ItemHolder holder = new ItemHolder();
        if (itemViewType == ITEM_TYPE_LABEL) {
            holder.textTV = (TextView) cellView.findViewById(R.id.text);
        } else if (itemViewType == ITEM_TYPE_CONTENT_WITH_ARROW) {
            holder.textTV = (TextView) cellView.findViewById(R.id.text);
            // Only the arrow style fills arrowIV; holders for the other two styles leave it null.
            holder.arrowIV = (ImageView) cellView.findViewById(R.id.arrow);
        } else if (itemViewType == ITEM_TYPE_CONTENT) {
            holder.textTV = (TextView) cellView.findViewById(R.id.text);
        }
        return holder;
    }

    public class ItemHolder extends BurroCellHolder {
        public TextView textTV;
        public ImageView arrowIV;
    }
}
