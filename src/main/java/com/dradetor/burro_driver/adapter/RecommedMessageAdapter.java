/*
 * Binds chat messages from the Hyphenate SDK into rows that recommend a goods order to the driver.
 * Each row's JSON "data" attribute is parsed with Gson into an Order, whose addresses,
 * description, load time and remark fill the row's text views. A timestamp header appears on the
 * first row, and on any later row that is five minutes or more from the previous message, as
 * judged by isCloseEnough. Tapping the goods area reads the order id stored in the view tag and
 * opens GoodsDetailActivity through the adapter's single shared onClick.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

public class RecommedMessageAdapter extends BurroBaseAdapter implements View.OnClickListener {

    public RecommedMessageAdapter(Context context, List<EMMessage> messageList) {
        super(context, messageList);
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        // Looks up the row's views once, so bindData can reach them through the holder instead of
        // searching the layout on every bind.
        MessageHolder viewHolder = new MessageHolder();
        viewHolder.timeStampView = cellView.findViewById(R.id.layout_timestamp);
        viewHolder.timeStampTv = (TextView) cellView.findViewById(R.id.tv_timestamp);
        viewHolder.goodsInfoView = cellView.findViewById(R.id.layout_goods_info);
        viewHolder.addressTv = (TextView) cellView.findViewById(R.id.tv_address);
        viewHolder.carInfoTv = (TextView) cellView.findViewById(R.id.tv_car_info);
        viewHolder.timeInfo = (TextView) cellView.findViewById(R.id.tv_time_info);
        return viewHolder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder data) {
        // Several early exits return null instead of the row view: a null message, an unreadable
        // attribute, a null parse result, or a missing address.
        EMMessage message = (EMMessage) dataList.get(position);
        if (message == null) {
            return null;
        }
        MessageHolder viewHolder = (MessageHolder) data;
        if (position == 0) {
            viewHolder.timeStampTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            viewHolder.timeStampView.setVisibility(View.VISIBLE);
        } else {
            // show time stamp if interval with last message is >= 5 minutes
            EMMessage prevMessage = (EMMessage) dataList.get(position - 1);
            // With the previous message at 10:00:00 and this one at 10:04:59, the gap is 299,000
            // ms, so the header is hidden. At 10:05:00 the gap reaches 300,000 ms and the header
            // shows.
            if (isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                viewHolder.timeStampView.setVisibility(View.GONE);
            } else {
                viewHolder.timeStampTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                viewHolder.timeStampView.setVisibility(View.VISIBLE);
            }
        }
        String data1 = null;
        try {
            // The order travels as a JSON string in the message's "data" attribute; a
            // HyphenateException while reading it drops the row by returning null.
            data1 = message.getStringAttribute("data");
        } catch (HyphenateException e) {
            e.printStackTrace();
            return null;
        }
        // With no payload the row keeps its timestamp, but none of the goods fields are set.
        if (TextUtils.isEmpty(data1)) {
            return cellView;
        }
        Order bean = null;
        try {
            Gson gson = GsonHelper.getGson();
            // Malformed JSON is logged and the row view is still returned, unlike a parse that
            // yields null, which returns null.
            bean = gson.fromJson(data1, Order.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return cellView;
        }
        if (bean == null) {
            return null;
        }

        // hide the row when either address is missing
        if (TextUtils.isEmpty(bean.startAddress) || TextUtils.isEmpty(bean.endAddress)) {
            return null;
        }

        viewHolder.addressTv.setText(mContext.getString(R.string.goods_deliver_address, bean.startAddress, bean.endAddress));
        if (!TextUtils.isEmpty(bean.goodsDescribe)) {
            viewHolder.carInfoTv.setText(bean.goodsDescribe);
        } else {
            // Cleared explicitly so a row view bound earlier does not keep another order's
            // description.
            viewHolder.carInfoTv.setText("");
        }

        // Built in two steps: load time, then remark. With sendTime 0 and a remark set, the text
        // starts with a single space before the remark label. With both absent it stays empty.
        String timeAndRemark = "";
        if (bean.sendTime != 0) {
            timeAndRemark = mContext.getString(R.string.message_load_time) + "：" + TimeUtil.getDate(bean.sendTime);
        }
        if (!TextUtils.isEmpty(bean.remark)) {
            timeAndRemark = timeAndRemark + " " + mContext.getString(R.string.remark) + "：" + bean.remark;
        }
        viewHolder.timeInfo.setText(timeAndRemark);

        // The order id rides on the view tag, so the one listener shared by every row can tell
        // which order was tapped.
        viewHolder.goodsInfoView.setTag(bean.orderId);
        viewHolder.goodsInfoView.setOnClickListener(this);

        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.row_receive_recommed_goods_message, parent, false);
        return view;
    }

    /**
     * Compares two millisecond timestamps by their absolute difference, so the order of the
     * arguments does not matter. It returns true only when they are less than 300,000 ms (five
     * minutes) apart.
     */
    private boolean isCloseEnough(long time1, long time2) {
        long offset = time1 - time2;
        if (offset < 0) {
            offset = -offset;
        }
        if (offset < 300 * 1000) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A null or empty tag, such as on a view never bound with an order, opens nothing.
        String orderId = (String) v.getTag();
        if (!TextUtils.isEmpty(orderId)) {
            GoodsDetailActivity.startActivity(mContext, orderId);
        }
    }

    /**
     * Caches the views of row_receive_recommed_goods_message for one row.
     */
    class MessageHolder extends BurroCellHolder {
        public View timeStampView;
        public TextView timeStampTv;
        public View goodsInfoView;
        public TextView addressTv;
        public TextView carInfoTv;
        public TextView timeInfo;
    }
}
