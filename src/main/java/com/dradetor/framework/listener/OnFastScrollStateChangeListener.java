package com.dradetor.framework.listener;

/**
 * 列表快速滚动状态变化：滚动到一定位置时显示"回到顶部"，回到顶部后隐藏
 */
public interface OnFastScrollStateChangeListener {

    /** 显示回到顶部按钮 */
    void showLoading();

    /** 隐藏回到顶部按钮 */
    void hideLoading();

    /**
     * 滚动状态变化
     *
     * @param status 状态
     * @param code   状态码
     * @param args   附加数据
     */
    void onStatusChanged(String status, int code, Object... args);
}
