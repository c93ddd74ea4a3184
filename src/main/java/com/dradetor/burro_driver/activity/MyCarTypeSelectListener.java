package com.dradetor.burro_driver.activity;

import com.dradetor.burroframework.view.SelectDialog;

/**
 * 我的车辆：选中后提交修改
 */
class MyCarTypeSelectListener implements SelectDialog.OnSelectListener {

    private final MyCarActivity activity;

    MyCarTypeSelectListener(MyCarActivity activity) {
        this.activity = activity;
    }

    /**
     * position is ignored; the selected text is submitted as the new type.
     */
    @Override
    public void onSelect(int position, String item) {
        activity.updateCarInfo(MyCarActivity.Property.Type, item);
    }
}
