/*
 * Template for single-type list adapters built on the view-holder pattern. For a new cell, getView
 * calls createCellView, then createCellHolder, stores the holder as the view's tag and then calls
 * bindData. A recycled cell reuses its tagged holder. Subclasses supply only those three methods,
 * and the raw dataList is shared with them.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradetor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BurroBaseAdapter extends BaseAdapter {

    private static final String TAG = "BurroBaseAdapter";
    /**
     * The position field is updated on every getView, so a holder always knows which row it is
     * currently bound to.
     */
    public static class BurroCellHolder {
        public int position;
    }

    /**
     * The only type getItemViewType returns, matching the count of 1 from getViewTypeCount.
     */
    protected static final int TYPE_ITEM = 0;

    protected Context mContext;
    protected LayoutInflater mInflater = null;

    /**
     * An untyped list, replaced by the constructor and setDataSource; a null list is treated as
     * empty by getCount.
     */
    public List dataList = new ArrayList();

    public BurroBaseAdapter(Context context, List dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * Only swaps the reference; the list view redraws after a separate notify call.
     */
    public void setDataSource(List dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * 在這裡處理業務邏輯，綁定資料
     * 
     * @param position
     * @param cellView
     * @param parent
     * @param h
     * @return
     */
    protected abstract View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h);

    /**
     * 創建CELL中的view
     * 
     * @param itemViewType
     * @param parent
     * @return
     */
    public abstract View createCellView(int itemViewType, ViewGroup parent);

    /**
     * 創建CELL的holder
     * 
     * @param cellView
     * @param itemViewType
     * @return
     */
    protected abstract BurroCellHolder createCellHolder(View cellView, int itemViewType);

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing; with 3 items, positions -1 and 3
        // both give null, which subclasses check for in bindData.
        return (position >= 0 && position < getCount()) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * newState is ignored; the call only invalidates the data set.
     */
    public void update(int newState) {
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View cellView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        BurroCellHolder holder = null;

        // A holder may be null, in which case no tag is set and bindData receives null.
        if (cellView == null) {
            cellView = createCellView(itemViewType, parent);
            holder = createCellHolder(cellView, itemViewType);
            if (holder != null) {
                cellView.setTag(holder);
            }
        } else {
            // A recycled cell is expected to carry its holder as a tag; if it is missing, this is
            // logged and binding still runs with null.
            holder = (BurroCellHolder) cellView.getTag();
            if (holder == null) {
                LogUtil.v(TAG, "holder null");
            }
        }
        if (holder != null) {
            holder.position = position;
        }
        // The view bindData returns is ignored, so the cell is displayed even when a subclass
        // returns null early.
        bindData(position, cellView, parent, holder);

        return cellView;
    }
}
