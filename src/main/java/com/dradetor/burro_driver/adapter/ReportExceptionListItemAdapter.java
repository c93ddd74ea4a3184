/*
 * Lists reported exceptions, each row showing creation time, type, description, reporter name and
 * phone, plus a nested grid of thumbnails. Every bind builds a fresh ExceptionPicAdapter over the
 * row's imgs array. Tapping a thumbnail opens the shared ImageBrowser on the row's largeImgs list
 * at the tapped index.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.ExceptionListBean;
import com.dradetor.burro_driver.widget.MyGridView;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.umeng.comm.ui.dialogs.ImageBrowser;

import java.util.Arrays;
import java.util.List;

public class ReportExceptionListItemAdapter extends AnimDisplayAdapter {
    /**
     * One ImageBrowser, created in the constructor with the adapter's context, serves every row;
     * each tap reloads its image list before showing it.
     */
    ImageBrowser mImageBrowser;

    private View.OnClickListener onClickListener;

    public ReportExceptionListItemAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
        super(c, dataList);
        mImageBrowser = new ImageBrowser(c);
        this.onClickListener = onClickListener;
    }

    public class ExceptionListHolder extends BurroCellHolder {
        public TextView exceptionTime;
        public TextView exceptionCause;
        public TextView exceptionDesc;
        public TextView exceptionReportMan;
        public TextView exceptionReptionPhone;
        public MyGridView exceptionPicGridView;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        ExceptionListHolder viewHolder = new ExceptionListHolder();
        viewHolder.exceptionTime = (TextView) cellView.findViewById(R.id.exception_time);
        viewHolder.exceptionCause = (TextView) cellView.findViewById(R.id.cause_exception);
        viewHolder.exceptionDesc = (TextView) cellView.findViewById(R.id.cause_desc);
        viewHolder.exceptionReportMan = (TextView) cellView.findViewById(R.id.cause_report_man);
        viewHolder.exceptionReptionPhone = (TextView) cellView.findViewById(R.id.cause_report_phone);
        viewHolder.exceptionPicGridView = (MyGridView) cellView.findViewById(R.id.my_grid_view);

        return viewHolder;
    }

    @Override
    protected View bindData(final int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        final ExceptionListBean.ExcepitonList exceptionListBean = (ExceptionListBean.ExcepitonList) getItem(position);
        // A null item leaves the row's views untouched and returns the row as is.
        if (exceptionListBean != null) {
            final ExceptionListHolder holder = (ExceptionListHolder) h;
            // createTime is converted with Long.valueOf before TimeUtil formats it as a date and
            // time.
            holder.exceptionTime.setText(TimeUtil.getDateTimeDetail(Long.valueOf(exceptionListBean.createTime)));
            holder.exceptionCause.setText(exceptionListBean.typeName);
            holder.exceptionDesc.setText(exceptionListBean.description);
            holder.exceptionReportMan.setText(exceptionListBean.userName);
            holder.exceptionReptionPhone.setText(exceptionListBean.phone);

            // A new thumbnail adapter is made on each bind from the imgs array wrapped as a list.
            // Its click listener argument is null because clicks are handled on the grid below.
            ExceptionPicAdapter exceptionPicAdapter = new ExceptionPicAdapter(mContext, Arrays.asList(exceptionListBean.imgs), null);

            holder.exceptionPicGridView.setAdapter(exceptionPicAdapter);

            holder.exceptionPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the thumbnail's index inside the grid and shadows the row
                    // position. It indexes largeImgs, so imgs and largeImgs must be in the same
                    // order, and largeImgs must be at least as long.
                    LogUtil.i("****************************** click image!!");
                    mImageBrowser.setImageStringList(Arrays.asList(exceptionListBean.largeImgs), position);
                    mImageBrowser.show();
                }
            });
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        // Each row uses item_list_exception, whatever the view type.
        return mInflater.inflate(R.layout.item_list_exception, parent, false);
    }
}
