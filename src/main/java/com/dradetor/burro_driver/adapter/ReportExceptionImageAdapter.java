/*
 * Shows a grid of picked images for an exception report, each with a delete button. Each item is
 * an image URL, loaded through ImageLoadHelper with a default drawable. Pressing delete asks for
 * confirmation. On confirm, the same index is removed from both the shown list and the parallel
 * name list, then the grid redraws.
 */
package com.dradetor.burro_driver.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.umeng.comm.ui.widgets.SquareImageView;

import java.util.List;

public class ReportExceptionImageAdapter extends AnimDisplayAdapter {

    private View.OnClickListener onClickListener;

    /**
     * Names parallel to the adapter's data list: index i here belongs to image i, since deletion
     * removes the same position from both. It must be set before a delete is confirmed.
     */
    private List<String> mListImageName;

    public void setmListImageName(List<String> mListImageName) {
        this.mListImageName = mListImageName;
    }

    public ReportExceptionImageAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
        super(c, dataList);
        this.onClickListener = onClickListener;
    }

    public class CarSurroundCellHolder extends BurroCellHolder {
        public SquareImageView mGoodIcon;
        public ImageView mDeleteView;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        CarSurroundCellHolder viewHolder = new CarSurroundCellHolder();
        viewHolder.mGoodIcon = (SquareImageView) cellView.findViewById(R.id.umeng_comm_image_selected);
        viewHolder.mDeleteView = (ImageView) cellView.findViewById(R.id.umeng_comm_image_delete);
        return viewHolder;
    }

    /**
     * The confirm button removes the item at position from both lists and refreshes. The cancel
     * button has no listener, so it only closes the dialog.
     */
    protected void showDeleteItemDialog(final int position) {
        String content = "确定删除这张照片?";
        String positive = "确定";
        String nagative = "取消";

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(content).setPositiveButton(positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataList.remove(position);
                mListImageName.remove(position);
                notifyDataSetChanged();
            }

        });
        builder.setNegativeButton(nagative, null);
        builder.create().show();
    }

    @Override
    protected View bindData(final int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        String ImageUrl = (String) getItem(position);
        // Rows with an empty URL get neither an image nor a delete handler.
        if(!TextUtils.isEmpty(ImageUrl)) {
            CarSurroundCellHolder holder = (CarSurroundCellHolder) h;
            ImageLoadHelper.loadImage(ImageUrl, holder.mGoodIcon, R.drawable.icon_insurance_list_defult);
            // The listener captures this bind's position. Setting it on every bind replaces the
            // earlier listener, so the button deletes the item currently shown.
            holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteItemDialog(position);
                }
            });
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.umeng_comm_image_selected_item, parent, false);
        return view;
    }
}
