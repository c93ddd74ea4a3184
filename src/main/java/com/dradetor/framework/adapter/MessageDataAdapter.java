package com.dradetor.framework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.utils.CircleTransform;
import com.dradetor.framework.utils.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageDataAdapter extends BurroBaseAdapter {
    public static final String SERVICE_CHAT_NAME = "eunkedriver";
    private String recommedServerId = "";

    class MessageHolder extends BurroCellHolder {

        ImageView mAvator;
        TextView mName;
        TextView mDesc;
        TextView mTime;
        TextView mMessageCount;
        View mDivider;
        View mBottomDivider;
    }

    private CircleTransform bitmapTransform = new CircleTransform();
    private Resources resources;

    public MessageDataAdapter(Context context, List<EMUserInfo> dataList) {
        super(context, dataList);
        resources = mContext.getResources();
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int viewType) {
        MessageHolder holder = new MessageHolder();
        holder.mAvator = (ImageView) cellView.findViewById(R.id.iv_avator);
        holder.mName = (TextView) cellView.findViewById(R.id.tv_name);
        holder.mDesc = (TextView) cellView.findViewById(R.id.tv_desc);
        holder.mMessageCount = (TextView) cellView.findViewById(R.id.tv_count);
        holder.mTime = (TextView) cellView.findViewById(R.id.tv_time);
        holder.mDivider = cellView.findViewById(R.id.divider);
        holder.mBottomDivider = cellView.findViewById(R.id.divider_bottom);
        return holder;
    }

    @Override
    public View createCellView(int viewType, ViewGroup parent) {
        View cellView = mInflater.inflate(R.layout.item_message_box, parent, false);

        return cellView;
    }

    @Override
    protected View bindData(int position, View cellView,
            ViewGroup parent, BurroCellHolder cellHolder) {
        MessageHolder holder = (MessageHolder) cellHolder;
        EMUserInfo pbMessage = (EMUserInfo) dataList.get(position);

        if (pbMessage == null) {
            cellView = null;
        } else {
            if (!TextUtils.isEmpty(pbMessage.messageType)) {
                if (pbMessage.messageType.equals(Constants.MESSAGE_CHAT_SINGLE)
                        || pbMessage.messageType.equals(Constants.MESSAGE_CHAT_GROUP)
                        || pbMessage.messageType.equals(Constants.MESSAGE_TYPE_NO_DISTURB)) {
                    if (SERVICE_CHAT_NAME.equals(pbMessage.chatAccount)) {
                        holder.mAvator.setImageBitmap(BitmapFactory.decodeResource(resources,
                                R.drawable.ic_msg_loji_server));

                    } else if (recommedServerId.equals(pbMessage.chatAccount)) {
                        holder.mAvator.setImageBitmap(BitmapFactory.decodeResource(resources,
                                R.drawable.ic_msg_recommend));
                    } else {
                        loadImage(mContext, pbMessage.photoUrl, R.drawable.ic_avatar_me,
                                holder.mAvator);
                    }

                } else if (pbMessage.messageType.equals("-1")) {
                    loadImage(mContext, pbMessage.photoUrl, R.drawable.ic_msg_notify,
                            holder.mAvator);
                } else if (pbMessage.messageType.equals("702")
                        || pbMessage.messageType.equals("274")) {
                    loadImage(mContext, pbMessage.photoUrl, R.drawable.ic_msg_assign_goods,
                            holder.mAvator);
                } else if (pbMessage.messageType.equals(Constants.MESSAGE_TYPE_KAPENG)) {
                    holder.mAvator.setImageBitmap(BitmapFactory.decodeResource(resources,
                            R.drawable.ic_msg_circle_friends));
                } else {
                    loadImage(mContext, pbMessage.photoUrl, R.drawable.ic_avatar_me,
                            holder.mAvator);
                }
            } else {
                loadImage(mContext, pbMessage.photoUrl, R.drawable.ic_avatar_me, holder.mAvator);
            }

            if (!TextUtils.isEmpty(pbMessage.userName)) {
                holder.mName.setText(pbMessage.userName);
            } else {
                holder.mName.setText(mContext.getString(R.string.messagebox_title));
            }

            if (!TextUtils.isEmpty(pbMessage.desc)) {
                holder.mDesc.setText(pbMessage.desc);
            } else {
                holder.mDesc.setText("");
            }
            if (pbMessage.createTime != 0) {
                holder.mTime.setText(TimeUtil.parseMessageBoxTime(mContext, pbMessage.createTime));
                holder.mTime.setVisibility(View.VISIBLE);
            } else {
                holder.mTime.setVisibility(View.INVISIBLE);
            }

            if (pbMessage.unreadCount != 0) {
                if (pbMessage.unreadCount <= 99) {
                    holder.mMessageCount.setText("" + pbMessage.unreadCount);
                } else {
                    holder.mMessageCount.setText("99+");
                }
                holder.mMessageCount.setVisibility(View.VISIBLE);
            } else {
                holder.mMessageCount.setVisibility(View.GONE);
            }

            if (position < dataList.size() - 1) {
                holder.mDivider.setVisibility(View.VISIBLE);
                holder.mBottomDivider.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.GONE);
                holder.mBottomDivider.setVisibility(View.VISIBLE);
            }

        }
        return cellView;
    }

    private void loadImage(Context mContext, String imageUrl, int errorImageRes,
            ImageView imageView) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(mContext).load(imageUrl).placeholder(errorImageRes)
                    .error(errorImageRes)
                    .transform(bitmapTransform).tag(mContext)
                    .into(imageView);
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeResource(resources, errorImageRes));
        }
    }
}
