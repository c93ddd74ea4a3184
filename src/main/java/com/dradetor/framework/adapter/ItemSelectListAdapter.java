/*
 * Binds a list of strings to three row layouts, chosen per position: a label row, a content row
 * with text, location icon and check mark, and a plain text row. setData supplies the strings, the
 * position that shows the icon, a checked flag per position and a view type per position.
 * createCellView, createCellHolder and bindData each branch on the same view type that
 * getItemViewType reads from that data. setData must run before rows are typed or bound, because
 * getItemViewType and bindItemToContent1 read the sparse arrays without a null check.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.R;

import java.util.List;

public class ItemSelectListAdapter extends BurroBaseAdapter {
    private View.OnClickListener onClickListener;

    /**
     * 当ITEM为label时使用此布局
     */
    public static int ITEM_TYPE_LABEL = 0;

    /**
     * 当ITEM为条目时使用此布局
     */
    public static int ITEM_TYPE_CONTENT_1 = 1;

    public static int ITEM_TYPE_CONTENT_2 = 2;

    /**
     * The one position whose row shows the location icon; a value outside the list, such as -1,
     * shows it on no row.
     */
    int locPosition;

    /**
     * Checked flags keyed by position; a position with no entry counts as unchecked.
     */
    SparseBooleanArray checkStatusSparseArray;

    /**
     * View type keyed by position; a position with no entry defaults to ITEM_TYPE_CONTENT_1, so
     * only label and type-2 rows need entries.
     */
    SparseIntArray itemTypeSparseArray;

    public ItemSelectListAdapter(Context context) {
        super(context, null);
    }

    /**
     * The list and both sparse arrays are kept by reference, not copied, so later edits by the
     * caller show up on the next bind.
     */
    public void setData(List<String> listData, int locPosition, SparseBooleanArray checkStatusSparseArray, SparseIntArray itemTypeSparseArray) {
        this.dataList = listData;
        this.locPosition = locPosition;
        this.checkStatusSparseArray = checkStatusSparseArray;
        this.itemTypeSparseArray = itemTypeSparseArray;
    }

    /**
     * Returns null when there is no data or the position is out of range; for example, position 5
     * in a five-item list gives null.
     */
    public String getCheckedText(int position) {
        if (dataList == null) {
            return null;
        }
        if (position >= 0 && position < dataList.size()) {
            String data = (String) dataList.get(position);
            return data;
        } else {
            return null;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Covers the three type constants 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With entries {0→0}, position 0 is a label and position 3 falls back to type 1.
        return itemTypeSparseArray.get(position, ITEM_TYPE_CONTENT_1);
    }

    @Override
    public View createCellView(int viewType, ViewGroup parent) {
        // Stays null for any view type other than the three constants.
        View cellView = null;
        if (viewType == ITEM_TYPE_LABEL) {
            cellView = mInflater.inflate(R.layout.item_label, parent, false);
        } else if (viewType == ITEM_TYPE_CONTENT_1) {
            cellView = mInflater.inflate(R.layout.item_content_1, parent, false);
        } else if (viewType == ITEM_TYPE_CONTENT_2) {
            cellView = mInflater.inflate(R.layout.item_content_2, parent, false);
        }
        return cellView;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int viewType) {
        // Only content-1 holders get the icon and check mark views; the other two types leave them
        // null, so only bindItemToContent1 may touch them.
        ItemHolder holder = new ItemHolder();
        if (viewType == ITEM_TYPE_LABEL) {
            holder.textTV = (TextView) cellView.findViewById(R.id.text);
        } else if (viewType == ITEM_TYPE_CONTENT_1) {
            holder.textTV = (TextView) cellView.findViewById(R.id.text);
            holder.iconIV = (ImageView) cellView.findViewById(R.id.icon);
            holder.checkMarkIV = (ImageView) cellView.findViewById(R.id.check_mark);
        } else if (viewType == ITEM_TYPE_CONTENT_2) {
            holder.textTV = (TextView) cellView.findViewById(R.id.text);
        }
        return holder;
    }


    @Override
    protected View bindData(int position, View cellView,
            ViewGroup parent, BurroCellHolder cellHolder) {
        ItemHolder itemHolder = (ItemHolder) cellHolder;
        Object item = getItem(position);
        // When the item is null nothing is bound, and the view keeps whatever it showed before.
        if (item != null) {
            String text = (String) item;
            if (getItemViewType(position) == ITEM_TYPE_LABEL) {
                itemHolder.textTV.setText(text);
            } else if (getItemViewType(position) == ITEM_TYPE_CONTENT_1) {
                bindItemToContent1(itemHolder, position, text);
            } else if (getItemViewType(position) == ITEM_TYPE_CONTENT_2) {
                itemHolder.textTV.setText(text);
            }
        }
        return cellView;
    }

    private void bindItemToContent1(ItemHolder itemHolder, int position, String item) {
        itemHolder.textTV.setText(item);
        // A checked row gets a fixed red text color, while an unchecked row gets a color state
        // list that can change with the row's state; the check mark is set invisible in both
        // branches.
        if (checkStatusSparseArray.get(position, false)) {
            itemHolder.checkMarkIV.setVisibility(View.INVISIBLE);
            itemHolder.textTV.setTextColor(mContext.getResources().getColor(R.color.red_f75b47));
        } else {
            itemHolder.checkMarkIV.setVisibility(View.INVISIBLE);
            itemHolder.textTV.setTextColor(mContext.getResources().getColorStateList(R.color.second_list_item_text_color_selector));
        }
        // Both branches are needed because a reused row may still show the icon from another
        // position.
        if (locPosition == position) {
            itemHolder.iconIV.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iconIV.setVisibility(View.INVISIBLE);
        }
    }

    public class ItemHolder extends BurroCellHolder {
        public TextView textTV;
        public ImageView iconIV;
        public ImageView checkMarkIV;
    }
}
