/*
 * Shows a grid of pictures whose items are URL strings. createCellView inflates the grid cell,
 * createCellHolder keeps its single ImageView, and bindData loads the item's URL into it through
 * ImageLoadHelper.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.utils.ImageLoadHelper;

import java.util.List;

public class ExceptionPicAdapter extends AnimDisplayAdapter {

    private View.OnClickListener onClickListener;

    public ExceptionPicAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
        super(c, dataList);
        this.onClickListener = onClickListener;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        ExceptionListHolder holder = new ExceptionListHolder();
        holder.exceptionPic = (ImageView) cellView.findViewById(R.id.exception_item_picture);

        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        // Any item that is not a String fails this cast. A null item gives a null URL, which the
        // check below treats as empty.
        String url = (String) getItem(position);
        // For a null or empty URL nothing is loaded, so the ImageView keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(url)) {
            ExceptionListHolder holder = (ExceptionListHolder) h;
            // The default_image drawable is passed along with the URL and the target view.
            ImageLoadHelper.loadImage(url, holder.exceptionPic, R.drawable.default_image);
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_list_exception_grid_view_pic, parent, false);
    }

    public class ExceptionListHolder extends BurroCellHolder {

        public ImageView exceptionPic;
    }
}
