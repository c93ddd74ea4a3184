package com.dradetor.burro_driver.activity;

import com.dradetor.burroframework.view.SelectDialog;

/**
 * 完善资料：把选中的值填入对应的输入项
 */
class CarLoadSelectListener implements SelectDialog.OnSelectListener {

    private final CompleteInfo2Activity activity;

    CarLoadSelectListener(CompleteInfo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int position, String item) {
        activity.carLoadView.setText(item);
    }
}
