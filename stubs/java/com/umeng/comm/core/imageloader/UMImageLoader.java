// Stand-in for the Umeng Community SDK's UMImageLoader interface (not served by any registry).
package com.umeng.comm.core.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public interface UMImageLoader {

    void displayImage(String urlOrPath, ImageView imageView);

    void displayImage(String urlOrPath, ImageView imageView, ImgDisplayOption option);

    void displayImage(String urlOrPath, ImageView imageView, ImgDisplayOption option, ImageLoadingListener listener);

    void resume();

    void pause();

    void reset();

    interface ImageLoadingListener {
        void onLoadingStarted(String imageUri, View view);

        void onLoadingFailed(String imageUri, View view);

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
    }
}
