package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.DuiBaBean;
import com.dradetor.burro_driver.db.User;
import com.dradetor.burro_driver.db.UserHelper;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.LogUtil;

/**
 * 积分商城（我的 → 积分商城）
 * 先向服务器取兑吧免登录地址（duiba/login），取不到时打开服务器的积分兑换页 mobile/wallet/commodity。
 */
public class CreditActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreditActivity";

    private WebView webView;
    private TextView titleTV;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);

        titleTV = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleTV.setText(R.string.points_mall);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // A non-empty page title replaces the heading. An empty title keeps the previous
                // text.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    titleTV.setText(view.getTitle());
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https pages stay in the WebView. Any other scheme is handed to the
                // system and never loaded here. If opening it fails, including for a null URL, the
                // error is only logged.
                if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                    return false;
                }
                // tel:, sms:, 其他应用的scheme 交给系统处理
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        loadCreditMall();
    }

    /**
     * 取兑吧免登录地址，失败时退回积分兑换页
     */
    private void loadCreditMall() {
        MobileApi.duiba_login(mContext, new JsonHttpResponseHandler<DuiBaBean>(mContext, true) {
            @Override
            protected void onSuccess(String rawJsonData, DuiBaBean bean) {
                super.onSuccess(rawJsonData, bean);
                // Fall back to the exchange page when the call succeeds but returns no usable URL.
                if (isResultOkWithNoToast(bean) && bean.data != null && !TextUtils.isEmpty(bean.data.url)) {
                    loadUrl(bean.data.url);
                } else {
                    loadUrl(getPointsExchangeUrl());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                // A failed login request also ends on the exchange page, so the screen is never
                // left blank.
                loadUrl(getPointsExchangeUrl());
            }
        });
    }

    private void loadUrl(String url) {
        // The response can arrive after the user has left; a finishing activity loads nothing.
        if (isFinishing()) {
            return;
        }
        LogUtil.d(TAG, "url: " + url);
        webView.loadUrl(url);
    }

    /**
     * 服务器的积分兑换页（同 MeFragment.getPointsExchangeUrl）
     */
    private String getPointsExchangeUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(FrameworkConfig.serviceHttpsBaseUrl()).append("mobile/wallet/commodity");
        // For example, user 42 with a stored user gives
        // "...commodity?r=1&uid=42&t=<auth>&g=<key>". Without a stored user the t parameter is
        // left out.
        sb.append("?r=1");

        long userId = BurroApplication.getInstance().accountHelper.getUserId(mContext);
        sb.append("&uid=").append(userId);

        User user = UserHelper.getUser(userId);
        if (user != null) {
            sb.append("&t=").append(user.getAuthValue());
        }

        sb.append("&g=").append(AppUtil.getGlobalKey());
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and leaves the activity only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Stop loading before destroy so no page callback runs against a destroyed WebView.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
