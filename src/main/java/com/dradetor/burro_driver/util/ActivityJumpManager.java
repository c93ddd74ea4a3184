/*
 * Routes screen jumps through MainActivity: the jump methods start MainActivity with the target's
 * simple class name under "jumpTo" plus their extras. dealWithJump, run by the receiving activity,
 * reads that name and starts the named class in the app's activity package, passing along the same
 * extras.
 */
package com.dradetor.burro_driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradetor.burro_driver.activity.MainActivity;

public class ActivityJumpManager {

    /**
     * 跳转到货详情
     *
     * @param context
     * @param orderId 订单编号
     */
    public static void jumpToGoodsDetail(Context context, String orderId) {
        Bundle extra = new Bundle();
        extra.putString("orderId", orderId);
        // The name must be a simple class name inside com.dradetor.burro_driver.activity, because
        // dealWithJump adds that package prefix.
        jumpToActivity(context, "GoodsDetailActivity", extra);
    }

    /**
     * 跳转到订单详情
     *
     * @param context
     * @param orderId 订单编号
     */
    public static void jumpToOrderDetail(Context context, String orderId) {
        Bundle extra = new Bundle();
        extra.putString("orderId", orderId);
        jumpToActivity(context, "OrderDetailActivity", extra);
    }

    /**
     * 跳转到activity
     *
     * @param context
     * @param name    activity类名
     * @param extra   附加参数
     */
    public static void jumpToActivity(Context context, String name, Bundle extra) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("jumpTo", name);
        // The extras are copied after "jumpTo" is set, so a "jumpTo" key inside extra would
        // replace the target name.
        intent.putExtras(extra);
        context.startActivity(intent);
    }

    /**
     * 界面响应跳转
     *
     * @param activity
     */
    public static void dealWithJump(Activity activity) {
        Intent i = activity.getIntent();
        String jumpTo = i.getStringExtra("jumpTo");
        // A missing or empty "jumpTo" means an ordinary launch, and nothing is started.
        if (!TextUtils.isEmpty(jumpTo)) {
            Intent nI = new Intent();
            nI.setClassName("com.dradetor.burro_driver",
                    "com.dradetor.burro_driver.activity." + jumpTo);
            // Every extra is forwarded, "jumpTo" included, so the target reads the same "orderId"
            // key the jump methods set.
            nI.putExtras(i.getExtras());
            activity.startActivity(nI);
        }
    }
}
