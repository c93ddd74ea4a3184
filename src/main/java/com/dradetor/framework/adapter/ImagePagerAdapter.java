/*
 * Pages through images given by path in a ViewPager. Each page is built in instantiateItem, added
 * to the container and returned as its own key, so isViewFromObject just compares identity.
 * getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged from addImagePaths
 * or cleanCache makes the pager destroy and rebuild all pages. isPreView chooses between a bare
 * image view and a layout with a progress bar.
 */
package com.dradetor.framework.adapter;

import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Owned by the adapter: addImagePaths copies entries in and cleanCache empties it, while the
     * reference itself never changes.
     */
    private final List<String> mPaths = new ArrayList<String>();

    private DialogInterface.OnDismissListener mListener;

    /**
     * Read only when a page is built, so changing it affects pages created afterwards.
     */
    public boolean isPreView = false;

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View picView = createView(container, mPaths.get(position));
        // The page fills the container in both width and height.
        container.addView(picView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return picView;
    }

    /**
     * 设置图片imagePath
     *
     * @param paths
     */
    public void addImagePaths(List<String> paths) {
        mPaths.addAll(paths);
        notifyDataSetChanged();
    }

    /**
     * 清空图片路径
     */
    public void cleanCache() {
        mPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces the pager to rebuild pages after a data change;
        // without it, pages would keep showing old paths.
        return PagerAdapter.POSITION_NONE;
    }

    private View createView(ViewGroup container, String path) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(
                R.layout.umeng_comm_img_browser_item_layout, container, false);
        return setupWidgets(rootView, path);
    }

    private View setupWidgets(View rootView, String path) {
        ImageView imageView = (ImageView) rootView
                .findViewById(R.id.umeng_comm_imagebrowser_view);
        // In preview mode the image view is detached from the inflated layout and returned alone;
        // a view that still has a parent cannot be added to the pager.
        if (isPreView) {
            ImageLoadHelper.loadImage(path, imageView);
            ((ViewGroup) imageView.getParent()).removeView(imageView);
            return imageView;
        } else {
            ProgressBar progressBar = (ProgressBar) rootView
                    .findViewById(R.id.umeng_comm_image_progressbar);
            displayImage(imageView, progressBar, path, false);
        }
        return rootView;
    }

    private void displayImage(final ImageView imageView,
                              final ProgressBar progressBar, String path, boolean isOrigin) {
        // The bar is shown before loading and hidden only in onSuccess; on error it stays visible.
        progressBar.setVisibility(View.VISIBLE);
        try {
            Picasso.with(FrameworkApp.getAppContext()).load(path).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }
}
