/*
 * Adapts the UMImageLoader interface to Picasso. Every overload builds a Picasso request with the
 * application context, optionally applies the loading and failure drawables from ImgDisplayOption,
 * and loads into the given ImageView. The listener overload wraps the caller's
 * ImageLoadingListener in one object that is also a Picasso Callback, so Picasso's success and
 * error results become that listener's complete and failed calls. Exceptions are logged rather
 * than thrown, and resume, pause and reset do nothing.
 */
package com.dradetor.burro_driver.umengcomm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.utils.LogUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.imageloader.UMImageLoader;

public class BurroImageLoaderImpl implements UMImageLoader{

    /**
     * Taken once in the constructor, so every request is tied to the application context and not
     * to an Activity.
     */
    private Context mContext;

    public BurroImageLoaderImpl() {
        mContext = FrameworkApp.getAppContext();
    }

    @Override
    public void displayImage(final String urlOrPath, final ImageView imageView) {
        try {
            Picasso.with(mContext)
                    .load(urlOrPath)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("***************** loadImage Error = "+e.getMessage());
        }
    }

    @Override
    public void displayImage(final String urlOrPath, final ImageView imageView,
                             ImgDisplayOption option) {
        // mLoadingResId shows while loading and mLoadFailedResId after a failure; a null option
        // fails on the field read and is caught below.
        try {
            Picasso.with(mContext)
                    .load(urlOrPath)
                    .placeholder(option.mLoadingResId)
                    .error(option.mLoadFailedResId)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("***************** loadImage Error = "+e.getMessage());
        }
    }

    @Override
    public void displayImage(final String urlOrPath, final ImageView imageView,
                             ImgDisplayOption option,
                             final ImageLoadingListener listener) {
        try {
            Picasso.with(mContext)
                    .load(urlOrPath)
                    .placeholder(option.mLoadingResId)
                    .error(option.mLoadFailedResId)
                    .into(imageView, new BurroImageLoadingListener() {
                        // Picasso only knows the Callback side, so it calls only onSuccess and
                        // onError; these listener methods forward only when something else invokes
                        // them.
                        @Override
                        public void onLoadingStarted(String url, View view) {
                            listener.onLoadingStarted(url, view);
                        }

                        @Override
                        public void onLoadingFailed(String uri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                            listener.onLoadingComplete(uri, view, loadedImage);
                        }

                        @Override
                        public void onSuccess() {
                            // Picasso's success callback carries no bitmap, so it is read back
                            // from the ImageView; a drawable that is not a BitmapDrawable gives
                            // the listener null.
                            Drawable drawable = imageView.getDrawable();
                            Bitmap bitmap = drawable instanceof BitmapDrawable
                                    ? ((BitmapDrawable) drawable).getBitmap() : null;
                            listener.onLoadingComplete(urlOrPath, imageView, bitmap);
                        }

                        @Override
                        public void onError() {
                            listener.onLoadingFailed(urlOrPath, imageView);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("***************** loadImage Error = "+e.getMessage());
        }
    }

    /**
     * Not part of UMImageLoader; it lets a caller pass a Picasso Callback straight through without
     * the listener adapter.
     */
    public void displayImage(final String urlOrPath, final ImageView imageView,
                             ImgDisplayOption option,
                             final Callback callback) {
        try {
            Picasso.with(mContext)
                    .load(urlOrPath)
                    .placeholder(option.mLoadingResId)
                    .error(option.mLoadFailedResId)
                    .into(imageView, callback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("***************** loadImage Error = "+e.getMessage());
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void reset() {

    }

    /**
     * Joins Picasso's Callback and the ImageLoadingListener, so one anonymous object can be handed
     * to Picasso and still carry the listener methods.
     */
    public abstract class BurroImageLoadingListener
            implements Callback, ImageLoadingListener {

    }
}
