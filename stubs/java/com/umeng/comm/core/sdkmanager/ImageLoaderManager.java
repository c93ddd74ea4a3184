// Stand-in for the Umeng Community SDK's ImageLoaderManager (not served by any registry):
// holds the app's image loader (e.g. BurroImageLoaderImpl); without one, a small Picasso-based loader is used.
package com.umeng.comm.core.sdkmanager;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.imageloader.UMImageLoader;

public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private UMImageLoader mCurrentSDK;

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(UMImageLoader loader) {
        mCurrentSDK = loader;
    }

    public UMImageLoader getCurrentSDK() {
        if (mCurrentSDK == null) {
            mCurrentSDK = new DefaultImageLoader();
        }
        return mCurrentSDK;
    }

    static class DefaultImageLoader implements UMImageLoader {

        @Override
        public void displayImage(String urlOrPath, ImageView imageView) {
            displayImage(urlOrPath, imageView, null, null);
        }

        @Override
        public void displayImage(String urlOrPath, ImageView imageView, ImgDisplayOption option) {
            displayImage(urlOrPath, imageView, option, null);
        }

        @Override
        public void displayImage(final String urlOrPath, final ImageView imageView, ImgDisplayOption option,
                                 final ImageLoadingListener listener) {
            if (imageView == null) {
                return;
            }
            if (listener != null) {
                listener.onLoadingStarted(urlOrPath, imageView);
            }
            if (urlOrPath == null || urlOrPath.length() == 0) {
                if (option != null && option.mLoadFailedResId != 0) {
                    imageView.setImageResource(option.mLoadFailedResId);
                }
                if (listener != null) {
                    listener.onLoadingFailed(urlOrPath, imageView);
                }
                return;
            }
            RequestCreator request = Picasso.with(imageView.getContext()).load(urlOrPath);
            if (option != null && option.mLoadingResId != 0) {
                request.placeholder(option.mLoadingResId);
            }
            if (option != null && option.mLoadFailedResId != 0) {
                request.error(option.mLoadFailedResId);
            }
            request.into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onLoadingComplete(urlOrPath, imageView, null);
                    }
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        listener.onLoadingFailed(urlOrPath, imageView);
                    }
                }
            });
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
    }
}
