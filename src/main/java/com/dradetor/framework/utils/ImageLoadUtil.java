package com.dradetor.framework.utils;

import android.content.Context;

/**
 * 新版代码使用的图片加载入口：ImageLoadUtil.with(context).load(url) 得到 Picasso RequestCreator，
 * 实际由 {@link PicassoUtil} 完成。
 */
public class ImageLoadUtil {

    public static PicassoUtil with(Context context) {
        return PicassoUtil.with(context);
    }
}
