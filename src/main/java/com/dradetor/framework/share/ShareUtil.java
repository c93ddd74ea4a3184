package com.dradetor.framework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dradetor.framework.bean.Order;
import com.dradetor.framework.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享工具类: 打开分享页面(ShareEntryActivity), 分享文案, 微信分享临时信息
 */
public class ShareUtil {

  private static final String TAG = "ShareUtil";

  /**
   * All keys share one preference file. The WeChat entries hold the share in progress so the
   * WeChat callback can read them later.
   */
  private static final String PREF_NAME = "share_info";
  private static final String KEY_WX_WEB_URL = "wx_share_web_url";
  private static final String KEY_WX_SHARE_URL = "wx_share_share_url";
  private static final String KEY_WX_TYPE = "wx_share_type";
  private static final String KEY_WEIBO_ACCESS_TOKEN = "weibo_access_token";

  /** 微信分享缩略图的最大边长 */
  private static final int WX_THUMB_SIZE = 150;

  /**
   * 打开分享页面
   */
  public static void openSharePage(Context context, ShareBundle shareBundle) {
    Intent intent = new Intent(context, ShareEntryActivity.class);
    intent.putExtra(ShareEntryActivity.KEY_SHARE_BUNDLE, shareBundle);
    startSharePage(context, intent);
  }

  /**
   * 打开分享页面(web页面分享)
   *
   * @param dataString 当前web页面的地址
   * @param webUrl     要分享的链接, 为空时分享当前页面
   */
  public static void openSharePage(Activity activity, String dataString, String content, String title,
                                   String description, String webUrl, String thumbUrl) {
    // dataString becomes the bundle's webUrl and webUrl becomes its shareUrl. An empty webUrl
    // therefore shares the page address.
    openSharePage(activity, createShareBundle(dataString, content, title, description, webUrl, thumbUrl));
  }

  /**
   * 打开分享页面, 并显示"我的司机"分享
   */
  public static void openSharePageWithMyDriversShare(Activity activity, String shareUrl, String content,
                                                     String title, String description, String webUrl,
                                                     String thumbUrl, Order goodsItem, String orderId) {
    // Here webUrl is the page and shareUrl is the link, passed in the same positions as the
    // overload above.
    ShareBundle shareBundle = createShareBundle(webUrl, content, title, description, shareUrl, thumbUrl);
    shareBundle.order = goodsItem;
    Intent intent = new Intent(activity, ShareEntryActivity.class);
    intent.putExtra(ShareEntryActivity.KEY_SHARE_BUNDLE, shareBundle);
    intent.putExtra(ShareEntryActivity.KEY_IS_SHOW_MY_DRIVERS, true);
    // The order id travels in its own extra, not inside the bundle.
    intent.putExtra("ordIdMyDrivers", orderId);
    startSharePage(activity, intent);
  }

  private static ShareBundle createShareBundle(String webUrl, String content, String title, String description,
                                               String shareUrl, String thumbUrl) {
    ShareBundle shareBundle = new ShareBundle();
    shareBundle.webUrl = webUrl;
    // A null or empty shareUrl makes the bundle share the page address itself.
    shareBundle.shareUrl = TextUtils.isEmpty(shareUrl) ? webUrl : shareUrl;
    shareBundle.content = content;
    shareBundle.title = title;
    shareBundle.description = description;
    shareBundle.thumbUrl = thumbUrl;
    return shareBundle;
  }

  private static void startSharePage(Context context, Intent intent) {
    // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The transition is
    // disabled only when an Activity did the starting.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(0, 0);
    }
  }

  /**
   * 统计用的 meta 信息
   */
  public static String getJsonString4Url(ShareBundle shareBundle) {
    if (shareBundle == null) {
      return getJsonString4Url(null, null);
    }
    return getJsonString4Url(shareBundle.webUrl, shareBundle.shareUrl);
  }

  /**
   * 统计用的 meta 信息: {"webUrl":..., "shareUrl":...}
   */
  public static String getJsonString4Url(String webUrl, String shareUrl) {
    JSONObject json = new JSONObject();
    try {
      // Null values become "", so both keys are always present in the JSON.
      json.put("webUrl", webUrl == null ? "" : webUrl);
      json.put("shareUrl", shareUrl == null ? "" : shareUrl);
    } catch (JSONException e) {
      LogUtil.e(TAG, "getJsonString4Url: " + e.getMessage());
    }
    return json.toString();
  }

  /**
   * 分享文案(短信等): 内容(无内容时为描述或标题), withUrl 时后接分享链接
   */
  public static String getSharedText(ShareBundle shareBundle, boolean withUrl) {
    if (shareBundle == null) {
      return "";
    }
    String text;
    // Fallback order is content, then description, then title, then "". With withUrl, the link is
    // appended after a space, or stands alone when the text is empty.
    if (!TextUtils.isEmpty(shareBundle.content)) {
      text = shareBundle.content;
    } else if (!TextUtils.isEmpty(shareBundle.description)) {
      text = shareBundle.description;
    } else {
      text = shareBundle.title == null ? "" : shareBundle.title;
    }
    if (withUrl && !TextUtils.isEmpty(shareBundle.shareUrl)) {
      text = TextUtils.isEmpty(text) ? shareBundle.shareUrl : text + " " + shareBundle.shareUrl;
    }
    return text;
  }

  /**
   * 微信链接分享的缩略图: 按比例缩小到边长不超过 150
   */
  public static Bitmap fitWeixinUrlBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    if (width <= WX_THUMB_SIZE && height <= WX_THUMB_SIZE) {
      return bitmap;
    }
    // Example: 600 x 300 gives scale min(0.25, 0.5) = 0.25, so the result is 150 x 75. Max(1, …)
    // keeps thin images from rounding to zero, e.g. 6000 x 10 becomes 150 x 1. Images already
    // within 150 on both sides are returned as the same object.
    float scale = Math.min((float) WX_THUMB_SIZE / width, (float) WX_THUMB_SIZE / height);
    int newWidth = Math.max(1, Math.round(width * scale));
    int newHeight = Math.max(1, Math.round(height * scale));
    return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
  }

  /**
   * 保存微信分享的临时信息, 在微信回调时使用
   */
  public static void saveTempShareInfo(Context context, WXShareBundle wxShareBundle) {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    // A null bundle clears all three entries. commit writes synchronously, so the data is stored
    // before WeChat opens.
    if (wxShareBundle == null) {
      editor.remove(KEY_WX_WEB_URL).remove(KEY_WX_SHARE_URL).remove(KEY_WX_TYPE);
    } else {
      editor.putString(KEY_WX_WEB_URL, wxShareBundle.webUrl)
          .putString(KEY_WX_SHARE_URL, wxShareBundle.shareUrl)
          .putInt(KEY_WX_TYPE, wxShareBundle.type);
    }
    editor.commit();
  }

  /**
   * 读取微信分享的临时信息, 没有时返回无效的(isValid() 为 false)对象
   */
  public static WXShareBundle loadTempShareInfo(Context context) {
    SharedPreferences prefs = getPrefs(context);
    WXShareBundle wxShareBundle = new WXShareBundle();
    wxShareBundle.webUrl = prefs.getString(KEY_WX_WEB_URL, null);
    wxShareBundle.shareUrl = prefs.getString(KEY_WX_SHARE_URL, null);
    // A missing type reads as 0, which isValid() rejects. Nothing saved, or cleared entries,
    // therefore gives an invalid bundle.
    wxShareBundle.type = prefs.getInt(KEY_WX_TYPE, 0);
    return wxShareBundle;
  }

  /**
   * 清除微博授权信息
   */
  public static void clearWeiboAccessToken(Context context) {
    // The Weibo token lives in the same preference file as the WeChat entries.
    getPrefs(context).edit().remove(KEY_WEIBO_ACCESS_TOKEN).commit();
  }

  private static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
  }
}
