/*
 * Shows a share panel that slides up and lets the user share a ShareBundle to WeChat friends or
 * timeline, Weibo, SMS, an order chat group or a driver list. When the direct flag is set, it
 * skips the panel and shares straight to the timeline. onCreate reads the bundle and visibility
 * flags from the intent, builds the WeChat API, then either shares at once or builds the panel,
 * starts the thumbnail load and watches sent SMS. Most choices log a click action, start the
 * share, ask the server for a share reward and close the page. The loaded thumbnail and the SMS
 * success flag are shared between asynchronous callbacks and the send paths.
 */
package com.dradetor.framework.share;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.CommonResult;
import com.dradetor.framework.bean.Order;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.statistic.ShareDetailAction;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.ImageLoadHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.ForegroundImageView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享界面
 *
 */
public class ShareEntryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate. The flags default to showing SMS and Weibo and to hiding
	 * the chat group and my-drivers options.
	 */
	public static final String KEY_IS_SHOW_SMS = "is_show_sms";
	public static final String KEY_IS_SHOW_MY_DRIVERS = "is_show_my_drivers";
	public static final String KEY_IS_SHOW_WEIBO = "is_show_weibo";
	
	
	/**
	 * When true, the panel is never built and the timeline share starts directly from onCreate.
	 */
	public static final String KEY_IS_DIRECT_PYQ ="isShareToWeiXinFriends"; 
	public static final String KEY_IS_SHOW_CHAT_GROUP = "is_show_chat_group";
	public static final String KEY_SHARE_BUNDLE = "key_share_bundle";
	protected ShareBundle mShareBundle;
	private static final int ANIM_DURATION = 400;
	private Animation inAnimation;
	private Animation outAnimation;
	private View shareLayout;
	/**
	 * Set by finishPage just before finish. A true value makes finish play the slide-out before
	 * the page closes.
	 */
	private boolean needCloseAnim = true;
	private IWXAPI mWeixinAPI;
	private static final int REQUESTCODE_SMS = 100;
	private static final int REQUEST_MY_DRIVERS = 401;
	/**
	 * Set only by the SMS observer, and read when the SMS app returns to tell a sent message from
	 * a cancel.
	 */
	private boolean shareSMSSuccess;
	private String weixinAppId;
	private ContentObserver smsContentObserver;
	private Handler mHandler;
	private boolean mIsShowChatGroup;
	private boolean mIsShowSMS = true;
	private boolean mIsShowMyDrivers = false;
	private boolean mIsShowWeiBo = true;
	
	/**
	 * The app id must be set before the API is created and registered. The direct flow skips
	 * setContentView and the init calls, so no thumbnail is loaded (the share uses the app icon)
	 * and no SMS observer is registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShareBundle = (ShareBundle) getIntent().getSerializableExtra(KEY_SHARE_BUNDLE);
		mIsShowSMS = getIntent().getBooleanExtra(KEY_IS_SHOW_SMS, true);
		mIsShowChatGroup = getIntent().getBooleanExtra(KEY_IS_SHOW_CHAT_GROUP, false);
		mIsShowMyDrivers = getIntent().getBooleanExtra(KEY_IS_SHOW_MY_DRIVERS, false);
		mIsShowWeiBo = getIntent().getBooleanExtra(KEY_IS_SHOW_WEIBO, true);
		mHandler = new Handler();
		initAppId();
		mWeixinAPI = WXAPIFactory.createWXAPI(this, weixinAppId);
	    mWeixinAPI.registerApp(weixinAppId);
		boolean flag=getIntent().getBooleanExtra(KEY_IS_DIRECT_PYQ,false);
		if (flag) {
		  share2WeiXinFriends();
		}else{
		  setContentView(R.layout.activity_share);
		  initAnim();
		  initView();
		  initData();
		  initSMSObserver();
		}
	}

	/**
	 * Each of the three listed app types maps to its own WeChat app id.
	 */
	private void initAppId() {
		if(AppUtil.AppType.Cargo==AppUtil.getCurrentAppType()){
			weixinAppId = "YOUR_CARGO_WEIXIN_APP_ID";
		}else if(AppUtil.AppType.Driver==AppUtil.getCurrentAppType()){
			weixinAppId = "YOUR_DRIVER_WEIXIN_APP_ID";
		}else if(AppUtil.AppType.Broker==AppUtil.getCurrentAppType()) {
			weixinAppId = "YOUR_BROKER_WEIXIN_APP_ID";
		}
	}

	/**
	 * Both animations move the panel vertically by its own height over 400 ms. The in animation
	 * starts one height below (1 to 0), and the out animation moves it down by one height (0 to
	 * 1).
	 */
	private void initAnim() {
		inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		inAnimation.setDuration(ANIM_DURATION);
		outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		outAnimation.setDuration(ANIM_DURATION);

	}
	
	/**
	 * All five icons get the same pressed foreground. Weibo and SMS are hidden only when their
	 * flags are false. The chat group and my-drivers rows get a listener only when their flags
	 * make them visible. Tapping the backdrop root or cancel closes the page with animation.
	 */
	private void initView() {
		 shareLayout = findViewById(R.id.share_layout);
		 shareLayout.setVisibility(View.VISIBLE);
		 shareLayout.setAnimation(inAnimation);
		 inAnimation.start();
		 ((ForegroundImageView)findViewById(R.id.share_weixin_session)).setForegroundResource(R.drawable.foreground_share_selector);
		 ((ForegroundImageView)findViewById(R.id.share_weixin_timeline)).setForegroundResource(R.drawable.foreground_share_selector);
		 ((ForegroundImageView)findViewById(R.id.share_weibo)).setForegroundResource(R.drawable.foreground_share_selector);
		 ((ForegroundImageView)findViewById(R.id.share_sms)).setForegroundResource(R.drawable.foreground_share_selector);
		 ((ForegroundImageView)findViewById(R.id.share_chat_group)).setForegroundResource(R.drawable.foreground_share_selector);
		 findViewById(R.id.share_weixin_timeline_ll).setOnClickListener(this);
		 findViewById(R.id.share_weixin_session_ll).setOnClickListener(this);
		 findViewById(R.id.share_weibo_ll).setOnClickListener(this);
		 if (!mIsShowWeiBo) {
		   findViewById(R.id.share_weibo_ll).setVisibility(View.GONE);
	   }
		 findViewById(R.id.share_sms_ll).setOnClickListener(this);
		 if (!mIsShowSMS) {
		   findViewById(R.id.share_sms_ll).setVisibility(View.GONE);
		 }
		 if(mIsShowChatGroup){
			 findViewById(R.id.share_chat_group_ll).setVisibility(View.VISIBLE);
			 findViewById(R.id.share_chat_group_ll).setOnClickListener(this);
		 }
		 if (mIsShowMyDrivers) {
			 findViewById(R.id.share_broker_driver_group_ll).setVisibility(View.VISIBLE);
			 findViewById(R.id.share_broker_driver_group_ll).setOnClickListener(this);
		 }
		 findViewById(R.id.share_root).setOnClickListener(this);
		 findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	/**
	 * Loads the thumbnail asynchronously. Only a completed load sets sharedBitmap, so a share
	 * tapped earlier, or after a failed load, falls back to the app icon.
	 */
	private void initData() {
		SharedImageListener listener = new SharedImageListener();
		ImageLoadHelper.loadImage(mShareBundle.thumbUrl, listener);
	}

	/**
	 * Watches the sent-SMS URI without descendants, so a message written there while the SMS app
	 * is open counts as a successful share.
	 */
	private void initSMSObserver() {
		smsContentObserver = new SMSContentObserver(mHandler);
		String url = "content://sms/sent/";
		Uri uri = Uri.parse(url);
		getContentResolver().registerContentObserver(uri, false, smsContentObserver);
	}

	/**
	 * Only the completion callback does anything; started, failed and cancelled loads leave
	 * sharedBitmap unchanged.
	 */
	class SharedImageListener implements ImageLoadHelper.ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			sharedBitmap = loadedImage;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	/**
	 * Null until the thumbnail load completes.
	 */
	private Bitmap sharedBitmap;

	/**
	 * Every share option except chat group and my drivers logs a click action first. All options
	 * except my drivers also ask for the share reward, whose message is toasted only when the
	 * result is OK and the message is non-empty. WeChat closes the page inside sendWeixin when the
	 * app is installed, Weibo closes immediately, and SMS waits for the SMS app's result.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_root) {
			finishPage(true);
		} else if (v.getId() == R.id.share_weixin_session_ll) {
			addAction(ShareDetailAction.WX_SESSION_CLICK,null, ShareUtil.getJsonString4Url(mShareBundle));
			sendWeixin(true);
			CommonRequest.share2WinScore(mContext, new JsonHttpResponseHandler<CommonResult>(mContext, false) {

				@Override
				protected void onSuccess(String json, CommonResult bean) {
					if (isResultOK(bean) && !TextUtils.isEmpty(bean.message)) {
						Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (v.getId() == R.id.share_weixin_timeline_ll) {
			addAction(ShareDetailAction.WX_TIMELINE_CLICK,null,ShareUtil.getJsonString4Url(mShareBundle));
			sendWeixin(false);
			CommonRequest.share2WinScore(mContext, new JsonHttpResponseHandler<CommonResult>(mContext, false) {

				@Override
				protected void onSuccess(String json, CommonResult bean) {
					if (isResultOK(bean) && !TextUtils.isEmpty(bean.message)) {
						Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (v.getId() == R.id.share_weibo_ll) {
			addAction(ShareDetailAction.WB_CLICK,null,ShareUtil.getJsonString4Url(mShareBundle));
			openShareWeiboPage();
			CommonRequest.share2WinScore(mContext, new JsonHttpResponseHandler<CommonResult>(mContext, false) {

				@Override
				protected void onSuccess(String json, CommonResult bean) {
					if (isResultOK(bean) && !TextUtils.isEmpty(bean.message)) {
						Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The Weibo page is started before closing, and the close uses no animation so the
			// panel does not slide out over the new page.
			finishPage(false);
		} else if (v.getId() == R.id.share_sms_ll) {
			addAction(ShareDetailAction.SMS_CLICK,null,ShareUtil.getJsonString4Url(mShareBundle));
			sendSMS();
			CommonRequest.share2WinScore(mContext, new JsonHttpResponseHandler<CommonResult>(mContext, false) {

				@Override
				protected void onSuccess(String json, CommonResult bean) {
					if (isResultOK(bean) && !TextUtils.isEmpty(bean.message)) {
						Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (v.getId() == R.id.share_cancel) {
			finishPage(true);
		} else if (v.getId() == R.id.share_chat_group_ll) {
			openChatGroupPage();
			CommonRequest.share2WinScore(mContext, new JsonHttpResponseHandler<CommonResult>(mContext, false) {

				@Override
				protected void onSuccess(String json, CommonResult bean) {
					if (isResultOK(bean) && !TextUtils.isEmpty(bean.message)) {
						Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (v.getId() == R.id.share_broker_driver_group_ll) {
			// The driver picker is looked up by class name at runtime. If it cannot be found, the
			// error is logged and nothing opens.
			Class SelectDriversClass;
			try {
				SelectDriversClass = Class.forName("com.dradetor.broker.activity.SelectFavoriteCarListActivity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				LogUtil.i("***************************** 分享异常 drivers" + e.getMessage());
				return;
			}
			Intent intent = new Intent(mContext,SelectDriversClass);
			// Forwards the order id extra this page received. The page closes once the picker
			// returns a result.
			intent.putExtra("ordIdMyDrivers", getIntent().getStringExtra("ordIdMyDrivers"));
			startActivityForResult(intent, REQUEST_MY_DRIVERS);
		}
	}
	
	/**
	 * Runs the same steps as the timeline option in onClick; used only by the direct flow.
	 */
	private void share2WeiXinFriends(){
	  addAction(ShareDetailAction.WX_TIMELINE_CLICK,null,ShareUtil.getJsonString4Url(mShareBundle));
      sendWeixin(false);
      CommonRequest.share2WinScore(mContext, new JsonHttpResponseHandler<CommonResult>(mContext, false) {

          @Override
          protected void onSuccess(String json, CommonResult bean) {
              if (isResultOK(bean) && !TextUtils.isEmpty(bean.message)) {
                  Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
              }
          }
      });
	}

	/**
	 * 打开聊天群
	 */
	private void openChatGroupPage() {

		// Without a bundle or order nothing happens. gotoChatGroup is empty in this class, so only
		// an overriding subclass actually opens a chat before the page closes.
		if (mShareBundle != null && mShareBundle.order != null) {
			gotoChatGroup(mShareBundle.order);
			finish();
		}

	}
	
	/**
	 * 进入聊天群，由子类实现
	 * @param order
	 */
	public void gotoChatGroup(Order order){
		
	}

	/**
	 * Passes the whole bundle to the Weibo page under the same extra key.
	 */
	private void openShareWeiboPage() {
		Intent intent = new Intent();
		intent.setClass(this, ShareWeiboActivity.class);
		intent.putExtra(KEY_SHARE_BUNDLE, mShareBundle);
		startActivity(intent);
	}

	/**
	 * If WeChat is not installed, only a toast is shown and the page stays open. Otherwise it
	 * builds a webpage message from shareUrl, title, description and a thumbnail, and sends it to
	 * the chosen scene. It then saves the URLs and type so the WeChat entry page can log the
	 * outcome later.
	 */
	private void sendWeixin(boolean isSession) {
		if (!mWeixinAPI.isWXAppInstalled()) {
			Toast.makeText(getApplicationContext(), R.string.weixin_not_found, Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mShareBundle.shareUrl;
			WXMediaMessage mediaMsg = new WXMediaMessage(webpage);
			mediaMsg.title = mShareBundle.title;
			mediaMsg.description = mShareBundle.description;
			Bitmap thumb;
			// Each app type scales the loaded thumbnail with fitWeixinUrlBitmap when one exists,
			// and otherwise uses its own icon. Any type other than Driver or Cargo gets the broker
			// icon.
			if (AppUtil.getCurrentAppType() == AppUtil.AppType.Driver) {
				if (sharedBitmap != null) {
					thumb = ShareUtil.fitWeixinUrlBitmap(sharedBitmap);
				} else {
					thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_app_icon_driver);
				}
			} else if (AppUtil.getCurrentAppType() == AppUtil.AppType.Cargo) {
				if (sharedBitmap != null) {
					thumb = ShareUtil.fitWeixinUrlBitmap(sharedBitmap);
				} else {
					thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_app_icon_share_owner);
				}
			} else {
				if (sharedBitmap != null) {
					thumb = ShareUtil.fitWeixinUrlBitmap(sharedBitmap);
				} else {
					thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_app_icon_share_broker);
				}
			}
			mediaMsg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = mediaMsg;
			req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			mWeixinAPI.sendReq(req);
			WXShareBundle wxBundle = new WXShareBundle();
			wxBundle.webUrl = mShareBundle.webUrl;
			wxBundle.shareUrl = mShareBundle.shareUrl;
			// 200: 微信好友, 201: 朋友圈
			wxBundle.type = isSession ? 200 : 201;
			// The record is saved after sendReq. The result arrives later in the WeChat entry
			// activity, which reads this record.
			ShareUtil.saveTempShareInfo(getApplicationContext(), wxBundle);
			finishPage(false);
		}
	}

	/**
	 * Starts the SMS app only if some activity resolves the intent. Otherwise a toast is shown and
	 * the page stays open.
	 */
	private void sendSMS() {
		Intent smsIntent = Tool.getSMSIntent(this, ShareUtil.getSharedText(mShareBundle, true));
		if (smsIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(smsIntent, REQUESTCODE_SMS);
		} else {
			Toast.makeText(this, R.string.sms_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An SMS return without the observer having fired counts as a cancel. For example, if the user
	 * backs out of the composer, shareSMSSuccess is still false, SMS_CANCEL is logged, and the
	 * page closes. Both request codes close the page without animation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUESTCODE_SMS == requestCode) {
			if (!shareSMSSuccess) {
				addAction(ShareDetailAction.SMS.SMS_CANCEL, null, ShareUtil.getJsonString4Url(mShareBundle));
			}
			finishPage(false);
		} else if (REQUEST_MY_DRIVERS == requestCode) {
			finishPage(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every path that closes the page goes through here or finish, so needCloseAnim always matches
	 * the latest close request.
	 */
	private void finishPage(boolean needAnim) {
		needCloseAnim = needAnim;
		finish();
	}

	/**
	 * With the animation on and the panel present, the panel is hidden and given the out
	 * animation. The real finish then runs later; otherwise the page closes at once.
	 */
	@Override
	public void finish() {
		// shareLayout is not set up in the direct share flow
		if (needCloseAnim && shareLayout != null) {
			shareLayout.setVisibility(View.GONE);
			shareLayout.setAnimation(outAnimation);
			inAnimation.start();
			// The delay equals ANIM_DURATION so the activity closes only after the slide-out has
			// had time to run. overridePendingTransition(0, 0) then suppresses the window
			// transition.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ShareEntryActivity.super.finish();
					overridePendingTransition(0, 0);
				}
			}, ANIM_DURATION);
		} else {
			super.finish();
		}
	}

	/**
	 * The observer exists only when the panel flow registered it. It is cleared after
	 * unregistering so this runs at most once.
	 */
	@Override
	protected void onDestroy() {
		if(smsContentObserver!=null){
			getContentResolver().unregisterContentObserver(smsContentObserver);
			smsContentObserver = null;
		}
		super.onDestroy();
	}
	
	

	/**
	 * Any change under the sent box counts as a successful SMS share. The work is reposted to
	 * mHandler, created in onCreate, so the flag, the action and the close run on that handler's
	 * thread.
	 */
	class SMSContentObserver extends ContentObserver{

		public SMSContentObserver(Handler handler){
			super(handler);
		}	
		@Override
        public void onChange(boolean selfChange) {
            LogUtil.i("onChange(" + selfChange + ")");
            // Sets the flag before finishPage so that the later onActivityResult for the SMS
            // request skips the cancel action.
            mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					shareSMSSuccess = true;
					addAction(ShareDetailAction.SMS.SMS_OK,null,ShareUtil.getJsonString4Url(mShareBundle));
					finishPage(false);	
				}
			});
            super.onChange(selfChange);
            
        }
		
	}
}
