package com.dradetor.burro_driver.activity;

import android.content.Context;

import com.dradetor.burroframework.net.DefaultResponseHandler;
import com.dradetor.protobuf.Common;

/**
 * 我的车辆：修改成功后显示新值；修改空/满车状态失败时恢复开关
 */
class MyCarUpdateHandler extends DefaultResponseHandler {

    private final MyCarActivity activity;
    private final MyCarActivity.Property property;

    MyCarUpdateHandler(MyCarActivity activity, Context context, MyCarActivity.Property property) {
        super(context, "update car info " + property);
        this.activity = activity;
        this.property = property;
    }

    /**
     * Only the edited field is redrawn, from the value already stored on the activity. Status has
     * no case here because its toggle already shows the new state.
     */
    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        switch (property) {
            case Type:
                activity.carTypeText.setText(activity.carType);
                break;
            case Length:
                activity.carLengthText.setText(activity.carLength);
                break;
            case Load:
                activity.carLoadText.setText(activity.carLoad);
                break;
            case Num:
                activity.carNumText.setText(activity.carNum);
                break;
            default:
                break;
        }
    }

    /**
     * Only status changes are rolled back here; other fields keep their old text. The flip expects
     * carStatus to already hold the attempted value.
     */
    @Override
    public void onFailure(String error) {
        if (property == MyCarActivity.Property.Status && activity.carStatus != null) {
            // 状态未改成功：恢复成修改前的状态
            Common.CarStatus old = activity.carStatus == Common.CarStatus.Full
                    ? Common.CarStatus.Empty : Common.CarStatus.Full;
            activity.carStatus = old;
            activity.statusToggle.setChecked(old == Common.CarStatus.Full);
        }
        super.onFailure(error);
    }
}
