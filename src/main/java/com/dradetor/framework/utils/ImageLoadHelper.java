/*
 * Loads images from URIs into ImageViews through a shared Picasso instance, with plain,
 * rounded-corner and circular variants and an optional progress indicator. Most load methods first
 * handle an empty URI or missing view by showing a fallback resource, and in some cases by
 * reporting failure. They then wrap the caller's listener, fire onLoadingStarted, build a Picasso
 * request and hand it a SimpleTarget. SimpleTarget puts the result into the view and reports
 * completion or failure back through the listener chain. init must run before any network load.
 */
package com.dradetor.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.view.ProgressedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载入口
 * <br/>
 */
public class ImageLoadHelper {
    private final static String TAG = "ImageLoadHelper";


    /**
     * Null until init runs; any method that reaches picasso.load throws a NullPointerException if
     * init has not been called.
     */
    private static Picasso picasso;

    /**
     * Picasso holds a Target only by weak reference, so this set keeps each SimpleTarget reachable
     * until onBitmapLoaded or onBitmapFailed removes it; onPrepareLoad leaves it in place.
     */
    private static final Set<Target> pendingTargets = new HashSet<Target>();


    public static void init(Picasso instance) {
        picasso = instance;
    }


    /**
     * Uses a fresh no-op listener and no progress indicator; a defaultPic of 0 means no
     * placeholder or error image.
     */
    public static void loadImage(String uri, final ImageView iv, int defaultPic) {
        loadImage(uri, iv, defaultPic, false, SimpleImageLoadingListener.getInstance());
    }


    /**
     * 加载图片
     *
     * @param uri           图片路径
     * @param iv            需要加载到的ImageView
     * @param defaultPic    默认图片
     * @param showLoadingBar 是否显示加载条
     * @param listener      加载监听
     */
    public static void loadImage(String uri, final ImageView iv, int defaultPic, boolean showLoadingBar, ImageLoadingListener listener) {
        LogUtil.i(TAG, "loadImage , uri:" + uri);
        // A null listener is replaced by a no-op one so the calls below need no null checks.
        if (listener == null) {
            listener = SimpleImageLoadingListener.getInstance();
        }

        // With no URI or no view nothing is requested; the default resource is shown only when
        // both a view and a non-zero resource exist, and the listener still gets onLoadingFailed.
        if (TextUtils.isEmpty(uri) || iv == null) {
            if (iv != null && defaultPic != 0) {
                iv.setImageResource(defaultPic);
            }
            listener.onLoadingFailed(uri, iv);
            return;
        }

        if (showLoadingBar) {
            // The progress listener wraps the caller's listener, so each event first toggles the
            // progress view and is then forwarded.
            listener = new ProgressBarImageLoadingListener(iv).setOtherListener(listener);
        }
        listener.onLoadingStarted(uri, iv);

        RequestCreator request = picasso.load(uri);
        if (defaultPic != 0) {
            // The same resource serves as placeholder while loading and as error image on failure;
            // SimpleTarget receives these drawables in onPrepareLoad and onBitmapFailed and sets
            // them on the view itself.
            request.placeholder(defaultPic).error(defaultPic);
        }
        // Tagging with the view lets Picasso requests for it be paused, resumed or cancelled by
        // that tag.
        request.tag(iv);
        request.into(SimpleTarget.getInstance(uri, iv, listener));
    }

    public static void loadPicRounded(String uri, final ImageView iv, int emptyRes, int defaultPic) {
        LogUtil.e("loadPicRounded", "uri:" + uri);
        // For an empty URI the emptyRes resource is decoded and shown with a fixed 3 dp corner
        // through loadLocalRounded, and no listener is told.
        if (TextUtils.isEmpty(uri)) {
            if (iv != null && emptyRes != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(FrameworkApp.getAppContext().getResources(), emptyRes);
                loadLocalRounded(iv, bitmap);
            }
            return;
        }
        // The progress listener has no other listener behind it, so only the progress view reacts
        // to the result.
        ProgressBarImageLoadingListener listener = new ProgressBarImageLoadingListener(iv);
        listener.onLoadingStarted(uri, iv);
        RequestCreator request = picasso.load(uri).transform(new RoundedCornerTransform(defaultPic));
        // Unlike loadImage, only a positive defaultPic sets placeholder and error images.
        if (defaultPic > 0) {
            request.placeholder(defaultPic).error(defaultPic);
        }
        request.into(SimpleTarget.getInstance(uri, iv, listener));

    }

    /**
     * 加载图片
     *
     * @param uri           图片路径
     * @param iv            需要加载到的ImageView
     * @param defaultPic    默认图片
     * @param showLoadingBar 是否显示加载条
     * @param listener      加载监听
     */
    public static void loadRoundedImage(String uri, final ImageView iv, int defaultPic, boolean showLoadingBar, ImageLoadingListener listener) {
        LogUtil.i(TAG, "loadRoundedImage , uri:" + uri);
        if (listener == null) {
            listener = SimpleImageLoadingListener.getInstance();
        }

        // Same fallback as loadImage, except the default resource is decoded to a Bitmap and shown
        // through loadLocalRounded with its fixed 3 dp corner.
        if (TextUtils.isEmpty(uri) || iv == null) {
            if (iv != null && defaultPic != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(FrameworkApp.getAppContext().getResources(), defaultPic);
                loadLocalRounded(iv, bitmap);
            }
            listener.onLoadingFailed(uri, iv);
            return;
        }

        if (showLoadingBar) {
            listener = new ProgressBarImageLoadingListener(iv).setOtherListener(listener);
        }
        listener.onLoadingStarted(uri, iv);

        // RGB_565 stores two bytes per pixel and drops alpha, halving memory against ARGB_8888;
        // transparent areas of the source are not kept.
        RequestCreator request = picasso.load(uri).transform(new RoundedCornerTransform(defaultPic))
                .config(Bitmap.Config.RGB_565);
        if (defaultPic > 0) {
            request.placeholder(defaultPic).error(defaultPic);
        }
        request.into(SimpleTarget.getInstance(uri, iv, listener));

    }

    /**
     * 加载图片
     *
     * @param uri           图片路径
     * @param iv            需要加载到的ImageView
     * @param defaultPic    默认图片
     * @param radius        圆角半径
     * @param showLoadingBar 是否显示加载条
     * @param listener      加载监听
     */
    public static void loadRoundedImage(String uri, final ImageView iv, int defaultPic, int radius, boolean showLoadingBar, ImageLoadingListener listener) {
        LogUtil.i(TAG, "loadRoundedImage , uri:" + uri);
        if (listener == null) {
            listener = SimpleImageLoadingListener.getInstance();
        }

        // The fallback here rounds the local default image with the caller's radius, in dp.
        if (TextUtils.isEmpty(uri) || iv == null) {
            if (iv != null && defaultPic != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(FrameworkApp.getAppContext().getResources(), defaultPic);
                loadLocalRounded(iv, bitmap, radius);
            }
            if (listener != null) {
                listener.onLoadingFailed(uri, iv);
            }
            return;
        }

        if (showLoadingBar) {
            listener = new ProgressBarImageLoadingListener(iv).setOtherListener(listener);
        }
        listener.onLoadingStarted(uri, iv);

        RequestCreator request = picasso.load(uri)
                .config(Bitmap.Config.RGB_565);
        // The rounded transform is added only with a positive defaultPic, so a call with
        // defaultPic 0 loads the image unrounded and without placeholder.
        if (defaultPic > 0) {
            request.transform(new RoundedCornerTransform(defaultPic, radius)).placeholder(defaultPic).error(defaultPic);
        }
        request.into(SimpleTarget.getInstance(uri, iv, listener));

    }

    /**
     * With no view, the loaded bitmap reaches the caller only through onLoadingComplete;
     * SimpleTarget skips setting it because iv is null.
     */
    public static void loadImage(String uri, ImageLoadingListener listener) {
        if (listener == null) {
            listener = SimpleImageLoadingListener.getInstance();
        }
        if (TextUtils.isEmpty(uri)) {
            listener.onLoadingFailed(uri, null);
            return;
        }
        listener.onLoadingStarted(uri, null);
        picasso.load(uri).config(Bitmap.Config.RGB_565).into(SimpleTarget.getInstance(uri, null, listener));

    }

    /**
     * The radius is 3 dp, converted to pixels by DisplayUtil.dip2px before RoundedDrawable gets
     * it.
     */
    public static void loadLocalRounded(ImageView iv, Bitmap bitmap) {
        iv.setImageDrawable(new RoundedDrawable(bitmap, DisplayUtil.dip2px(FrameworkApp.getAppContext(), 3.0F), 0));
    }

    /**
     * Here radius is given in dp; a radius of 8 becomes 8 dp in pixels at the device density.
     */
    public static void loadLocalRounded(ImageView iv, Bitmap bitmap, int radius) {
        iv.setImageDrawable(new RoundedDrawable(bitmap, DisplayUtil.dip2px(FrameworkApp.getAppContext(), radius), 0));
    }


    public static void loadBigImage(String uri, ImageView iv, ImageLoadingListener listener) {
        // After this step listener is non-null, so the load always goes through a progress
        // listener that wraps it.
        if (listener == null) {
            listener = SimpleImageLoadingListener.getInstance();
        }
        // An empty URI or null view returns without calling any listener, unlike loadImage.
        if (TextUtils.isEmpty(uri) || iv == null) {
            return;
        }
        ImageLoadingListener imageListener = null;
        if (listener != null) {
            imageListener = new ProgressBarImageLoadingListener(iv).setOtherListener(listener);
        } else {
            imageListener = listener;
        }
        imageListener.onLoadingStarted(uri, iv);
        picasso.load(uri).config(Bitmap.Config.RGB_565).into(SimpleTarget.getInstance(uri, iv, imageListener));

    }

    /**
     * 加载圆形图片
     *
     * @param uri        图片路径
     * @param iv         ImageView
     * @param defaultPic 默认的图片
     */
    public static void loadCircle(String uri, final ImageView iv, final int defaultPic) {
        // Falls back to defaultPic with no check for 0; a URI load uses only a progress listener.
        if (TextUtils.isEmpty(uri) || iv == null) {
            if (iv != null) {
                iv.setImageResource(defaultPic);
            }
            return;
        }
        ProgressBarImageLoadingListener listener = new ProgressBarImageLoadingListener(iv);
        listener.onLoadingStarted(uri, iv);

        RequestCreator paginator = picasso.load(uri);
        // The circular transform, placeholder and error image all depend on a positive defaultPic;
        // with 0 the image loads uncropped.
        if (defaultPic > 0) {
            paginator.transform(new CircleTransform(defaultPic)).placeholder(defaultPic).error(defaultPic);
        }
        paginator.into(SimpleTarget.getInstance(uri, iv, listener));
    }

    /**
     * 加载图片
     *
     * @param uri        : 图片路径
     * @param imageView  : ImageView
     * @param defaultPic : 默认的图片
     */
    public static void loadRoundedImage(String uri, ImageView imageView, int defaultPic) {
        // Delegates with the progress indicator on and a null listener, which the callee replaces
        // with a no-op one.
        loadRoundedImage(uri, imageView, defaultPic, true, null);
    }

    /**
     * 加载图片
     *
     * @param uri        : 图片路径
     * @param imageView  : ImageView
     * @param defaultPic : 默认的图片
     * @param radius     : 圆角半径
     */
    public static void loadRoundedImage(String uri, ImageView imageView, int defaultPic, int radius) {
        // Same, through the radius overload; radius is in dp.
        loadRoundedImage(uri, imageView, defaultPic, radius, true, null);
    }


    /**
     * Callbacks for one load; view is null for loads started without an ImageView.
     */
    public interface ImageLoadingListener {
        void onLoadingStarted(String imageUri, View view);

        void onLoadingFailed(String imageUri, View view);

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        void onLoadingCancelled(String imageUri, View view);
    }




    /**
     * No-op listener; getInstance returns a new object on each call.
     */
    public static class SimpleImageLoadingListener implements ImageLoadingListener {
        public static SimpleImageLoadingListener getInstance() {
            return new SimpleImageLoadingListener();
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Shows a progress indicator only when the view is a ProgressedImageView; for other views it
     * just forwards each callback to otherListener.
     */
    private static class ProgressBarImageLoadingListener implements ImageLoadingListener {

        private ProgressedImageView mProgressedImageView;
        private ImageLoadingListener otherListener;

        public ProgressBarImageLoadingListener(ImageView imageView) {
            // Other ImageView types leave the field null, and every callback then skips the
            // progress step.
            if (imageView instanceof ProgressedImageView) {
                mProgressedImageView = (ProgressedImageView) imageView;
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (mProgressedImageView != null) {
                // Shown at start and hidden again by each of the three ending callbacks.
                mProgressedImageView.setProgressVisible(true);
            }
            if (otherListener != null) {
                otherListener.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view) {
            if (mProgressedImageView != null) {
                mProgressedImageView.setProgressVisible(false);
            }
            if (otherListener != null) {
                otherListener.onLoadingFailed(imageUri, view);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (mProgressedImageView != null) {
                mProgressedImageView.setProgressVisible(false);
            }
            if (otherListener != null) {
                otherListener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (mProgressedImageView != null) {
                mProgressedImageView.setProgressVisible(false);
            }
            if (otherListener != null) {
                otherListener.onLoadingCancelled(imageUri, view);
            }
        }

        /**
         * Returns this so it can be chained right after the constructor, as the load methods do.
         */
        public ProgressBarImageLoadingListener setOtherListener(ImageLoadingListener otherListener) {
            this.otherListener = otherListener;
            return this;
        }
    }

    /**
     * Delegates with defaultPic 0, so no fallback, placeholder or error image is used.
     */
    public static void loadImage(String ad, ImageView default_pic) {
        loadImage(ad, default_pic, 0);
    }

    /**
     * The Picasso Target used by every network load; it applies the result to iv itself rather
     * than through Picasso's into(ImageView).
     */
    public static class SimpleTarget implements Target {

        private final ImageView iv;
        private final String uri;
        private final ImageLoadingListener imageLoadingListener;

        SimpleTarget(String uri, ImageView iv, ImageLoadingListener imageLoadingListener){
            this.iv = iv;
            this.uri = uri;
            this.imageLoadingListener = imageLoadingListener;
        }

        /**
         * Creates a target and registers it in pendingTargets; the caller passes it straight to
         * into so that a later callback removes it.
         */
        public static SimpleTarget getInstance(String uri, ImageView iv, ImageLoadingListener imageLoadingListener){
            SimpleTarget target = new SimpleTarget(uri,iv,imageLoadingListener);
            pendingTargets.add(target);
            return target;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Removing first drops the strong reference whether or not a view or listener is
            // present.
            pendingTargets.remove(this);
            if (bitmap != null && iv != null) {
                iv.setImageBitmap(bitmap);
            }
            if(imageLoadingListener !=null){
                imageLoadingListener.onLoadingComplete(uri,iv,bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            pendingTargets.remove(this);
            // Picasso passes the error drawable here, so the error resource set on the request is
            // shown by this line.
            if (drawable != null && iv != null) {
                iv.setImageDrawable(drawable);
            }
            if(imageLoadingListener !=null){
                imageLoadingListener.onLoadingFailed(uri,iv);
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            // The request's placeholder drawable, shown while the bitmap loads; the target stays
            // pending.
            if (drawable != null && iv != null) {
                iv.setImageDrawable(drawable);
            }
        }
    }
}
