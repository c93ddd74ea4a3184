package com.dradetor.framework.interfaces;

/**
 * 由承载Fragment的Activity实现：Fragment把自己登记为当前页，返回键先交给它处理
 */
public interface BackHandledInterface {

    void setSelectedFragment(OnBackListener selectedFragment);

    /** Fragment页面上的返回按钮被点击 */
    void onFragmentBackClick();
}
