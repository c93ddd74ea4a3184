package com.dradetor.framework.interfaces;

/**
 * Fragment处理返回键
 */
public interface OnBackListener {

    /**
     * @return true-已处理，false-交给Activity处理
     */
    boolean onBack();
}
