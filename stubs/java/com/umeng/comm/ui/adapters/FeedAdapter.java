// Stand-in for the Umeng Community SDK's feed list adapter (not served by any registry):
// one row per post (creator name, text with topics/friends).
package com.umeng.comm.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.ui.utils.FeedViewRender;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<FeedItem> mFeeds = new ArrayList<FeedItem>();

    public FeedAdapter(Context context) {
        mContext = context;
    }

    public void setFeeds(List<FeedItem> feeds) {
        mFeeds.clear();
        if (feeds != null) {
            mFeeds.addAll(feeds);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFeeds.size();
    }

    @Override
    public FeedItem getItem(int position) {
        return mFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        FeedItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.creator != null ? item.creator.name : "");
        FeedViewRender.parseTopicsAndFriends((TextView) view.findViewById(android.R.id.text2), item);
        return view;
    }
}
