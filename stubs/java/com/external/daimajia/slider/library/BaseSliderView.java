// Stand-in for daimajia AndroidImageSlider's BaseSliderView (a flattened outside copy, not served by any registry):
// one slide holding an image (url or resource, loaded with Picasso), an optional description, a Bundle for the
// caller's extras and a click listener.
package com.external.daimajia.slider.library;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public abstract class BaseSliderView {

    protected Context mContext;
    private final Bundle mBundle;
    private String mUrl;
    private int mRes;
    private String mDescription;
    private ScaleType mScaleType = ScaleType.Fit;
    protected OnSliderClickListener mOnSliderClickListener;

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected BaseSliderView(Context context) {
        mContext = context;
        mBundle = new Bundle();
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    /**
     * Calling image() again just replaces the earlier url or resource in this stub; the library's
     * image() methods throw IllegalStateException once an image has been set.
     */
    public BaseSliderView image(String url) {
        mUrl = url;
        mRes = 0;
        return this;
    }

    public BaseSliderView image(int res) {
        mRes = res;
        mUrl = null;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUrl() {
        return mUrl;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /** The view shown in the slider for this slide. */
    public abstract View getView();

    /** Makes {@code v} report clicks to the listener and loads the image into {@code target}. */
    protected void bindEventAndShow(View v, ImageView target) {
        final BaseSliderView me = this;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(me);
                }
            }
        });
        if (target == null) {
            return;
        }
        RequestCreator rq;
        if (!TextUtils.isEmpty(mUrl)) {
            rq = Picasso.with(mContext).load(mUrl);
        } else if (mRes != 0) {
            rq = Picasso.with(mContext).load(mRes);
        } else {
            return;
        }
        switch (mScaleType) {
            case Fit:
                rq.fit();
                break;
            case CenterCrop:
                rq.fit().centerCrop();
                break;
            case CenterInside:
                rq.fit().centerInside();
                break;
            case FitCenterCrop:
                rq.fit().centerCrop();
                break;
        }
        rq.into(target);
    }
}
