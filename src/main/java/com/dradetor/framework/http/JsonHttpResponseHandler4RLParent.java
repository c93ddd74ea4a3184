package com.dradetor.framework.http;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.BaseResponse;

/**
 * 带加载/失败重试界面的响应处理：contentView 的父布局（RelativeLayout 或 FrameLayout）中，
 * 请求时在内容上方显示加载进度，请求失败且内容为空时显示"点击重试"，点击后回调 {@link #onClickRetry()}。
 */
public abstract class JsonHttpResponseHandler4RLParent<T extends BaseResponse> extends JsonHttpResponseHandler<T> {

    private static final String TAG_LOADING = "JsonHttpResponseHandler4RLParent.loading";
    private static final String TAG_ERROR = "JsonHttpResponseHandler4RLParent.error";

    private final View contentView;
    private final boolean showDialog;

    public JsonHttpResponseHandler4RLParent(Context context, boolean showDialog, View contentView) {
        super(context, showDialog);
        this.showDialog = showDialog;
        this.contentView = contentView;
    }

    /**
     * 点击失败界面上的重试
     */
    protected abstract void onClickRetry();

    @Override
    public void onStart() {
        super.onStart();
        removeOverlay(TAG_ERROR);
        if (!showDialog) {
            showLoadingOverlay();
        }
    }

    @Override
    protected void onSuccess(String rawJson, T bean) {
        super.onSuccess(rawJson, bean);
        removeOverlay(TAG_ERROR);
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        removeOverlay(TAG_LOADING);
        if (isContentEmpty()) {
            showErrorOverlay();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        removeOverlay(TAG_LOADING);
    }

    private ViewGroup getParentLayout() {
        if (contentView == null) {
            return null;
        }
        ViewParent parent = contentView.getParent();
        if (parent instanceof RelativeLayout || parent instanceof FrameLayout) {
            return (ViewGroup) parent;
        }
        return null;
    }

    private boolean isContentEmpty() {
        if (contentView instanceof ListView) {
            ListView listView = (ListView) contentView;
            int count = listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
            return count - listView.getHeaderViewsCount() - listView.getFooterViewsCount() <= 0;
        }
        return true;
    }

    private ViewGroup.LayoutParams overlayLayoutParams(ViewGroup parent) {
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int id = contentView.getId();
            if (id != View.NO_ID) {
                lp.addRule(RelativeLayout.ALIGN_TOP, id);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, id);
                lp.addRule(RelativeLayout.ALIGN_LEFT, id);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, id);
            }
            return lp;
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void showLoadingOverlay() {
        ViewGroup parent = getParentLayout();
        if (parent == null || mContext == null || parent.findViewWithTag(TAG_LOADING) != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setTag(TAG_LOADING);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(mContext));
        parent.addView(layout, overlayLayoutParams(parent));
    }

    private void showErrorOverlay() {
        ViewGroup parent = getParentLayout();
        if (parent == null || mContext == null || parent.findViewWithTag(TAG_ERROR) != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setTag(TAG_ERROR);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        layout.setClickable(true);

        TextView tip = new TextView(mContext);
        tip.setGravity(Gravity.CENTER);
        tip.setText(R.string.load_failed_click_retry);
        layout.addView(tip);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeOverlay(TAG_ERROR);
                onClickRetry();
            }
        });
        parent.addView(layout, overlayLayoutParams(parent));
    }

    private void removeOverlay(String tag) {
        ViewGroup parent = getParentLayout();
        if (parent == null) {
            return;
        }
        View overlay = parent.findViewWithTag(tag);
        while (overlay != null && overlay.getParent() == parent) {
            parent.removeView(overlay);
            overlay = parent.findViewWithTag(tag);
        }
    }
}
