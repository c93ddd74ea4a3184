/*
 * Hosts a NewGoodsListenLayout. Between onCreate and onDestroy it sets the static isLive flag and
 * stays registered with EventBus, and each JSONObject posted there opens GoodsDetailActivity for
 * its orderId. The screen is kept on only while the activity is resumed. Every exit goes through
 * finish, which plays a slide-out-top animation.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MainAction;
import com.dradetor.burro_driver.widget.NewGoodsListenLayout;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.TitleBarView;
import com.external.daimajia.slider.library.BaseSliderView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class NewGoodsActivity extends BaseActivity implements
        BaseSliderView.OnSliderClickListener, NewGoodsListenLayout.OnCloseClickListener {

    protected static final String TAG = "NewGoodsActivity";
    /**
     * True from onCreate until onDestroy. With two instances, the first one destroyed clears it.
     */
    public static boolean isLive = false;
    private NewGoodsListenLayout newGoodsPop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLive = true;
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_newgoods);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        titleBarView.setOKVisiable(true);
        titleBarView.setOKViewText(R.string.common_city);
        titleBarView.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, CommonCityActivity.class), 1);
            }
        });
        newGoodsPop = (NewGoodsListenLayout) findViewById(R.id.content);
        newGoodsPop.setOnCloseListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        newGoodsPop.keepScreenOn(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        newGoodsPop.keepScreenOn(true);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The slider bundle carries the target address under "extra". The click is recorded as
        // BANNER_CLICK with that address before the web view opens.
        String url = slider.getBundle().getString("extra");
        addAction(MainAction.BANNER_CLICK, null, ActionExtrasUtil.getMeta("url", url));
        WebViewActivity.startActivity(this, url, true);
    }

    /**
     * EventBus calls this on the main thread for each posted JSONObject. optString yields an empty
     * orderId when the key is missing.
     */
    public void onEventMainThread(JSONObject newGoods) {
        LogUtil.d(TAG, "onEventMainThread new goods pop:" + newGoods.toString());
        if (!isFinishing()) {
            Intent t = new Intent(mContext, GoodsDetailActivity.class);
            t.putExtra("orderId", newGoods.optString("orderId"));
            startActivity(t);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        isLive = false;
        super.onDestroy();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the exit transition for every finish call, including onClose.
        overridePendingTransition(0, R.anim.abc_slide_out_top);
    }
}
