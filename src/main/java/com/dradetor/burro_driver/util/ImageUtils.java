package com.dradetor.burro_driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradetor.framework.utils.ImageLoadHelper;

/**
 * 图片显示工具：网络图片加载和本地Bitmap设置
 */
public class ImageUtils {

    /**
     * The third argument to ImageLoadHelper is always passed as 0; the context argument is
     * accepted but not used.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoadHelper.loadImage(url, imageView, 0);
    }

    /**
     * A null view is ignored. A null bitmap clears the drawable, so the view does not keep showing
     * an earlier image.
     */
    public static void setImage(Context context, ImageView imageView, Bitmap bitmap) {
        if (imageView == null) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
