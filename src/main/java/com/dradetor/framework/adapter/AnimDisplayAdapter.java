package com.dradetor.framework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.dradetor.framework.utils.ImageLoadHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 列表图片第一次加载完成时渐显的Adapter基类
 */
public abstract class AnimDisplayAdapter extends BurroBaseAdapter {

    /**
     * Fade-in length in milliseconds.
     */
    private static final int FADE_IN_DURATION = 500;

    /** 已经显示过的图片地址，再次显示时不再渐显 */
    private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

    protected ImageLoadHelper.ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public AnimDisplayAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    private static class AnimateFirstDisplayListener extends ImageLoadHelper.SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // add() returns false for a URI already seen, so each image fades in only the first
            // time it is shown.
            if (loadedImage != null && view != null && imageUri != null && displayedImages.add(imageUri)) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(FADE_IN_DURATION);
                view.startAnimation(fadeIn);
            }
        }
    }
}
