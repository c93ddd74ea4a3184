package com.dradetor.burro_driver.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.dradetor.protobuf.Common;
import com.external.daimajia.slider.library.BaseSliderView;
import com.external.daimajia.slider.library.PagerIndicator;
import com.external.daimajia.slider.library.TextSliderView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 首页顶部大图：加载成功后单独显示在轮播位置；加载失败则改为显示轮播图
 */
class HomeImageLoadingListener implements ImageLoadingListener {

    private final HomeFragment fragment;

    HomeImageLoadingListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        showSliders();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The load can finish after the fragment is detached or after the top list was cleared. In
        // that case nothing is shown.
        if (fragment.getActivity() == null || fragment.sliderLayout == null
                || fragment.topIndexInfos == null || fragment.topIndexInfos.isEmpty()) {
            return;
        }
        // Only the first top item supplies the description and the click URL.
        Common.IndexInfo info = fragment.topIndexInfos.get(0);
        fragment.sliderLayout.removeAllSliders();
        TextSliderView sliderView = new TextSliderView(fragment.getActivity());
        sliderView.description(info.getIndexPageDesc())
                .image(imageUri)
                .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(fragment);
        // The action URL is stored under "extra" in the slider bundle, for the fragment's click
        // listener.
        sliderView.getBundle().putString("extra", info.getIndexActionUrl());
        fragment.sliderLayout.addSlider(sliderView);
        // There is a single slide, so the page indicator is hidden.
        fragment.sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        fragment.sliderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        showSliders();
    }

    private void showSliders() {
        if (fragment.getActivity() == null || fragment.topIndexInfos == null) {
            return;
        }
        // The top items are dropped before redisplay, so after a failed or cancelled top image
        // only the slider items remain.
        fragment.topIndexInfos.clear();
        HomeFragment.showIndexInfos(fragment);
    }
}
