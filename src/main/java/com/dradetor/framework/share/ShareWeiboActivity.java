package com.dradetor.framework.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.framework.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 微博分享: 用微博的网页分享接口打开分享页(ShareEntryActivity.KEY_SHARE_BUNDLE 中的内容), 然后关闭
 */
public class ShareWeiboActivity extends Activity {

  private static final String TAG = "ShareWeiboActivity";

  private static final String WEIBO_SHARE_URL = "http://service.weibo.com/share/share.php";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This activity has no UI. It always finishes in onCreate, whether or not a bundle arrived or
    // an app was found.
    ShareBundle shareBundle = (ShareBundle) getIntent().getSerializableExtra(ShareEntryActivity.KEY_SHARE_BUNDLE);
    if (shareBundle != null) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getWeiboShareUrl(shareBundle)));
      // Checking resolveActivity avoids the exception startActivity throws when nothing can view
      // the Uri.
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivity(intent);
      } else {
        Toast.makeText(this, "没有可以打开微博分享的应用", Toast.LENGTH_SHORT).show();
      }
    }
    finish();
  }

  static String getWeiboShareUrl(ShareBundle shareBundle) {
    StringBuilder url = new StringBuilder(WEIBO_SHARE_URL);
    // Every value is URL-encoded, and null encodes as empty. The title omits the link because the
    // link is passed as url. pic is added only when thumbUrl is non-empty.
    url.append("?url=").append(encode(shareBundle.shareUrl));
    url.append("&title=").append(encode(ShareUtil.getSharedText(shareBundle, false)));
    if (!TextUtils.isEmpty(shareBundle.thumbUrl)) {
      url.append("&pic=").append(encode(shareBundle.thumbUrl));
    }
    return url.toString();
  }

  private static String encode(String value) {
    if (value == null) {
      return "";
    }
    try {
      // UTF-8 is always supported in Java, so returning the raw value is only a formal fallback.
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      LogUtil.e(TAG, e.getMessage());
      return value;
    }
  }
}
