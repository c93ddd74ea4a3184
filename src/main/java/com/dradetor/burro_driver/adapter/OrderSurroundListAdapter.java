/*
 * Shows purchase orders, one AutoOrderListBean.OrderList per row: goods picture, name, unit price,
 * package count, order time and total price. The payment state decides whether an action button
 * appears. createCellHolder looks up the views into an OrderSurroundCellHolder, which bindData
 * casts back and fills. The action button carries its whole order object as its tag to the
 * constructor's listener, and the cancel button is hidden on every bind.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.AutoOrderListBean;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.List;

public class OrderSurroundListAdapter extends AnimDisplayAdapter {
    /**
     * Shared by both price fields and always gives two decimals, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private View.OnClickListener onClickListener;

    public OrderSurroundListAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
        super(c, dataList);
        this.onClickListener = onClickListener;
    }

    @Override
    protected BurroBaseAdapter.BurroCellHolder createCellHolder(View cellView, int itemViewType) {

        OrderSurroundCellHolder orderSurroundCellHolder = new OrderSurroundCellHolder();
        orderSurroundCellHolder.mGoodIcon = (ImageView) cellView.findViewById(R.id.iv_order_mall_icon);
        orderSurroundCellHolder.mGoodDesc = (TextView) cellView.findViewById(R.id.tv_goods_desc);
        orderSurroundCellHolder.mGoodPrice = (TextView) cellView.findViewById(R.id.tv_goods_price);
        orderSurroundCellHolder.mGoodCount = (TextView) cellView.findViewById(R.id.item_order_number);
        orderSurroundCellHolder.mOrderTime = (TextView) cellView.findViewById(R.id.mall_order_time);
        orderSurroundCellHolder.mTotalPrice = (TextView) cellView.findViewById(R.id.mall_order_total_price);
        orderSurroundCellHolder.mPayState = (TextView) cellView.findViewById(R.id.mall_order_pay_state);
        orderSurroundCellHolder.mConfirm = (TextView) cellView.findViewById(R.id.tv_confirm);
        orderSurroundCellHolder.mCancel = (TextView) cellView.findViewById(R.id.tv_cancel);
        return orderSurroundCellHolder;
    }


    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroBaseAdapter.BurroCellHolder holder) {
        AutoOrderListBean.OrderList goodsBean = (AutoOrderListBean.OrderList) getItem(position);
        if (null == goodsBean)
            return cellView;

        OrderSurroundCellHolder orderSurroundCellHolder = (OrderSurroundCellHolder) holder;

        // Each of these fields is written only when its value is present. An empty name, negative
        // price, empty image URL, package count of zero or less, or add time of 0 leaves that view
        // as it was.
        if(!TextUtils.isEmpty(goodsBean.goodsName)){
            orderSurroundCellHolder.mGoodDesc.setText(goodsBean.goodsName);
        }

        if(goodsBean.goodsPrice>=0){
            orderSurroundCellHolder.mGoodPrice.setText("¥"+ df.format(goodsBean.goodsPrice));
        }
        if(!TextUtils.isEmpty(goodsBean.goodsImageSmall)){
            ImageLoadHelper.loadImage(goodsBean.goodsImageSmall,orderSurroundCellHolder.mGoodIcon,
                    R.drawable.icon_insurance_list_defult);

        }

        if(goodsBean.goodsPackages>0){
            // The count is prefixed with a multiplication sign, e.g. 3 packages shows "×3".
            orderSurroundCellHolder.mGoodCount.setText("×"+goodsBean.goodsPackages);
        }

        if(goodsBean.addTime != 0){
            orderSurroundCellHolder.mOrderTime.setText(TimeUtil.getDateTimeDetail(goodsBean.addTime));
        }

        // The state text is cleared and the button hidden first, so cases not matched below show
        // neither. One such case is paymentStatus 1 with a status other than 0 or 1.
        orderSurroundCellHolder.mPayState.setText("");
        orderSurroundCellHolder.mConfirm.setVisibility(View.GONE);
        // paymentStatus 0 means awaiting payment and offers the pay button. paymentStatus 1 with
        // status 0 is paid and offers confirm receipt, and 1 with status 1 is completed with no
        // button.
        if(Integer.valueOf(goodsBean.paymentStatus) == 0){
            orderSurroundCellHolder.mPayState.setText("待付款");
            orderSurroundCellHolder.mConfirm.setText("去支付");
            orderSurroundCellHolder.mConfirm.setVisibility(View.VISIBLE);
        } else if(goodsBean.paymentStatus == 1){
            if(goodsBean.status == 0){
                orderSurroundCellHolder.mPayState.setText("已支付");
                orderSurroundCellHolder.mConfirm.setText("确认收货");
                orderSurroundCellHolder.mConfirm.setVisibility(View.VISIBLE);
            } else if(goodsBean.status == 1){
                orderSurroundCellHolder.mPayState.setText("已完成");
                orderSurroundCellHolder.mConfirm.setVisibility(View.GONE);
            }
        }

        // The tag is the order object itself rather than a position, so the listener reads the
        // order straight from the clicked view.
        orderSurroundCellHolder.mConfirm.setOnClickListener(onClickListener);
        orderSurroundCellHolder.mConfirm.setTag(goodsBean);
        if(goodsBean.finalPrice>=0){
            orderSurroundCellHolder.mTotalPrice.setText("¥"+ df.format(goodsBean.finalPrice));
        }
        orderSurroundCellHolder.mCancel.setVisibility(View.GONE);//默认隐藏
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_order_surround, parent, false);
    }


    public class OrderSurroundCellHolder extends BurroBaseAdapter.BurroCellHolder{
        public ImageView mGoodIcon;
        public TextView mGoodDesc;
        public TextView mGoodPrice;
        public TextView mGoodCount;
        public TextView mOrderTime;
        public TextView mTotalPrice;
        public TextView mPayState;

        public TextView mConfirm;
        public TextView mCancel;
    }
}
