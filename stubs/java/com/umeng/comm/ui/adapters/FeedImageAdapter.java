// Stand-in for the Umeng Community SDK's FeedImageAdapter (not served by any registry): the pictures of a post in a grid.
package com.umeng.comm.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.sdkmanager.ImageLoaderManager;
import com.umeng.comm.ui.widgets.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ImageItem> mImages = new ArrayList<ImageItem>();

    public FeedImageAdapter(Context context) {
        mContext = context;
    }

    /** replaces the pictures without notifying (the caller sets the adapter afterwards) */
    public void addDatasOnly(List<ImageItem> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new SquareImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageItem item = getItem(position);
        String url = item.thumbnail != null ? item.thumbnail : item.originImageUrl;
        ImgDisplayOption option = ImgDisplayOption.getCommonDisplayOption();
        option.requestOrigin = false;
        ImageLoaderManager.getInstance().getCurrentSDK().displayImage(url, imageView, option);
        return imageView;
    }
}
