/*
 * Hosts a WebView inside a fragment. It loads the URL given through setUrl, adds the app's common
 * request parameters to matching http(s) URLs, and writes the signed-in user's cookies before the
 * first load. onCreateView configures the WebView, installs the page, chrome and download
 * callbacks, calls syncCookies and then loads mUrl, so setUrl must run before the view is created.
 * The WebViewClient and mIsFirstLoad together decide routing: a link loads in this WebView only
 * while mIsFirstLoad is still set, later http(s) links open a new WebViewActivity, and other
 * schemes go to an ACTION_VIEW intent. Back presses walk the WebView history before reaching the
 * base fragment.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.burro_driver.db.User;
import com.dradetor.burro_driver.db.UserHelper;
import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.constant.Constants;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.LineProgressBar;

public class WebViewFragment extends BaseFragment {
    private static final String TAG = "WebViewActivity";
    public static final String REQUEST_SHARE_CONTROL = "webView_share_control";
    public static final String REQUEST_SHARE_CONTENT = "webView_share_content";
    /**
     * Made visible when a page starts, fed 0-100 progress by the chrome client, and hidden when
     * the page finishes.
     */
    LineProgressBar lineProgressBar;
    WebView webview;
    TextView titleTV;
    RequestParams commonParams = new RequestParams();
    /**
     * Query string of the common parameters, built once in onCreate; it is appended to URLs, and a
     * contains check against it keeps it from being appended twice.
     */
    private String commonParamsStr;
    private String mUrl;
    /**
     * 首次跳转在当前页面内加载，之后的跳转打开新页面
     */
    private boolean mIsFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed once here rather than per navigation, so every rewrite in the WebViewClient
        // appends and checks the same string.
        commonParamsStr = new RequestParams().getCommonParamsStr(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_webview, null);
        // The shared layout's own top bar is hidden, leaving only the progress bar and the page.
        view.findViewById(R.id.top_bar).setVisibility(View.GONE);
        lineProgressBar = (LineProgressBar) view.findViewById(R.id.progress);
        webview = (WebView) view.findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // The default agent string is kept and the app marker is appended after a space, e.g.
        // '<default agent> Android/carrier-driver/<versionName>'.
        webSettings.setUserAgentString(userAgent + " Android/carrier-driver/" + AppUtil.getAppVersionName());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // H5缓存
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/web_cache";
        // The H5 cache lives under the app's private files directory, in web_cache.
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                lineProgressBar.setVisibility(View.VISIBLE);
                // Only the start of mUrl while mIsFirstLoad is set gets past this check; any other
                // start just shows the progress bar.
                if (!mIsFirstLoad || !TextUtils.equals(url, mUrl)) {
                    return;
                }
                if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                    // Parameters are added only to URLs containing the carrier.example host
                    // string, or to any URL when environment() returns 0.
                    if (url.contains("carrier.example") || FrameworkConfig.environment() == 0) {
                        if (url.contains("?")) {
                            if (!url.contains(commonParamsStr)) {
                                url = url + "&" + commonParamsStr;
                            }
                        } else {
                            url = url + "?" + commonParamsStr;
                        }
                    }
                    // The flag is cleared before reloading, so the onPageStarted that the reload
                    // triggers returns early instead of rewriting again; when the URL needed no
                    // rewrite, the original load simply continues.
                    if (!url.equals(mUrl) && mIsFirstLoad) {
                        mIsFirstLoad = false;
                        view.loadUrl(url);
                    } else if (!url.equals(mUrl)) {
                        WebViewActivity.startActivity(getActivity(), url, true, true);
                    }
                } else {
                    if (url == null) {
                        WebViewActivity.startActivity(getActivity(), url, true, false);
                    } else {
                        try {
                            // Schemes other than http(s) are passed to the system; if no activity
                            // handles them, the exception is caught and only printed.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d(TAG, "url:" + url);
                lineProgressBar.setVisibility(View.GONE);
                // Runs after every finished page; the script relies on the page defining
                // getShareString and an object named app.
                view.loadUrl("javascript:app.onShare(getShareString())");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is consumed by returning true, so the WebView never follows a
                // link by itself: the link is either loaded here explicitly or handed elsewhere.
                if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                    if (url.contains("carrier.example") || FrameworkConfig.environment() == 0) {
                        if (url.contains("?")) {
                            if (!url.contains(commonParamsStr)) {
                                url = url + "&" + commonParamsStr;
                            }
                        } else {
                            url = url + "?" + commonParamsStr;
                        }
                    }
                    // A link loads in place only while mIsFirstLoad is still set, i.e. the initial
                    // URL needed no rewrite; after that, or for a link equal to mUrl, a new
                    // WebViewActivity is opened.
                    if (!url.equals(mUrl) && mIsFirstLoad) {
                        mIsFirstLoad = false;
                        view.loadUrl(url);
                    } else {
                        WebViewActivity.startActivity(getActivity(), url, true, true);
                    }
                } else {
                    if (url == null) {
                        WebViewActivity.startActivity(getActivity(), url, true, false);
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 网页出错无法打开，统一加载ERROR_URL
				if (!Constants.ERROR_URL.equals(failingUrl) ){
					// Skipping ERROR_URL itself stops a failing error page from reloading itself
					// in a loop.
					webview.loadUrl(Constants.ERROR_URL);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                lineProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http(s) downloads are handed to an external viewer; any other scheme is
                // ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    try {
                        WebViewFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Cookies are written before the first loadUrl, so the initial request already carries
        // them.
        syncCookies();

        if (webview != null) {
            webview.loadUrl(mUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // These named interfaces are removed on API 11 and above, where
                // removeJavascriptInterface exists.
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
            }
        }
        return view;
    }

    /**
     * Must be called before onCreateView, which loads mUrl; onPageStarted also compares against
     * this value to detect the first load.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and the press reaches BaseFragment only when that
        // history is empty.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 将登录用户信息写入页面cookie
     */
    private void syncCookies() {
        // The user is looked up by the current account id; when none is found, cookies are still
        // cleared but no new ones are set.
        long driverId = BurroApplication.getInstance().accountHelper.getUserId(mContext);
        User user = UserHelper.getUser(driverId);
        try {
            // createInstance must come before the sync call below, which pushes the cookie changes
            // to storage.
            final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            // All existing cookies are removed first, so values from a previous account do not
            // remain.
            cookieManager.removeAllCookie();
            // Cookies are scoped to the hosting activity's intent data URL, not to mUrl; with no
            // data string, nothing is set.
            if (user != null && !TextUtils.isEmpty(getActivity().getIntent().getDataString())) {
                cookieManager.setCookie(getActivity().getIntent().getDataString(), user.getAuthKey() + "=" + user.getAuthValue());
                cookieManager.setCookie(getActivity().getIntent().getDataString(), "uid=" + user.getDriverUserId());
                cookieManager.setCookie(getActivity().getIntent().getDataString(), "version=" + AppUtil.getAppVersionName());
                cookieManager.setCookie(getActivity().getIntent().getDataString(), "terminal=" + AppUtil.getTerminal());
                // An empty session secret produces the cookie 't=' with an empty value.
                cookieManager.setCookie(getActivity().getIntent().getDataString(), "t=" + (TextUtils.isEmpty(FrameworkApp.getInstance().accountHelper.getSessionSecret(mContext)) ? "" : FrameworkApp.getInstance().accountHelper.getSessionSecret(mContext)));
                cookieManager.setCookie(getActivity().getIntent().getDataString(), "g=" + AppUtil.getGlobalKey());
                cookieManager.setCookie(getActivity().getIntent().getDataString(), "channel=" + AppUtil.getAppChannel());
            }
            cookieSyncManager.sync();
        } catch (Exception e) {
            // Any failure while writing cookies is printed, and the page still loads without them.
            e.printStackTrace();
        }
    }
}
