package com.dradetor.burro_driver.activity;

import com.dradetor.burroframework.view.ConfirmDialog;

/**
 * 已认证车辆确认重新上传照片后选择图片
 */
class ReauthConfirmListener implements ConfirmDialog.OnConfirmListener {

    private final MyCarActivity activity;

    ReauthConfirmListener(MyCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.pickPhoto();
    }

    /**
     * Cancelling does nothing; the current photos stay.
     */
    @Override
    public void onCancel() {
    }
}
