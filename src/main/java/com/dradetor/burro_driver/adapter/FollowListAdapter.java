/*
 * Shows a list of followed users, one row per FollowListRsp.FollowUser, with avatar, name, order
 * amount and a real-name badge. createCellHolder looks up the row views once, and bindData fills
 * them from the item at each position.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.FollowListRsp;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FollowListAdapter extends AnimDisplayAdapter {

    /**
     * Holds the four row views looked up from follow_item so each bind avoids findViewById.
     */
    public class FollowCellHolder extends BurroBaseAdapter.BurroCellHolder {
        public ImageView avatarIV;
        public ImageView realNameIV;
        public TextView numTV;
        public TextView nameTV;
    }

    public FollowListAdapter(Context c, List dataList) {
        super(c, dataList);
    }

    @Override
    protected BurroBaseAdapter.BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        FollowCellHolder holder = new FollowCellHolder();
        holder.avatarIV = (ImageView) cellView.findViewById(R.id.avatar);
        holder.numTV = (TextView) cellView.findViewById(R.id.num);
        holder.nameTV = (TextView) cellView.findViewById(R.id.name);
        holder.realNameIV = (ImageView) cellView.findViewById(R.id.real_name);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroBaseAdapter.BurroCellHolder h) {
        // Items are read through getItem and cast to FollowUser. A null item leaves the view as it
        // was.
        Object item = getItem(position);
        if (item != null) {
            FollowListRsp.FollowUser followItem = (FollowListRsp.FollowUser)item;
            FollowCellHolder holder = (FollowCellHolder) h;
            // An empty avatar URL shows the default circle avatar. Otherwise Picasso loads the
            // small image with that drawable as placeholder and error image. Tagging requests with
            // the context lets Picasso pause or cancel them as a group.
            if (!TextUtils.isEmpty(followItem.ownerImgSmall)) {
                Picasso.with(mContext)
                        .load(followItem.ownerImgSmall)
                        .placeholder(R.drawable.ic_avatar_circle)
                        .error(R.drawable.ic_avatar_circle)
                        .transform(new CircleTransform())
                        .tag(mContext)
                        .into(holder.avatarIV);
            } else {
                holder.avatarIV.setImageResource(R.drawable.ic_avatar_circle);
            }
            // The "" + prefix makes setText take a String instead of reading a number as a
            // resource id.
            holder.numTV.setText("" + followItem.orderAmount);
            holder.nameTV.setText(followItem.ownerName);
            // Only a realNameAuth value of 1 shows the badge; every other value hides it, so a
            // reused row drops an earlier badge.
            if (followItem.realNameAuth == 1) {
                holder.realNameIV.setVisibility(View.VISIBLE);
            } else {
                holder.realNameIV.setVisibility(View.GONE);
            }


        }
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        return mInflater.inflate(R.layout.follow_item, parent, false);
    }
}
