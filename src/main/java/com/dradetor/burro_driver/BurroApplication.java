package com.dradetor.burro_driver;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.dradetor.burro_driver.HuanXin.DefaultHXSDKHelper;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.constant.AppConst;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.db.CommonDataHelper;
import com.dradetor.burro_driver.umengcomm.BurroImageLoaderImpl;
import com.dradetor.burro_driver.umengcomm.BurroLoginImpl;
import com.dradetor.burro_driver.util.AccountHelper;
import com.dradetor.burro_driver.util.ActionUtils;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.bean.SettingsRsp;
import com.dradetor.framework.data.InitialDataHelper;
import com.dradetor.framework.utils.PicassoUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.TtsUtil;
import com.umeng.comm.core.sdkmanager.ImageLoaderManager;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;

/**
 * 司机端Application
 */
public class BurroApplication extends FrameworkApp {

    private static BurroApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so getInstance and getAppContext are non-null for the
        // initialisers below.
        instance = this;

        accountHelper = new AccountHelper();
        actionUtil = new ActionUtils();

        // 图片加载（ImageLoadHelper使用Picasso单例）
        PicassoUtil.init(this);

        // 百度地图、环信、微社区登录与图片加载、语音合成
        SDKInitializer.initialize(this);
        DefaultHXSDKHelper.getDefaultHXSDKHelper().onInit(this);
        LoginSDKManager.getInstance().addAndUse(new BurroLoginImpl());
        ImageLoaderManager.getInstance().addAndUse(new BurroImageLoaderImpl());
        TtsUtil.getInstance().init(this, AppConst.TTS_APPID);

        // Runs after the SDK setup. It seeds local tables only when they are empty, so later
        // launches keep the stored data.
        loadInitialData();
    }

    /**
     * 首次启动时从本地数据加载城市与车型等公共设置
     */
    private void loadInitialData() {
        // An empty province table is taken as a first launch, so the bundled city data is written
        // once.
        if (CityHelper.getAllProvince().length == 0) {
            CityHelper.replaceCities(InitialDataHelper.getCityData(this).location);
        }
        SettingsRsp.Data data = InitialDataHelper.getCommonData(this);
        // Only the car type table is checked. Car length and goods type are seeded together with
        // it, so all three start from the same bundled data.
        if (CommonDataHelper.getDataList(CommonDataHelper.TYPE_CAR_TYPE).length == 0) {
            CommonDataHelper.replaceData(data.carType, CommonDataHelper.TYPE_CAR_TYPE);
            CommonDataHelper.replaceData(data.carLength, CommonDataHelper.TYPE_CAR_LENGTH);
            CommonDataHelper.replaceData(data.goodsType, CommonDataHelper.TYPE_GOODS_TYPE);
        }
        // Stores the bundled location version only when none is stored yet, so a version saved
        // later is never overwritten.
        if (PrefHelper.getInstance(this).getString("location_version", null) == null && data.location != null) {
            PrefHelper.getInstance(this).storePref("location_version", data.location.version);
        }
    }

    public static BurroApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Null until onCreate has run.
        return instance != null ? instance.getApplicationContext() : null;
    }

    /**
     * 回到主界面并切换到指定页签
     */
    @Override
    public void mainActivityShowTab(Activity activity, int tab) {
        MainActivity.showFragment(activity, tab, -1);
    }
}
