package com.dradetor.framework.interfaces;

import android.view.View;

/**
 * 标题栏左侧返回按钮的点击监听
 */
public interface OnLeftBackClickListener extends View.OnClickListener {
}
