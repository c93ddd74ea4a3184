package com.dradetor.burro_driver.helper;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal-Image-Loader 的显示配置
 */
public final class ImageDisplayOptions {

    /** 普通图片：内存和磁盘缓存 */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /** 查看大图：不进内存缓存，按原图比例解码 */
    public static DisplayImageOptions largeImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * These option sets are public and not final, so reassigning one affects every later caller.
     * RGB_565 uses half the memory of ARGB_8888 and has no alpha.
     */
    private ImageDisplayOptions() {
    }
}
