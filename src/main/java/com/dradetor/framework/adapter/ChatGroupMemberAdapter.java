/*
 * Lists chat group members from EMUserInfo items on top of BurroBaseAdapter. The signed-in user's
 * id is read once when the adapter is built. The talk button is hidden on that user's own row. On
 * every other row it carries the member as its tag and forwards clicks to the supplied listener.
 * Avatars load through Picasso with a circle crop.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.bean.EMUserInfo;
import com.dradetor.framework.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatGroupMemberAdapter extends BurroBaseAdapter {

    private View.OnClickListener mListener;
    /**
     * Read once in the constructor and not refreshed later; bindData compares each member's uid
     * against it.
     */
    private long localId;

    public ChatGroupMemberAdapter(Context context, List<EMUserInfo> dataList, View.OnClickListener listener) {
        super(context, dataList);
        mListener = listener;
        localId = FrameworkApp.getInstance().accountHelper.getUserId(context);
    }

    public class MemberViewHolder extends BurroCellHolder {
        public ImageView avatar;
        public TextView avatarText;
        public TextView name;
        public TextView role;
        public View talk;
        public View rootView;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        MemberViewHolder viewHolder = new MemberViewHolder();
        viewHolder.rootView = cellView.findViewById(R.id.root_layout);
        viewHolder.name = (TextView) cellView.findViewById(R.id.tv_name);
        viewHolder.role = (TextView) cellView.findViewById(R.id.tv_role);
        viewHolder.avatar = (ImageView) cellView.findViewById(R.id.iv_avator);
        viewHolder.avatarText = (TextView) cellView.findViewById(R.id.tv_avator);
        viewHolder.talk = cellView.findViewById(R.id.btn_talk);
        return viewHolder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        // getItem returns null for an out-of-range position; the base getView ignores this early
        // null return and still shows the cell.
        EMUserInfo userInfo = (EMUserInfo) getItem(position);
        if (userInfo == null) {
            return null;
        }
        MemberViewHolder holder = (MemberViewHolder) h;
        holder.name.setText(userInfo.userName);
        // Both branches load an image, so a recycled row never keeps the previous member's avatar;
        // a missing URL loads the placeholder drawable through the same circle crop.
        if (!TextUtils.isEmpty(userInfo.photoUrl)) {
            // Tagging requests with the context groups them so they can be paused or cancelled
            // together through Picasso's tag calls.
            Picasso.with(mContext).load(userInfo.photoUrl).placeholder(R.drawable.ic_avatar_me)
                    .error(R.drawable.ic_avatar_me).transform(new CircleTransform()).tag(mContext)
                    .into(holder.avatar);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_avatar_me).placeholder(R.drawable.ic_avatar_me)
                    .error(R.drawable.ic_avatar_me).transform(new CircleTransform()).tag(mContext)
                    .into(holder.avatar);
        }

        // Example: with localId 42, the member with uid 42 gets an invisible button that still
        // keeps its space. Other rows are set visible again because cells are recycled.
        if (userInfo.uid == localId) {
            holder.talk.setVisibility(View.INVISIBLE);
        } else {
            holder.talk.setVisibility(View.VISIBLE);
            holder.talk.setOnClickListener(mListener);
            // The listener reads this tag to learn which member's button was pressed.
            holder.talk.setTag(userInfo);
        }
        // A missing role clears the text so a recycled row does not show the previous member's
        // role.
        if (!TextUtils.isEmpty(userInfo.role)) {
            holder.role.setText(userInfo.role);
        } else {
            holder.role.setText("");
        }

        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_chat_member, parent, false);
    }

}
