/*
 * Lists chat groups from ChatGroupInfo items on top of BurroBaseAdapter, showing each group's
 * circular image and name.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.ChatGroupInfo;
import com.dradetor.framework.utils.ImageLoadHelper;

import java.util.List;

public class GroupListAdapter extends BurroBaseAdapter {

    public GroupListAdapter(Context context, List<ChatGroupInfo> dataList) {
        super(context, dataList);
    }

    public class GroupItemHolder extends BurroCellHolder {
        public TextView groupNameTv;
        public ImageView iconIv;
    }

    /**
     * Replaces the list reference just as setDataSource does, without notifying the list view.
     */
    public void setDataList(List<ChatGroupInfo> dataList){
        this.dataList=dataList;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        GroupItemHolder holder = new GroupItemHolder();
        holder.iconIv = (ImageView) cellView.findViewById(R.id.iv_group_icon);
        holder.groupNameTv = (TextView) cellView.findViewById(R.id.tv_group_name);
        return holder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        GroupItemHolder holder = (GroupItemHolder) h;
        ChatGroupInfo groupInfo = (ChatGroupInfo) getItem(position);
        // A null item or a blank name returns early, so the cell keeps whatever it last showed;
        // the base getView still displays it.
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.groupName)) {
            return null;
        }

        // The group image is cropped to a circle, with ic_avatar_me passed as the fallback.
        ImageLoadHelper.loadCircle(groupInfo.groupImg, holder.iconIv, R.drawable.ic_avatar_me);
        holder.groupNameTv.setText(groupInfo.groupName);
        return cellView;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_chat_group, parent, false);
    }

}
