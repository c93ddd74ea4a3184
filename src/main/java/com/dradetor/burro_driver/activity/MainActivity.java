/*
 * Hosts the driver app's main tabbed screen and starts most background work when it opens.
 * onCreate shows the tabs for a logged-in user or opens the login screen otherwise. It also starts
 * update, settings, city and user-info requests, overlays an optional full-screen ad, and starts
 * the trace and monitor service. A runnable posted 300 ms later checks permissions before starting
 * location and push. Later intents go through onNewIntent, which reuses the tabId field that
 * showTab and dealWithChangeTab write. The ad overlay state (adView, rootView, isShowingAD) is
 * shared by the timer, the click handler and onBackPressed.
 */
package com.dradetor.burro_driver.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.CommonCityListBean;
import com.dradetor.burro_driver.bean.UserInfoRsp;
import com.dradetor.burro_driver.db.CityHelper;
import com.dradetor.burro_driver.db.CommonDataHelper;
import com.dradetor.burro_driver.fragment.TabsFragment;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.LocationModel;
import com.dradetor.burro_driver.service.MonitorService;
import com.dradetor.burro_driver.util.ActivityJumpManager;
import com.dradetor.burro_driver.util.Mission;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.burro_driver.util.PushMsgManager;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.ADInfo;
import com.dradetor.framework.bean.CityDataRsp;
import com.dradetor.framework.bean.SettingsRsp;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.UpdateModel;
import com.dradetor.framework.service.PushService;
import com.dradetor.framework.statistic.ActionController;
import com.dradetor.framework.statistic.ActionExtrasUtil;
import com.dradetor.framework.statistic.AppAction;
import com.dradetor.framework.utils.ADUtils;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.utils.TraceUtil;
import com.dradetor.framework.utils.UMAnalyticsUtil;
import com.dradetor.framework.utils.UserDataUtils;
import com.dradetor.framework.view.ToastView;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.igexin.sdk.PushManager;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static final String MAIN_ACTIVITY = "mainactivity";
	/**
	 * Owns the pending ad auto-close; the ad click handler removes closeRunnable from this same
	 * handler so the close animation is not started twice.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True from the moment the ad view is added until it is closed by timer, click or back press;
	 * onBackPressed uses it to consume the first press.
	 */
	private boolean isShowingAD = false;
	private ImageView adView;
	private ViewGroup rootView;
	/**
	 * Service class handed to the push SDK on every initialize call, whether or not all
	 * permissions were granted.
	 */
	private Class userPushService = PushService.class;
	public TabsFragment tabsFragment;
	/**
	 * Last tab requested through dealWithChangeTab or showTab; onNewIntent reselects it, and maps
	 * -1 to tab 0.
	 */
	int tabId;
	/**
	 * Runs 3000 ms after the ad is shown, sliding it out and clearing isShowingAD; exceptions are
	 * only logged so a failed animation cannot crash the activity.
	 */
	private Runnable closeRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				startRemoveAnimation();
				isShowingAD = false;
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}

	};
	public static final int REQUEST_LOGIN = 901;
	/**
	 * Result code the login screen returns when the user is still not logged in; onActivityResult
	 * then closes this screen too.
	 */
	public static final int RESULT_NOT_LOGIN = 902;//从登录页面发现未登录回调
	View translucenceBg;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with unregister in onDestroy; while registered, String events
		// reach onEventMainThread.
		EventBus.getDefault().register(this);
		PreferenceHelper.getInstance(this).storePref("first_launch_3.0.6", false);
		initUmengOnlineConfig();
		UMAnalyticsUtil.statisticInit(this);
		requestLocation();

		setContentView(R.layout.activity_main);

		translucenceBg = this.findViewById(R.id.translucence_bg);

		tabsFragment = (TabsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tabs_fragment);

		// Local value read only here for the first tab choice; the tabId field is left unchanged
		// by onCreate.
		int tabId = getIntent().getIntExtra("tabId", -1);
		//首次进入主界面,判断登录状态
		if (BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
			//已经登录,初始化主界面
			if (tabId != -1) {
				tabsFragment.onTabSelected(tabId);
			} else {
				// With no tabId extra a logged-in user starts on tab 6, for example after a normal
				// launch from the launcher.
				tabsFragment.onTabSelected(6);
			}
		} else {
			//未登录==》登录界面
			LoginActivity.startActivityForResult(this, MAIN_ACTIVITY);
		}

		// 检查版本信息
		UpdateModel.update(this, Urls.getAbsHttpsUrl(Urls.VERSION_UPDATE_AUTO));
		new LocationModel(this).sendDriverLoc("");
		PushMsgManager.dealWithPushMsg(this);
		ActivityJumpManager.dealWithJump(this);
		initActions();
        initCommonCityName();//更新常跑城市
		getSettings();

		showFullScreenAd();

		// 初始化Umeng Community SDK
		CommunitySDK mCommSDK = CommunityFactory.getCommSDK(getApplicationContext());
		mCommSDK.initSDK(getApplicationContext());
		if(BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
			updateUserInfo();
			getHuanXinInfo();
			// Clears the stored login status only after the user-info and chat-login requests for
			// this session have been started.
			UserDataUtils.clearLoginStatus(mContext);
		}
		updateUnReadMessageNum();

		// 启动位置服务
		boolean result = TraceUtil.getInstance().startTrace();
		if(result) MonitorService.startMonitorService();
	}

	private void requestLocation(){
		// 延时0.3s后检查权限并初始化推送与定位
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("GetuiSdk", "initializing sdk...");
				// 检查WRITE_EXTERNAL_STORAGE权限
				PackageManager pkgManager = getPackageManager();
				boolean sdCardWritePermission = pkgManager.checkPermission(
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						getPackageName()) == PackageManager.PERMISSION_GRANTED;

				// 检查READ_PHONE_STATE权限
				boolean phoneSatePermission = pkgManager.checkPermission(
						Manifest.permission.READ_PHONE_STATE,
						getPackageName()) == PackageManager.PERMISSION_GRANTED;

				// 基于6.0适配，先检查是否需要请求权限

				if (Build.VERSION.SDK_INT >= 23
						&& (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
						|| !sdCardWritePermission || !phoneSatePermission) {

					// Request code 987 equals REQUEST_LOCATION, so the answer is handled in
					// onRequestPermissionsResult.
					requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_PHONE_STATE}, 987);
				} else {
					//初始化定位
					Mission.startLocation(MainActivity.this);
					PushManager.getInstance().initialize(getApplicationContext(), userPushService);
				}

			}
		},300);


	}

	private static final int REQUEST_LOCATION = 987;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_LOCATION) {
			// Location starts only when all four requested permissions come back granted; a
			// partial grant such as three of four takes the else branch.
			if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

				PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
				Mission.startLocation(this);
			}
			else {
				// 用户拒绝授予权限时不再申请，仍初始化推送并提示
				Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
						+ "functions will not work");
				// Push is initialised on either branch, so push works even when location is
				// refused; only the location start is skipped.
				PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
				ToastView.makeText(MainActivity.this,R.string.tip_location_permission,Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	private void getHuanXinInfo() {
		// HXManager.getUserName gives the chat account name expected for this user, and the stored
		// "huanxin_login_name" records the account last logged in.
		LogUtil.i("------------------>>>>>>>>> com.dradetor.uilib.huanxin account = " + HXManager.getUserName(mContext));
		String uname = PrefHelper.getInstance(getApplicationContext()).getString("huanxin_login_name", "");
		
		// A mismatch, including the empty default when nothing was stored, creates the account on
		// the server; a match logs straight in with the stored name.
		if(!HXManager.getUserName(MainActivity.this).equals(uname)){
			HXManager.createAccountToServer(mContext);
		}else {
			HXManager.login(mContext,uname);
		}
	}


	/**
	 * Logs into the community SDK only if it is not already logged in; the completion callback
	 * only logs the resulting state.
	 */
	private void doLoginUmengComm() {
		CommunitySDK sdk = CommunityFactory.getCommSDK(mContext);
		boolean isLogin = sdk.isLogined(mContext);
		if(!isLogin) {
			sdk.login(mContext, new LoginListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(int i, CommUser commUser) {
					CommunitySDK sdk = CommunityFactory.getCommSDK(mContext);
					LogUtil.i("******************** umengComm login = " + sdk.isLogined(mContext));
				}
			});

		}
	}

	/**
	 * @Description: 全屏广告
	 */
	private void showFullScreenAd() {
		// Returns null when no usable ad image is available, in which case no overlay, click
		// handler or timer is set up.
		final ADInfo adInfo = ADUtils.getAnUsefulADImageInfo(MainActivity.this);
		if(adInfo != null){

			rootView =(ViewGroup) findViewById(R.id.rl_main_root);
			adView = new ImageView(MainActivity.this);
			adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// MATCH_PARENT in both directions makes the ad cover the whole root layout, added last
			// so it draws on top of the tabs.
			RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoadHelper.loadImage(adInfo.img, adView);
			rootView.addView(adView, parmas);
			isShowingAD = true;
			// Ads without a link stay unclickable and close only by timer or back press.
			if(!TextUtils.isEmpty(adInfo.href)){
				adView.setOnClickListener(new View.OnClickListener() {



					@Override
					public void onClick(View v) {
						try {
							startRemoveAnimation();
							isShowingAD = false;
							// Cancels the 3-second auto-close so closeRunnable does not start a
							// second slide-out after the click.
							mHandler.removeCallbacks(closeRunnable);
							MainActivity.this.addAction("launch_full_screen_ad", "click", ActionExtrasUtil.getMeta("adUrl", adInfo.href));
							WebViewActivity.startActivity(mContext, adInfo.href, true);
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
						}
					}
				});
			}
			mHandler.postDelayed(closeRunnable,3000);
		}
	}

	/**
	 * 启动退出动画
	 */
	private void startRemoveAnimation() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_top);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is removed only when the slide animation ends, so it stays visible
				// while sliding out.
				rootView.removeView(adView);
			}
		});

		adView.startAnimation(animation);
	}

	// 获取在线参数
	private void initUmengOnlineConfig(){
		OnlineConfigAgent.getInstance().updateOnlineConfig(mContext);
		OnlineConfigAgent.getInstance().setDebugMode(false);
		UmengOnlineConfigureListener configureListener = new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject jsonObject) {
				LogUtil.i("****************************** onLine json = " + jsonObject);
			}
		};
		OnlineConfigAgent.getInstance().setOnlineConfigListener(configureListener);
	}

	private void initActions() {
		addAction(AppAction.APP_LAUNCH, null, ActionExtrasUtil.getMeta("app", "driver"));
		// The "app_active" preference makes the APP_ACTIVE event fire only on the first launch
		// that finds the flag unset; the flag is stored before the event is added.
		if(!PrefHelper.getInstance(mContext).getBoolean("app_active", false)){
			// 启动时检查是否需要激活
			PrefHelper.getInstance(mContext).storePref("app_active", true);
			addAction(AppAction.APP_ACTIVE, null, ActionExtrasUtil.getMeta("app", "driver"));
		}
		ActionController.getInstance().triggerUpload(5);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, which dealWithChangeTab and the push
		// and jump managers then read.
		setIntent(intent);
		PushMsgManager.dealWithPushMsg(this);
		ActivityJumpManager.dealWithJump(this);
		dealWithChangeTab();
		if(BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
			updateUserInfo();
			getHuanXinInfo();
			doLoginUmengComm();
			// Because dealWithChangeTab has just stored the tab, an intent with tabId 2 and
			// fragmentArgs 1 calls showSubTab(2, 1) and then onTabSelected(2).
			if (tabId != -1) {
				tabsFragment.onTabSelected(tabId);
			} else {
				tabsFragment.onTabSelected(0);
			}
			// 启动位置服务
			boolean result = TraceUtil.getInstance().startTrace();
			if (result) MonitorService.startMonitorService();
		}
	}

	/**
	 * @Description: 获取用户信息
	 */
	private void updateUserInfo() {

		MobileApi.userInfo(mContext, new JsonHttpResponseHandler<UserInfoRsp>(
				mContext, false) {

			@Override
			public void onSuccess(String json, UserInfoRsp bean) {
				// Only a code of 0 with data present updates the stored real name and small
				// avatar; other responses leave the stored values unchanged.
				if (bean != null && bean.code == 0 && bean.data != null) {
					UserDataHelper.storeUserRealName(mContext,bean.data.name);
					UserDataHelper.storeUserIcon(mContext,bean.data.imgSmall);
				}
			}
		});
	}

	/**
	 * 处理推送跳转
	 */
	private void dealWithChangeTab() {
		// Both extras default to -1; the field and sub tab are only updated when tabId is present,
		// so an intent without it keeps the previous tab.
		int tabId = getIntent().getIntExtra("tabId",-1);
		int index = getIntent().getIntExtra("fragmentArgs", -1);
		if (tabId != -1) {
			this.tabId = tabId;
			tabsFragment.showSubTab(tabId, index);
		}
	}

	public void updateUnReadMessageNum(){

	}

	public void hideTabs(){
		// commitAllowingStateLoss lets these calls run even after the activity state has been
		// saved, at the cost of the change being lost on restore.
		getSupportFragmentManager().beginTransaction().hide(tabsFragment).commitAllowingStateLoss();
	}

	public void showTabs() {
		getSupportFragmentManager().beginTransaction().show(tabsFragment).commitAllowingStateLoss();
	}

	public void showTab(int newTab) {
		tabId = newTab;
		tabsFragment.onTabSelected(newTab);
	}

	public void showTab(int newTab, int index) {
		tabId = newTab;
		tabsFragment.showSubTab(tabId, index);
	}

	/**
	 * Set by the first back press and cleared by the delayed message three seconds later; a second
	 * press inside that window finishes the activity.
	 */
	private boolean isExit = false;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onBackPressed() {
		try {
			if (isShowingAD) {
				isShowingAD = false;
				if(adView != null) {
					// While the ad is showing, back removes it at once without animation and is
					// consumed, so it never counts toward the exit double-press.
					rootView.removeView(adView);
				}
				return;
			}
		}catch (Exception e){
			LogUtil.e(e.getMessage());
		}

		if (!isExit) {
			isExit = true;
			ToastView.makeView(getApplicationContext(), R.string.again_exit, R.drawable.ic_launcher, Toast.LENGTH_LONG).setGravity(Gravity.CENTER).show();
			// The delayed empty message reaches handleMessage, which resets isExit; for example
			// presses at 0 s and 2 s exit, presses at 0 s and 4 s only show the toast twice.
			handler.sendEmptyMessageDelayed(0, 3000);
		}else {
			finish();
			ToastView.cancel();
			// Leaving through the double back press also stops the monitor service started in
			// onCreate or onNewIntent.
			MonitorService.stopMonitorService();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_NOT_LOGIN){
			//从登录页面发现未登录,关闭主界面
			finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/** 打开主界面并切换到指定的页签 */
	public static void showFragment(Context context, int tabId, int fragmentArgs) {
			Intent intent = new Intent(context, MainActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing MainActivity are cleared;
			// when that instance receives the intent, onNewIntent reads tabId and fragmentArgs.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tabId", tabId);
			intent.putExtra("fragmentArgs", fragmentArgs);
			context.startActivity(intent);
	}

	public void showTranslucence(boolean isVisible) {
		translucenceBg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
     /*更新常跑城市*/
	private void initCommonCityName(){
        // Skipped when logged out; the stored common cities are replaced only when the response is
        // OK and lists at least one city.
        if(BurroApplication.getInstance().accountHelper.isLogin(mContext)) {
            BurroHttp.postWithParams(mContext, Urls.getAbsHttpsUrl(Urls.GET_MY_COMMON_WORK_CITY), null, new JsonHttpResponseHandler<CommonCityListBean>(mContext, false) {
                @Override
                protected void onSuccess(String json, CommonCityListBean bean) {
                    if (isResultOkWithNoToast(bean)) {
						if (bean.data != null && bean.data.cityList != null && bean.data.cityList.size() > 0) {
							UserDataHelper.storeCommonWorkCity(mContext, bean.data.cityList);
						}
                    }
                }
            });
        }
    }

	public void getSettings(){
		CommonRequest.getSettings(mContext, new JsonHttpResponseHandler<SettingsRsp>(mContext, false) {
			@Override
			protected void onSuccess(String json, SettingsRsp bean) {
				if(bean != null && bean.code == 0 && bean.data != null) {
					// Each setting list is written to the database under its own key: carType,
					// carLength and goodsType.
					CommonDataHelper.replaceData(bean.data.carType, "carType");
					CommonDataHelper.replaceData(bean.data.carLength, "carLength");
					CommonDataHelper.replaceData(bean.data.goodsType, "goodsType");
					// Min and max are stored only as a pair, so a response missing either one
					// leaves both earlier values in place.
					if(bean.data.carCapacity != null && bean.data.carCapacity.min != null && bean.data.carCapacity.max != null) {
						PrefHelper.getInstance(mContext).storePref("car_capacity_min", bean.data.carCapacity.min);
						PrefHelper.getInstance(mContext).storePref("car_capacity_max", bean.data.carCapacity.max);
					}
					if(bean.data.location != null) {
						String lastVersion = PrefHelper.getInstance(mContext).getString("location_version", null);
						// Cities are fetched only when a stored version exists and differs from
						// the server's; with no stored version (null) this call does not fetch
						// them.
						if(lastVersion != null && !lastVersion.equals(bean.data.location.version)) {
							getCities(bean.data.location.version);
						}
					}
				}
			}
		});
	}

	public void getCities(final String newLocationVersion) {
		CommonRequest.getCities(mContext, new JsonHttpResponseHandler<CityDataRsp>(mContext, false) {
			@Override
			protected void onSuccess(String json, final CityDataRsp bean) {
				if(bean != null && bean.code == 0 && bean.data != null && bean.data.location != null && bean.data.location.length > 0) {
					// The city table is replaced on a background thread, locked on the activity so
					// two overlapping replacements run one after the other.
					new Thread() {
						@Override
						public void run() {
							synchronized (MainActivity.this) {
								CityHelper.replaceCities(bean.data.location);
							}
						}
					}.start();
					// The new version is stored as soon as the thread starts, before the
					// replacement has finished, so the next settings check compares against it.
					PrefHelper.getInstance(mContext).storePref("location_version", newLocationVersion);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus delivers posted String events here on the main thread; the
	 * "user_not_login_and_logout" event closes the main screen.
	 */
	public void onEventMainThread(String e){
		if("user_not_login_and_logout".equals(e)){
			finish();
		}
	}
}
