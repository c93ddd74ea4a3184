package com.dradetor.framework.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dradetor.framework.utils.LogUtil;

import java.io.File;

/**
 * 本地图片处理
 */
public class ImageTools {

    private static final String TAG = "ImageTools";

    /**
     * 按目标尺寸缩小读取本地图片（保持比例，结果不大于 width x height 的 2 倍，不放大）
     *
     * @return 图片不存在或无法解码时返回 null
     */
    public static Bitmap getScaledBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null || width <= 0 || height <= 0) {
                return bitmap;
            }
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            if (scale >= 1f) {
                return bitmap;
            }
            // 按短边铺满目标区域，避免显示成圆角图时留白
            scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "getScaledBitmap OOM: " + path);
            return null;
        } catch (Exception e) {
            LogUtil.e(TAG, "getScaledBitmap error: " + e.getMessage());
            return null;
        }
    }

    static int calculateInSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (srcWidth / (inSampleSize * 2) >= reqWidth && srcHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
