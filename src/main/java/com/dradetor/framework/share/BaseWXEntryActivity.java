/*
 * Receives the result WeChat returns after a share started elsewhere and matches it with the share
 * info saved before sending. It records a statistic for success, cancel or failure, shows a toast,
 * and closes with no transition. onCreate builds the WeChat API for the current app type and
 * passes it the launching intent, which leads the SDK to call onReq or onResp on this instance.
 * The saved WXShareBundle is the only state shared with the sending page, and its session flag
 * chooses between friend-chat and timeline actions.
 */
package com.dradetor.framework.share;

import android.os.Bundle;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.statistic.ShareDetailAction;
import com.dradetor.framework.utils.AppUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享接收数据回调类,需要在manifest下增加
<activity android:name=".wxapi.WXEntryActivity"
 android:theme="@android:style/Theme.Translucent.NoTitleBar" 
 android:configChanges="keyboardHidden|orientation|screenSize"
android:exported="true" android:screenOrientation="portrait"> 
 <intent-filter> 
 <action android:name="android.intent.action.VIEW" />
 <category android:name="android.intent.category.DEFAULT" /> 
 <category android:name="您的包名" /> 
 </intent-filter>
</activity>
 */

public class BaseWXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

  private String weixinAppId;
  /**
   * The app id is chosen by app type before the API is created, because the factory needs it.
   * handleIntent runs last so that the callback finds api already set.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState); 
    if(AppUtil.AppType.Cargo==AppUtil.getCurrentAppType()){
      weixinAppId = "YOUR_CARGO_WEIXIN_APP_ID";
    }else if(AppUtil.AppType.Driver==AppUtil.getCurrentAppType()){
      weixinAppId = "YOUR_DRIVER_WEIXIN_APP_ID";
    }
    api = WXAPIFactory.createWXAPI(this, weixinAppId);
    api.handleIntent(getIntent(), this);
  };

  /**
   * Requests coming from WeChat are ignored; only responses are handled.
   */
  @Override
  public void onReq(BaseReq arg0) {
  }

  private IWXAPI api;

  @Override
  public void onResp(BaseResp resp) {  
    // Reads the record the sending page stored just before sendReq. When isValid fails, no action
    // is logged and only the toast is shown.
    WXShareBundle wxBundle = ShareUtil.loadTempShareInfo(getApplicationContext());
    int result;
    // Each error code maps to a toast string and, for a valid record, to a session or timeline
    // action that carries both URLs as JSON. For example, ERR_USER_CANCEL on a record of type 201
    // logs WX_TIMELINE_CANCEL.
    switch (resp.errCode) {
    case BaseResp.ErrCode.ERR_OK:
      result = R.string.share_success;
      if (wxBundle.isValid()) {
        if (wxBundle.isSession()) {
          addAction(ShareDetailAction.WXSession.WX_SESSION_OK,null,ShareUtil.getJsonString4Url(wxBundle.webUrl,wxBundle.shareUrl));
        } else {
          addAction(ShareDetailAction.WXTimeline.WX_TIMELINE_OK,null,ShareUtil.getJsonString4Url(wxBundle.webUrl,wxBundle.shareUrl));
        }
      }
      break;
    case BaseResp.ErrCode.ERR_USER_CANCEL:
      result = R.string.share_canceled;
      if (wxBundle.isValid()) {
        if (wxBundle.isSession()) {
          addAction(ShareDetailAction.WXSession.WX_SESSION_CANCEL,null,ShareUtil.getJsonString4Url(wxBundle.webUrl,wxBundle.shareUrl));
        } else {
          addAction(ShareDetailAction.WXTimeline.WX_TIMELINE_CANCEL,null,ShareUtil.getJsonString4Url(wxBundle.webUrl,wxBundle.shareUrl));
        }
      }
      break;
    // Auth denial and every other unlisted code are both treated as failure.
    case BaseResp.ErrCode.ERR_AUTH_DENIED:
    default:
      if (wxBundle.isValid()) {
        if (wxBundle.isSession()) {
          addAction(ShareDetailAction.WXSession.WX_SESSION_FAILED,null,ShareUtil.getJsonString4Url(wxBundle.webUrl,wxBundle.shareUrl));
        } else {
          addAction(ShareDetailAction.WXTimeline.WX_TIMELINE_FAILED,null,ShareUtil.getJsonString4Url(wxBundle.webUrl,wxBundle.shareUrl));
        }
      }
      result = R.string.share_failed;
      break;
    }
    ShareUtil.clearWeiboAccessToken(getApplicationContext());
    
    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    // The page finishes right after the toast, and the exit transition is disabled so the
    // translucent entry page disappears without animation.
    finish();
    overridePendingTransition(0, 0);
  }
}
