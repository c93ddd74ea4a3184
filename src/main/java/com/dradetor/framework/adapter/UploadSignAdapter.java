/*
 * Shows a grid of signature images from a list of strings. Strings starting with "http" load
 * remotely through ImageLoadHelper, and the literal "add_image_icon" shows the add-picture
 * drawable. Anything else is treated as a local file path, decoded scaled down and shown rounded.
 * The delete icon in each cell is hidden when its holder is created.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradetor.framework.R;
import com.dradetor.framework.picture.ImageTools;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.view.SquareImageView;

import java.util.List;

public class UploadSignAdapter extends BurroBaseAdapter {

    private View.OnClickListener mAddClickListener;

    public UploadSignAdapter(Context context, List list) {
        super(context, list);
    }

    public void setAddClickListener(View.OnClickListener onClickListener){
        mAddClickListener = onClickListener;
    }

    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.image_selected_item_sign, parent, false);
        return view;
    }

    @Override
    protected View bindData(final int position, View cellView, ViewGroup parent, BurroCellHolder h) {
        ItemHolder holder = (ItemHolder) h;
        Object item = getItem(position);
        if (item != null) {
            // Items must be Strings; any other type fails this cast.
            String url = (String) item;
            // Any string beginning with "http", https included, counts as remote; the order
            // matters because the add marker and file paths are checked only afterwards.
            if (url.startsWith("http")) {
                ImageLoadHelper.loadImage(url, holder.imageView, R.drawable.ic_pic_default, true, null);
            } else if(url.equals("add_image_icon")){
                holder.imageView.setImageResource(R.drawable.bg_upload_sign_img_add);
            } else {
                // The local file is decoded on every bind, scaled to a square whose side is 64dp
                // converted to pixels.
                int sideLength = DisplayUtil.dip2px(mContext, 64.0F);
                Bitmap showPic = ImageTools.getScaledBitmap(url, sideLength, sideLength);
                ImageLoadHelper.loadLocalRounded(holder.imageView, showPic);
            }
        }

        return cellView;
    }

    @Override
    protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        ItemHolder holder = new ItemHolder();
        holder.deleteView = (ImageView) cellView.findViewById(R.id.item_delete);
        // The delete icon is hidden once per holder, and bindData never shows it again.
        holder.deleteView.setVisibility(View.GONE);
        holder.imageView = (SquareImageView) cellView.findViewById(R.id.item_imageView);
        return holder;
    }

    public class ItemHolder extends BurroCellHolder {
        public ImageView deleteView;
        public SquareImageView imageView;
    }
}
