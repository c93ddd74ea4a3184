/*
 * Shows bank cards as list rows on top of AnimDisplayAdapter. Each row is inflated from
 * bank_card_item, and its child views are cached in a CardItemHolder. bindData fills the name,
 * tail number, card type and icon. The unbind view carries the row's card as its tag, so one
 * shared click listener can tell which card was chosen. That view is hidden at inflation when the
 * adapter was built with unbundingCard false.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BankCardInfo;
import com.dradetor.framework.utils.ImageLoadHelper;

import java.util.List;

public class BankCardListAdapter extends AnimDisplayAdapter {

    /**
     * Built once per inflated cell by createCellHolder so binds skip repeated findViewById
     * lookups.
     */
    public class CardItemHolder extends BurroCellHolder {
        public ImageView iconIV;
        public TextView bankNameTV;
        public TextView cardTypeTv;
        public TextView unbundingTv;
        public TextView tailNumTv;
    }

    private View.OnClickListener mOnClickListener;
    /**
     * Fixed in the constructor; createCellView applies it when each cell is first inflated.
     */
    private boolean mUnbundingCard;

    public BankCardListAdapter(Context context, List dataList, View.OnClickListener listener, boolean unbundingCard) {
        super(context, dataList);
        mUnbundingCard = unbundingCard;
        mOnClickListener = listener;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        CardItemHolder holder = new CardItemHolder();
        holder.iconIV = (ImageView) cellView.findViewById(R.id.ic_bank);
        holder.bankNameTV = (TextView) cellView.findViewById(R.id.tv_bank_name);
        holder.tailNumTv = (TextView) cellView.findViewById(R.id.tv_card_tail_num);
        holder.cardTypeTv = (TextView) cellView.findViewById(R.id.tv_card_type);
        holder.unbundingTv = (TextView) cellView.findViewById(R.id.tv_unbunding);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        CardItemHolder holder = (CardItemHolder) h;

        final BankCardInfo cardInfo = (BankCardInfo) getItem(position);
        holder.bankNameTV.setText(cardInfo.bankName);
        // The tail number is substituted into the bank_card_last_num format string.
        holder.tailNumTv.setText(mContext.getString(R.string.bank_card_last_num, cardInfo.bankTail));
        holder.cardTypeTv.setText(cardInfo.bankType);
        // The tag is reset on every bind because cells are recycled; without this a click could
        // report the card from an earlier row.
        holder.unbundingTv.setTag(dataList.get(position));
        holder.unbundingTv.setOnClickListener(mOnClickListener);
        // The default bank drawable is passed to the loader along with the icon URL.
        ImageLoadHelper.loadImage(cardInfo.bankIcon, holder.iconIV, R.drawable.defualt_bank_ic, false, animateFirstListener);
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.bank_card_item, parent, false);
        // Only visibility changes here; bindData still sets the tag and listener on the hidden
        // view.
        if (!mUnbundingCard) {
            v.findViewById(R.id.tv_unbunding).setVisibility(View.GONE);
        }
        return v;
    }
}
