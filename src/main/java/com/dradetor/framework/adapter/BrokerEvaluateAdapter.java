/*
 * Lists broker evaluation entries from a BrokerInfo list, showing date, star rating, line, name,
 * an optional remark and a round avatar. getView uses the usual view-holder pattern. A freshly
 * inflated row gets a ViewHolder stored as its tag, and a recycled row reads the holder back, so
 * findViewById runs once per row view. The list is held by reference.
 */
package com.dradetor.framework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BrokerInfoRsp.BrokerInfo;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.TimeUtil;

import java.util.ArrayList;

public class BrokerEvaluateAdapter extends BaseAdapter
{
    private class ViewHolder
    {
        public ImageView avator;
        public TextView dateTextView;
        public TextView remarkTextView;
        public TextView lineTextView;
        public TextView nameTextView;
        public RatingBar evaluateRatingBar;
    }

    /**
     * The caller's list object itself; getCount reads its size on every call, so the caller's
     * changes show up once the adapter is notified.
     */
    protected final ArrayList<BrokerInfo> list;

    public BrokerEvaluateAdapter(ArrayList<BrokerInfo> list)
    {
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow row order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Inflate and look up views only when the list offers no recycled row; otherwise reuse the
        // holder saved on it.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the item layout's root is not given layout params from
            // the list.
            convertView = View.inflate(parent.getContext(),
                    R.layout.item_broker_detail_evaluate, null);
            holder.dateTextView = (TextView) convertView
                    .findViewById(R.id.tv_brokerDetail_listHeader_date);
            holder.remarkTextView = (TextView) convertView
                    .findViewById(R.id.tv_brokerDetail_listHeader_remark);
            holder.lineTextView = (TextView) convertView
                    .findViewById(R.id.tv_brokerDetail_listHeader_line);
            holder.nameTextView = (TextView) convertView
                    .findViewById(R.id.tv_brokerDetail_listHeader_name);
            holder.evaluateRatingBar = (RatingBar) convertView
                    .findViewById(R.id.tv_brokerDetail_listHeader_evaluate);
            holder.avator = (ImageView)convertView.findViewById(R.id.iv_avator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrokerInfo brokerInfo = list.get(position);
        holder.dateTextView
                .setText(TimeUtil.getDateTimeDetail(brokerInfo.updateTime));
        holder.evaluateRatingBar.setRating(brokerInfo.getStar());
        holder.lineTextView.setText(brokerInfo.getLine());
        holder.nameTextView.setText(brokerInfo.getName());
        // Visibility is set in both branches because a recycled row may carry the other state from
        // its previous item; an empty or null remark hides the view entirely.
        if(!TextUtils.isEmpty(brokerInfo.getRemark())){
            holder.remarkTextView.setVisibility(View.VISIBLE);
            holder.remarkTextView.setText(brokerInfo.getRemark());
        }else{
            holder.remarkTextView.setVisibility(View.GONE);
        }
        // The avatar is cropped to a circle, with ic_avatar_me passed as the fallback image.
        ImageLoadHelper.loadCircle(list.get(position).headSmall, holder.avator, R.drawable.ic_avatar_me);
        return convertView;
    }

}
