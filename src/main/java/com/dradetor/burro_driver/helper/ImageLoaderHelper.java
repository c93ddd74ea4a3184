package com.dradetor.burro_driver.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Universal-Image-Loader 加载图片。每个正在加载的 ImageView 绑定一个回调包装，
 * 之后对同一视图发起的加载可以通过 forView 拿到它并设置自己的回调。
 */
public final class ImageLoaderHelper {

    /**
     * Weak keys: a view that is garbage collected drops its wrapper even if its load never
     * finished. All access locks on this map.
     */
    private static final Map<ImageView, LoadingListenerWrapper> WRAPPERS =
            new WeakHashMap<ImageView, LoadingListenerWrapper>();

    private ImageLoaderHelper() {
    }

    public static void displayImage(String uri, ImageView imageView) {
        // A new wrapper per call replaces any earlier one for the view.
        LoadingListenerWrapper wrapper = new LoadingListenerWrapper(imageView);
        synchronized (WRAPPERS) {
            WRAPPERS.put(imageView, wrapper);
        }
        // delegate is still null here. Callbacks that arrive before a caller sets it through
        // forView are not forwarded.
        ImageLoader.getInstance().displayImage(uri, imageView, ImageDisplayOptions.defaultOptions, wrapper);
    }

    /**
     * 把加载回调转给 delegate，加载结束后解除与视图的绑定
     */
    public static class LoadingListenerWrapper implements ImageLoadingListener {

        private final ImageView imageView;

        /**
         * Null means callbacks are dropped.
         */
        public ImageLoadingListener delegate;

        LoadingListenerWrapper(ImageView imageView) {
            this.imageView = imageView;
        }

        /** 视图当前绑定的回调包装，没有时返回 null */
        public static LoadingListenerWrapper forView(ImageView imageView) {
            synchronized (WRAPPERS) {
                return WRAPPERS.get(imageView);
            }
        }

        private void release() {
            synchronized (WRAPPERS) {
                // Removes only if this wrapper is still the one mapped, so an older load cannot
                // unbind a newer one.
                if (WRAPPERS.get(imageView) == this) {
                    WRAPPERS.remove(imageView);
                }
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (delegate != null) {
                delegate.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Unbound before forwarding, so forView called inside the delegate's callback already
            // returns null.
            release();
            if (delegate != null) {
                delegate.onLoadingFailed(imageUri, view, failReason);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            release();
            if (delegate != null) {
                delegate.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            release();
            if (delegate != null) {
                delegate.onLoadingCancelled(imageUri, view);
            }
        }
    }
}
