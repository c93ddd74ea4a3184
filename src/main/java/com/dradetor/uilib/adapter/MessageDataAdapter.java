/*
 * Fills message box rows with conversation summaries through the base adapter's hooks:
 * createCellView inflates a row, createCellHolder looks up its views once, and bindData fills them
 * for one position. bindData picks an avatar from the chat account and message type, then sets the
 * name, preview text, time, unread badge and dividers. The recommended-server user name and
 * resources are fetched once when the adapter is built.
 */
package com.dradetor.uilib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.uilib.R;
import com.dradetor.uilib.huanxin.utils.HXManager;

import java.util.List;

public class MessageDataAdapter extends BurroBaseAdapter {

    class MessageHolder extends BurroCellHolder {
        ImageView mAvator;
        TextView mName;
        TextView mDesc;
        TextView mMessageCount;
        TextView mTime;
        View mDivider;
        View mBottomDivider;
    }

    /**
     * Compared with each entry's chatAccount to pick the recommend icon.
     */
    private String recommedServerId = HXManager.getUserName(Constants.MESSAGE_CHAT_RECOMMED_SERVER);// 推荐货源服务
    private Resources resources;

    public MessageDataAdapter(Context c, List<EMUserInfo> dataList) {
        super(c, dataList);
        resources = c.getResources();
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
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
    protected View bindData(final int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        MessageHolder holder = (MessageHolder) h;
        final EMUserInfo userInfo = (EMUserInfo) dataList.get(position);
        if (userInfo == null) {
            return null;
        }

        // An empty messageType means an ordinary chat with the photo and default avatar. Account
        // checks come before type checks, so those two accounts always get their fixed icon
        // whatever their type.
        if (TextUtils.isEmpty(userInfo.messageType)) {
            String photoUrl = userInfo.photoUrl;
            loadImage(photoUrl, R.drawable.ic_avatar_me, holder.mAvator);

        } else {
            if ("eunkedriver".equals(userInfo.chatAccount)) {
                // 司机端的系统消息
                Bitmap drawable = BitmapFactory.decodeResource(resources, R.drawable.ic_msg_loji_server);
                holder.mAvator.setImageBitmap(drawable);

            } else if (recommedServerId.equals(userInfo.chatAccount)) {
                // 推荐货物
                Bitmap drawable = BitmapFactory.decodeResource(resources, R.drawable.ic_msg_recommend);
                holder.mAvator.setImageBitmap(drawable);

            } else if (userInfo.messageType.equals("-1")) {
                // 系统提醒
                String photoUrl = userInfo.photoUrl;
                loadImage(photoUrl, R.drawable.ic_msg_notify, holder.mAvator);

            } else if (userInfo.messageType.equals("702") || userInfo.messageType.equals("274")) {
                // 货源订单转发 固定
                String photoUrl = userInfo.photoUrl;
                loadImage(photoUrl, R.drawable.ic_msg_assign_goods, holder.mAvator);

            } else if (userInfo.messageType.equals(Constants.MESSAGE_TYPE_KAPENG)) {
                Bitmap drawable = BitmapFactory.decodeResource(resources, R.drawable.ic_msg_circle_friends);
                holder.mAvator.setImageBitmap(drawable);

            } else {
                // 按正常逻辑添加
                String photoUrl = userInfo.photoUrl;
                loadImage(photoUrl, R.drawable.ic_avatar_me, holder.mAvator);
            }
        }

        /** 用户名 */
        if (!TextUtils.isEmpty(userInfo.userName)) {
            holder.mName.setText(userInfo.userName);
        } else {
            holder.mName.setText(mContext.getString(R.string.messagebox_title));

        }

        /** 聊天信息 */
        if (!TextUtils.isEmpty(userInfo.desc)) {
            holder.mDesc.setText(userInfo.desc);
        } else {
            holder.mDesc.setText("");
        }

        /** 时间 */
        if (userInfo.createTime != 0) {
            holder.mTime.setText(TimeUtil.parseMessageBoxTime(mContext, userInfo.createTime));
            holder.mTime.setVisibility(View.VISIBLE);
        } else {
            holder.mTime.setVisibility(View.INVISIBLE);
        }

        /** 未读消息 */
        if (userInfo.unreadCount != 0) {

            // The badge caps at 99: 7 shows "7" and 150 shows "99+"; a count of 0 hides the badge
            // entirely.
            if (userInfo.unreadCount <= 99) {
                holder.mMessageCount.setText("" + userInfo.unreadCount);
            } else {
                holder.mMessageCount.setText("99+");
            }
            holder.mMessageCount.setVisibility(View.VISIBLE);
        } else {
            holder.mMessageCount.setVisibility(View.GONE);
        }

        // Every row but the last shows the inner divider, and the last shows the bottom one: with
        // three items, positions 0 and 1 get the inner divider and 2 the bottom.
        if (position < dataList.size() - 1) {
            holder.mDivider.setVisibility(View.VISIBLE);
            holder.mBottomDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.GONE);
            holder.mBottomDivider.setVisibility(View.VISIBLE);
        }

        return cellView;
    }

    private void loadImage(String photoUrl, int placeholderId, ImageView iv) {

        // Loads the photo cropped to a circle, showing placeholderId while the photo loads.
        ImageLoadHelper.loadCircle(photoUrl, iv, placeholderId);
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the row's layout params from the
        // parent while returning the view unattached, as adapters need.
        return mInflater.inflate(R.layout.item_message_box, parent, false);
    }
}
