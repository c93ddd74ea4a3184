package com.dradetor.burro_driver.util;

import android.widget.ImageView;

import com.dradetor.framework.utils.ImageLoadHelper;

/**
 * 网络图片加载（委托给framework的ImageLoadHelper），加载中/失败时显示placeholderRes
 */
public class ImageLoader {

    /**
     * 显示图片（带加载进度条）
     */
    public static void display(String url, ImageView imageView, int placeholderRes) {
        // Differs from load only in the extra arguments: true for the progress display, and a null
        // listener.
        ImageLoadHelper.loadImage(url, imageView, placeholderRes, true, null);
    }

    /**
     * 加载图片
     */
    public static void load(String url, ImageView imageView, int placeholderRes) {
        ImageLoadHelper.loadImage(url, imageView, placeholderRes);
    }
}
