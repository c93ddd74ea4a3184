/*
 * Builds truck rows for an add-trucks list, each showing a name, a creation time, an agree button,
 * a call icon, a crown badge and a VIP level. createCellView inflates the row layout,
 * createCellHolder looks up its child views once, and bindData fills them from the TruckItem at a
 * position. A single click listener, given to the constructor, serves both the agree button and
 * the call icon. It reads the data each of those views carries in its tag.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.TruckListBean;
import com.dradetor.framework.adapter.BurroBaseAdapter;

import java.util.List;

public class AddTrucksAdapter extends BurroBaseAdapter {
    /**
     * The list passed to the constructor; getCount reads its size directly, so it must not be
     * null.
     */
    protected List<TruckListBean.TruckItem> dataList;
    private View.OnClickListener listener;

    public AddTrucksAdapter(Context c, List<TruckListBean.TruckItem> dataList, View.OnClickListener listener) {
        super(c, dataList);
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public class CreditViewHolder extends BurroCellHolder {
        public TextView mTrucksName;
        public TextView mAddDate;
        public ImageView mKingIcon;
        public ImageView mVIPIcon;
        public ImageView mCallTrucksIcon;
        public TextView mAgreeOrNotTV;
        public RelativeLayout mLayoutLevel;
        public TextView mLevelTv;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        // The holder keeps the looked-up child views so bindData can fill a cell without searching
        // the layout again.
        CreditViewHolder holder = new CreditViewHolder();

        holder.mTrucksName = (TextView) cellView.findViewById(R.id.tv_truck_name);
        holder.mAddDate = (TextView) cellView.findViewById(R.id.tv_truck_date);
        holder.mKingIcon = (ImageView) cellView.findViewById(R.id.iv_king_icon);
        holder.mVIPIcon = (ImageView) cellView.findViewById(R.id.iv_vip_icon);
        holder.mCallTrucksIcon = (ImageView) cellView.findViewById(R.id.iv_call_trucks);
        holder.mAgreeOrNotTV = (TextView) cellView.findViewById(R.id.tv_agree_or_not);
        holder.mLayoutLevel = (RelativeLayout) cellView.findViewById(R.id.layout_vip_level);
        holder.mLevelTv = (TextView) cellView.findViewById(R.id.tv_vip_level);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        // getItem's result is cast to TruckItem; a null item skips all binding and returns the
        // cell unchanged.
        TruckListBean.TruckItem credit = (TruckListBean.TruckItem) getItem(position);
        if (credit != null) {
            CreditViewHolder holder = (CreditViewHolder) h;
            holder.mTrucksName.setText(credit.name);
            holder.mAddDate.setText(credit.createTime);
            // Only isAccept == 1 counts as agreed and shows "Agreed" with its listener removed, so
            // tapping does nothing; any other value shows a clickable "Agree" button.
            if (credit.isAccept == 1) {
                holder.mAgreeOrNotTV.setText("已同意");
                holder.mAgreeOrNotTV.setOnClickListener(null);
                holder.mAgreeOrNotTV.setBackgroundResource(R.drawable.bg_release_bzj_agree);
            } else {
                holder.mAgreeOrNotTV.setText("同意");
                holder.mAgreeOrNotTV.setOnClickListener(listener);
                // The tag packs id and name joined by a comma, e.g. id 42 and name "T1" give
                // "42,T1", so the listener can tell which truck was agreed.
                holder.mAgreeOrNotTV.setTag(String.valueOf(credit.id) + "," + credit.name);
                holder.mAgreeOrNotTV.setBackgroundResource(R.drawable.bg_release_bzj_agree_not);
            }
            if (!TextUtils.isEmpty(credit.mobile)) {
                // The phone number rides in the tag so the listener can read which number to call.
                holder.mCallTrucksIcon.setTag(credit.mobile);
                holder.mCallTrucksIcon.setOnClickListener(listener);
            } else {
                holder.mCallTrucksIcon.setTag(null);
            }

            // 车队长标
            if (credit.goldFlag == 1) {
                // Visibility is set in both branches, so a reused cell does not keep the previous
                // row's badge.
                holder.mKingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mKingIcon.setVisibility(View.GONE);
            }

            // 等级
            if (credit.vipLevel > 0) {
                // A level of 3, for example, shows "LV3"; zero or a negative level clears the text
                // and hides the whole level block.
                holder.mLevelTv.setText("LV" + credit.vipLevel);
                holder.mLayoutLevel.setVisibility(View.VISIBLE);
            } else {
                holder.mLevelTv.setText("");
                holder.mLayoutLevel.setVisibility(View.GONE);
            }
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_add_trucks, null);
    }
}
