/*
 * Shows the web page given as the intent's data URL in a WebView, and lets that page call back
 * into the app through a JavaScript object named "app". For http(s) URLs whose host passes
 * isOwnHost, or whenever FrameworkConfig.environment() returns 0, the common request parameters
 * are appended, both to the first URL and to each link the page follows. Before the first load,
 * syncCookies clears all cookies and, when a stored user exists, writes that user's session and
 * device cookies for the start URL. After each page finishes, the page's getShareString() result
 * goes to the bridge's onShare, which picks between page-supplied share data and the ShareBundle
 * from the intent. The static startActivity helpers build the intents whose extras onCreate reads.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.MainAction;
import com.dradetor.burro_driver.db.User;
import com.dradetor.burro_driver.db.UserHelper;
import com.dradetor.burro_driver.fragment.GoodsListFragment;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.share.ShareBundle;
import com.dradetor.framework.share.ShareUtil;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.StringUtil;
import com.dradetor.framework.view.LineProgressBar;
import com.growingio.android.sdk.collection.GrowingIO;

import java.io.Serializable;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * WebView分享 是否需要分享功能
	 */
	public static final String REQUEST_SHARE_CONTROL = "webView_share_control";

	/**
	 * WebView分享 bundle 数据内容
	 */
	public static final String REQUEST_SHARE_CONTENT = "webView_share_content";

	WebView webview;
	LineProgressBar lineProgressBar;
	TextView titleTV;

	TextView shareTv;
	/**
	 * Share data from the intent extra; if it is still null when sharing, shareWithCoustomData
	 * builds one from the page title and keeps it for later shares.
	 */
	protected ShareBundle mShareContent;
	/**
	 * True when the intent asked for sharing; the share button then stays visible even if the page
	 * reports no share flag.
	 */
	private boolean mShare;
	/**
	 * Set by onShare when the page's share string has shareFlag equal to "1"; onClick uses it to
	 * choose between the two share paths.
	 */
	private boolean mShareWithWebData;
	/**
	 * Raw string last passed to onShare; shareWithWebData parses it again when the button is
	 * clicked.
	 */
	String shareStringSrc;
	private boolean mIsSpecifyTitle;
	/**
	 * When non-empty, this replaces the page title in titleTV, both when a title arrives and when
	 * a page finishes.
	 */
	private String mSpecifyTitleStr;

	/**
	 * Computed once in onCreate; it is both appended to URLs and used as a substring test so that
	 * it is not appended twice.
	 */
	private String commonParamsStr;

	private static final String TAG = "WebViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RequestParams params = new RequestParams();
		commonParamsStr = params.getCommonParamsStr(mContext);

		// Must exist before the bridge is registered below, because every bridge method that
		// touches the UI posts through it. Created on the main thread, so its posts run there.
		uiHandler = new UiHandler();
		setContentView(R.layout.activity_webview);
		super.addViewClick(R.id.btn_back, R.id.btn_close);
		titleTV = (TextView) findViewById(R.id.title);
		shareTv = (TextView) findViewById(R.id.btn_share);
		shareTv.setOnClickListener(this);
		Intent intent = getIntent();
		mShare = intent.getBooleanExtra(REQUEST_SHARE_CONTROL, false);
		if (mShare) {
			shareTv.setVisibility(View.VISIBLE);
			Serializable shareSrc = intent.getSerializableExtra(REQUEST_SHARE_CONTENT);
			// If the extra is absent the cast yields null, and a bundle is built on the first
			// share instead.
			mShareContent = (ShareBundle) shareSrc;
		}
		mIsSpecifyTitle = getIntent().getBooleanExtra("is_specify_title", false);

		mSpecifyTitleStr = getIntent().getStringExtra("specify_title_str");

		// The title bar is hidden only when show_title_bar is explicitly false; it defaults to
		// shown.
		if (!getIntent().getBooleanExtra("show_title_bar", true)) {
			findViewById(R.id.top_bar).setVisibility(View.GONE);
		}
		lineProgressBar = (LineProgressBar) findViewById(R.id.progress);
		webview = (WebView) findViewById(R.id.webview);

		// Page scripts reach AppJavascriptInterface as "app"; the script run in onPageFinished
		// depends on this name.
		webview.addJavascriptInterface(new AppJavascriptInterface(), "app");

		WebSettings webSettings = webview.getSettings();
		String ua = webSettings.getUserAgentString();
		// Servers see the default user agent followed by an app tag and the version name.
		webSettings.setUserAgentString(ua + " Android/loji-driver/" + AppUtil.getAppVersionName());
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		// enable database
		webSettings.setDatabaseEnabled(true);
		String databasePath = getFilesDir().getAbsolutePath() + "/web_cache";
		webSettings.setAppCachePath(databasePath);
		webSettings.setAppCacheEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				lineProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.d(TAG, "url:" + url);
				lineProgressBar.setVisibility(View.GONE);
				// Runs the page's getShareString() and passes the result to onShare. On a page
				// without that function the script throws, onShare is not called, and the share
				// state from the previous page stays.
				view.loadUrl("javascript:app.onShare(getShareString())");
				titleTV.setText(view.getTitle());
				if (!TextUtils.isEmpty(mSpecifyTitleStr)) {
					titleTV.setText(mSpecifyTitleStr);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// true stops the WebView from loading the URL itself; only http(s) URLs that need
				// no parameters reset it to false.
				boolean result = true;
				if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {

					// 添加公共请求参数
					if (isOwnHost(url) || FrameworkConfig.environment() == 0) {

						if (!url.contains("?")) {
							view.loadUrl(url + "?" + commonParamsStr);
							return result;
						} else {
							// 检测，避免添加重复的公共参数
							if (!url.contains(commonParamsStr)) {
								view.loadUrl(url + "&" + commonParamsStr);
								return result;
							}
						}
					}
					// Other hosts, and URLs that already contain the parameters, are loaded by the
					// WebView unchanged.
					result = false;
				} else if (url == null) {
					// A null URL shows the error page, and result stays true.
					view.loadUrl(Constants.ERROR_URL);

				} else {
					// Non-http schemes such as tel: or mailto: go to the system. If nothing
					// handles them, the exception is logged and the WebView still does not load
					// the URL.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return result;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// 避免重复加载错误页面
				if (!Constants.ERROR_URL.equals(failingUrl)) {
					// Any failing URL except the error page itself loads the error page, so a
					// failure on the error page cannot start a reload loop.
					webview.loadUrl(Constants.ERROR_URL);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

		});
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// newProgress runs from 0 to 100; onPageStarted and onPageFinished only toggle the
				// bar's visibility.
				lineProgressBar.setProgress(newProgress);

				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Same rule as onPageFinished: a non-empty specified title replaces the received
				// one.
				titleTV.setText(title);
				if (!TextUtils.isEmpty(mSpecifyTitleStr)) {
					titleTV.setText(mSpecifyTitleStr);
				}
			}

		};
		webview.setWebChromeClient(webChromeClient);

		// WebView增加GrowingIO的统计代码
		try {
			// Registers the WebView and chrome client with GrowingIO analytics. A failure is
			// logged and page loading goes on.
			GrowingIO.trackWebView(webview, webChromeClient);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// add download listener
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Only http(s) downloads are handed to the system viewer; other schemes are
				// ignored.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {

					try {
						// 将下载地址抛给系统
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Cookies are written before the first load so that the first request already carries
		// them.
		syncCookies();
		LogUtil.d("WebviewActivity", "url: " + getIntent().getDataString());
		String url = getIntent().getDataString();
		// Applies the same parameter rules as shouldOverrideUrlLoading; a missing data URL becomes
		// the error page.
		url = addCommonRequestStr(url);
		webview.loadUrl(url);
		// removeJavascriptInterface exists only from API 11 onward, hence the version check before
		// removing these named objects.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			webview.removeJavascriptInterface("accessibility");
			webview.removeJavascriptInterface("accessibilityTraversal");
			webview.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	/**
	 * Accepts the bare domain or any subdomain of it. A host that only ends with the domain text
	 * without a preceding dot is rejected, and so are null and host-less URLs.
	 */
	private boolean isOwnHost(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && (host.equals("loji.com") || host.endsWith(".loji.com"));
	}

	/**
	 * True when the URL's host equals the host of the URL this activity was started with; false if
	 * either host is missing.
	 */
	private boolean isStartHost(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && getIntent().getData() != null && host.equals(getIntent().getData().getHost());
	}

	/** 只有自己的页面（或打开本页的那个主机）才能通过 app 桥接打开界面 */
	private boolean canUseBridge() {
		// Reads the page shown right now; callers run inside uiHandler posts, because WebView
		// methods must be used on the main thread.
		String url = webview.getUrl();
		return isOwnHost(url) || isStartHost(url) || FrameworkConfig.environment() == 0;
	}

	/**
	 * Follows shouldOverrideUrlLoading's rules but returns the URL instead of loading it.
	 * Parameters are joined with "?" or "&" and skipped when already present; null becomes the
	 * error page; other schemes come back unchanged.
	 */
	private String addCommonRequestStr(String url) {

		// 添加公共请求参数
		if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {

			if (isOwnHost(url) || FrameworkConfig.environment() == 0) {
				if (url.contains("?")) {
					if (!url.contains(commonParamsStr)) {
						// add common request params
						url = url + "&" + commonParamsStr;
					}
				} else {
					url = url + "?" + commonParamsStr;
				}
			}
		} else if (url == null) {
			url = Constants.ERROR_URL;
		}

		return url;
	}

	private void syncCookies() {
		// Looks up the stored user for the current account id; when there is none, only the
		// clearing step below runs.
		long userId = BurroApplication.getInstance().accountHelper.getUserId(mContext);
		User user = UserHelper.getUser(userId);
		try {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);

			CookieManager manager = CookieManager.getInstance();
			// 清空所有Cookie
			manager.removeAllCookie();

			// Every cookie is set against the start URL, so the WebView scopes them to that URL's
			// host.
			if (user != null) {
				manager.setCookie(getIntent().getDataString(), user.getAuthKey() + "=" + user.getAuthValue());
				manager.setCookie(getIntent().getDataString(), "uid=" + user.getDriverUserId());
				manager.setCookie(getIntent().getDataString(), "version=" + AppUtil.getAppVersionName());
				manager.setCookie(getIntent().getDataString(), "terminal=" + AppUtil.getTerminal());
				// The t cookie carries the session secret, or an empty value when none is stored.
				manager.setCookie(
						getIntent().getDataString(),
						"t="
								+ (TextUtils.isEmpty(FrameworkApp.getInstance().accountHelper.getSessionSecret(mContext)) ? ""
										: FrameworkApp.getInstance().accountHelper
												.getSessionSecret(mContext)));
				manager.setCookie(getIntent().getDataString(), "g=" + AppUtil.getGlobalKey());
				manager.setCookie(getIntent().getDataString(), "channel=" + AppUtil.getAppChannel());

			}
			// Writes the in-memory cookies to storage. Any exception in this block is logged and
			// the page still loads.
			cookieSyncManager.sync();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The WebView calls these methods on a background thread, so each one that starts screens,
	 * closes the page or changes views posts its work to uiHandler.
	 */
	class AppJavascriptInterface {
		@JavascriptInterface
		public boolean isLogin() {

			return BurroApplication.getInstance().accountHelper.isLogin(mContext);
		}

		@JavascriptInterface
		public void startActivity(final String activityName) {

			// The bridge check runs inside the post, so it tests the page shown when the post
			// runs.
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!canUseBridge()) {
						return;
					}
					try {
						Intent intent = new Intent();
						// The target is com.dradetor.burro_driver.activity.<activityName>Activity;
						// for example "Order" starts OrderActivity. An unknown name throws, and
						// the exception is caught and logged.
						intent.setClassName("com.dradetor.burro_driver", "com.dradetor.burro_driver.activity." + activityName
								+ "Activity");
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void startActivity(final String activityName, final String id) {

			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!canUseBridge()) {
						return;
					}
					try {
						Intent intent = new Intent();
						intent.setClassName("com.dradetor.burro_driver", "com.dradetor.burro_driver.activity." + activityName
								+ "Activity");
						// The second argument reaches the target screen as the orderId extra.
						intent.putExtra("orderId", id);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void closeWebPage() {
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					// Goes through the overridden finish, so RESULT_OK is set.
					finish();
				}
			});
		}

		@JavascriptInterface
		public void back() {
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					goBack();
				}
			});
		}

		@JavascriptInterface
		public void onShare(final String shareStr) {
			// The raw string is kept for shareWithWebData; only shareFlag is read here, and a
			// missing key or any value other than "1" counts as off.
			shareStringSrc = shareStr;
			Map<String, String> webShare = StringUtil.string2Map(shareStringSrc, true);
			final String shareFlag = webShare.containsKey("shareFlag") ? webShare.get("shareFlag") : "";
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					if (shareTv != null) {
						if ("1".equals(shareFlag)) {
							mShareWithWebData = true;
							shareTv.setVisibility(View.VISIBLE);
						} else {
							mShareWithWebData = false;
							// Sharing requested by the intent keeps the button visible even when
							// the page turns its flag off.
							if (!mShare) {
								shareTv.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Handles no messages of its own; the activity only uses it to post Runnables to the main
	 * thread.
	 */
	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}

	}

	/**
	 * Each helper puts the URL in the intent data and the options under the extra keys onCreate
	 * reads; overloads without a share flag leave sharing off.
	 */
	public static void startActivity(Context context, String url, boolean showTitleBar) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("show_title_bar", showTitleBar);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, String url, boolean showTitleBar, boolean share) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("show_title_bar", showTitleBar);
		intent.putExtra(REQUEST_SHARE_CONTROL, share);
		context.startActivity(intent);
	}

	/**
	 * def_title replaces the page title whenever it is non-empty.
	 */
	public static void startActivity(Context context, String url, boolean showTitleBar, boolean share, boolean use_def_title, String def_title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("show_title_bar", showTitleBar);
		intent.putExtra(REQUEST_SHARE_CONTROL, share);
		intent.putExtra("is_specify_title", use_def_title);
		intent.putExtra("specify_title_str", def_title);
		context.startActivity(intent);
	}

	/**
	 * A null bundle leaves sharing off; a non-null bundle turns sharing on and supplies its data.
	 */
	public static void startActivity(Context context, String url, boolean showTitleBar, ShareBundle shareBundle) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("show_title_bar", showTitleBar);

		if (shareBundle != null) {
			intent.putExtra(REQUEST_SHARE_CONTROL, true);
			intent.putExtra(REQUEST_SHARE_CONTENT, shareBundle);
		}
		context.startActivity(intent);
	}

	public static void startActivity(Fragment fragment, String url, boolean showTitleBar) {
		Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("show_title_bar", showTitleBar);
		fragment.startActivity(intent);
	}

	public static void startActivity(Fragment fragment, String url, boolean showTitleBar, boolean share) {
		Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("show_title_bar", showTitleBar);
		intent.putExtra(REQUEST_SHARE_CONTROL, share);
		fragment.startActivity(intent);
	}

	public static void startActivity(Fragment fragment, String url, boolean showTitleBar, ShareBundle shareBundle) {
		Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("show_title_bar", showTitleBar);

		if (shareBundle != null) {
			intent.putExtra(REQUEST_SHARE_CONTROL, true);
			intent.putExtra(REQUEST_SHARE_CONTENT, shareBundle);
		}
		fragment.startActivity(intent);
	}

	/**
	 * finish() sets RESULT_OK, so the fragment's result only shows that the page was closed.
	 */
	public static void startActivityForResult(Fragment fragment, String url, boolean showTitleBar, int request) {
		Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra("show_title_bar", showTitleBar);
		fragment.startActivityForResult(intent, request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_share:
			LogUtil.i("********************* mShareWithWebData = " + mShareWithWebData);
			// Page data is used once the page has reported shareFlag=1; otherwise the intent
			// bundle or a bundle built from the title is used.
			if (mShareWithWebData)
				shareWithWebData();
			else
				shareWithCoustomData();

			break;
		case R.id.btn_close:
			finish();
			break;
		default:
			break;
		}
	}

	private void shareWithWebData() {
		// Parses the last string from the page again; each missing key becomes an empty string.
		Map<String, String> webShare = StringUtil.string2Map(shareStringSrc, true);

		LogUtil.i("********************* webShare = " + webShare.toString());

		String content = webShare.containsKey("content") ? webShare.get("content") : "";
		String title = webShare.containsKey("title") ? webShare.get("title") : "";
		String description = webShare.containsKey("description") ? webShare.get("description") : "";
		String webUrl = webShare.containsKey("webUrl") ? webShare.get("webUrl") : "";
		String thumbUrl = webShare.containsKey("thumbUrl") ? webShare.get("thumbUrl") : "";

		ShareUtil.openSharePage(this, getIntent().getDataString(), content, title, description, webUrl, thumbUrl);

		if (from(GoodsListFragment.class)) {
			// 如果是从GoodsListFragment进入，就增加统计，且必须是从GoodsListFragment进入
			addAction(MainAction.BannerDetail.SHARE_BUTTON_CLICK, null,
					ShareUtil.getJsonString4Url(getIntent().getDataString(), webUrl));
		}
	}

	public void shareWithCoustomData() {
		// Built once and cached, so later title changes do not alter later shares.
		if (mShareContent == null) {
			mShareContent = new ShareBundle();

			String title = webview.getTitle();
			if (!TextUtils.isEmpty(title)) {
				mShareContent.title = title;
				mShareContent.description = title;
			} else {
				// 如果没有web title 设置默认的分享语
				String description = getString(R.string.share_defualt_description);
				mShareContent.title = description;
				mShareContent.description = description;
			}

			// Shares the start URL, not the page currently shown.
			mShareContent.shareUrl = getIntent().getDataString();
		}

		ShareUtil.openSharePage(this, mShareContent);
	}

	UiHandler uiHandler;

	protected void goBack() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as goBack: history first, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void finish() {
		// Every close path in this activity ends here, so a caller that used
		// startActivityForResult receives RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webview != null) {
			webview.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webview != null) {
			// Pauses the WebView's own processing while the activity is in the background;
			// onResume restarts it.
			webview.onPause();
		}
	}
}
