// Stand-in for the Umeng Community SDK's ImageBrowser dialog (not served by any registry):
// shows one picture of a list full screen; a tap shows the next one, after the last it closes.
package com.umeng.comm.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.sdkmanager.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowser extends Dialog {

    private final List<String> mImageUrls = new ArrayList<String>();
    private int mPosition;
    private final ImageView mImageView;

    public ImageBrowser(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition + 1 < mImageUrls.size()) {
                    mPosition++;
                    showCurrent();
                } else {
                    dismiss();
                }
            }
        });
        setContentView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageStringList(List<String> urls, int position) {
        mImageUrls.clear();
        if (urls != null) {
            mImageUrls.addAll(urls);
        }
        mPosition = Math.max(0, Math.min(position, mImageUrls.size() - 1));
    }

    /** the picture shown now, or null */
    public String getCurrentImageUrl() {
        return mPosition < mImageUrls.size() ? mImageUrls.get(mPosition) : null;
    }

    @Override
    public void show() {
        showCurrent();
        super.show();
    }

    private void showCurrent() {
        String url = getCurrentImageUrl();
        if (url != null) {
            ImageLoaderManager.getInstance().getCurrentSDK()
                    .displayImage(url, mImageView, ImgDisplayOption.getCommonDisplayOption());
        }
    }
}
