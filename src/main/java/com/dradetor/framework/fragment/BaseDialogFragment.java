package com.dradetor.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * DialogFragment基类：mContext 指向宿主Activity；子类在 {@link #setStyle()} 中设置对话框样式。
 */
public class BaseDialogFragment extends DialogFragment {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * setStyle(style, theme) has to be applied before the dialog is built, so the hook runs in
     * onCreate().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle();
    }

    /**
     * 设置对话框样式，子类覆盖后调用 setStyle(style, theme)
     */
    protected void setStyle() {
    }
}
