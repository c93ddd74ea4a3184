package com.dradetor.burro_driver.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader 的显示配置
 */
public final class ImageDisplayOptions {

    /** 默认：内存和磁盘缓存 */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * Same settings as defaultOptions in the helper package. The two are separate objects, so
     * changing one leaves the other as it was.
     */
    private ImageDisplayOptions() {
    }
}
