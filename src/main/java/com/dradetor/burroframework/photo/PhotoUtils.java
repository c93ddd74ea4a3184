package com.dradetor.burroframework.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具
 */
public final class PhotoUtils {

    private PhotoUtils() {
    }

    /**
     * 按目标宽高采样解码图片，避免大图占用过多内存
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the image dimensions into options and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A non-positive target size skips sampling and decodes at full size.
        if (width > 0 && height > 0) {
            // The sample doubles while the image at twice the current sample still covers the
            // target in both directions. Example: 4000x3000 for a 1000x750 target gives sample 4.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
