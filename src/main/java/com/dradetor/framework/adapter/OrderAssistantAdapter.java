/*
 * Lists order-assistant messages, showing each message's title as the order status, its
 * description, a formatted creation time, and an order number read from the message's JSON ext
 * field. It supplies the base adapter with the cell layout, a holder caching the four text views,
 * and the binding for each position.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.MessageData;
import com.dradetor.framework.utils.TimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAssistantAdapter extends BurroBaseAdapter {

    public OrderAssistantAdapter(Context context, List<MessageData> dataList) {
        super(context, dataList);
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        OrderCellHolder holder = new OrderCellHolder();
        holder.orderNumTv = (TextView) cellView.findViewById(R.id.tv_order_num);
        holder.orderStatusTv = (TextView) cellView.findViewById(R.id.tv_order_status);
        holder.descTv = (TextView) cellView.findViewById(R.id.tv_order_desc);
        holder.timeTv = (TextView) cellView.findViewById(R.id.tv_order_time);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        // A null item leaves the cell untouched, and the cell is still returned.
        Object item = getItem(position);
        if (item != null) {
            MessageData messageData = (MessageData) item;
            OrderCellHolder holder = (OrderCellHolder) h;
            // ext is parsed only when non-empty; a missing "orderId" key yields an empty string
            // from optString, while malformed JSON only prints the trace and leaves the order
            // number text as it was.
            if (!TextUtils.isEmpty(messageData.ext)) {
                try {
                    JSONObject extraJSON = new JSONObject(messageData.ext);
                    holder.orderNumTv.setText(extraJSON.optString("orderId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            holder.timeTv.setText(TimeUtil.parseMessageBoxTime(mContext, messageData.createTime));
            holder.descTv.setText(messageData.desc);
            holder.orderStatusTv.setText(messageData.title);
        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        // parent supplies layout params without attaching; the view is added by the list itself.
        View view = mInflater.inflate(R.layout.item_order_assistant, parent, false);
        return view;
    }


    public class OrderCellHolder extends BurroCellHolder {
        public TextView orderNumTv;
        public TextView orderStatusTv;
        public TextView descTv;
        public TextView timeTv;
    }

}
