/*
 * Static HTTP helper that sends POST and GET requests through one shared OkHttpClient and delivers
 * the results to an AbstractResponseHandler or a plain Callback. Class loading builds the client
 * and the Device-Info JSON, setAuthHeader later supplies UID and auth values, and addCommonHeaders
 * stamps them onto each POST. Async methods call onStart, check connectivity and enqueue with the
 * handler as the Callback, while sync variants execute on the calling thread and feed the Response
 * into onResponse. Each request is tagged with the context's class name so that cancelRequest can
 * find it, and initSSL can swap in a client built from a bundled keystore.
 */
package com.dradetor.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.bean.TokenKeyBean;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.AsyncTaskHandler;
import com.dradetor.framework.utils.DeviceUtil;
import com.dradetor.framework.utils.FileUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.NetworkUtil;
import com.dradetor.framework.utils.PrefHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <u>与服务端进行http交互的帮助类。</u>
 * 
 */
public class BurroHttp {

    private static final String TAG = "BurroHttp";

    private static final String CONTENT_TYPE_PB = "application/x-protobuf";

    private static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";

	// 30秒的超时设定
	private static final int TIME_OUT = 30 * 1000;

	/**
	 * Replaced by the static block below and again by initSSL; each request method reads this
	 * field at call time, so a swap affects only later calls.
	 */
	private static OkHttpClient client = new OkHttpClient();

    public static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    public static OkHttpClient getClient() {
        return client;
    }
    
	static {

		// Connect timeout is 10 seconds, and read and write timeouts are 30 seconds each.
		client = new OkHttpClient().newBuilder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.followRedirects(true)
			.build();

        // Runs once at class load, so device info is captured the first time BurroHttp is used;
        // call addDeviceInfoHeader again to refresh it.
        addDeviceInfoHeader();

	}

    /**
     * These fields have no initializers, so the values the static block above already wrote
     * survive when their declarations are reached; adding an initializer here would reset
     * deviceInfoStr.
     */
    private static String deviceInfoStr;
    private static String authKey;
    private static String authValue;
    private static long uid;

    /**
     * Collects channel, version, device and telephony identifiers, screen size and global key into
     * one JSON string in deviceInfoStr. Width and height fall back to 720 and 1080 when they are
     * not stored in preferences. A null value leaves its key out of the JSON.
     */
    public static void addDeviceInfoHeader() {
        String channel = AppUtil.getAppChannel();
        String clientVersion = AppUtil.getAppVersionName();
        String device = DeviceUtil.getDevice();
        String imei = DeviceUtil.getIMEI(FrameworkApp.getAppContext());
        String imsi = DeviceUtil.getIMSI(FrameworkApp.getAppContext());
        String phone = DeviceUtil.getPhoneNumber(FrameworkApp.getAppContext());
        String osVersion = DeviceUtil.getOsVersion();
        int width = PrefHelper.getInstance(FrameworkApp.getAppContext()).getInt(
                "width", 720);
        int height = PrefHelper.getInstance(FrameworkApp.getAppContext()).getInt(
                "height", 1080);
        String macAddress = DeviceUtil.getMacAddress(FrameworkApp.getAppContext());
        String globalKey = AppUtil.getGlobalKey();

        JSONObject jo = new JSONObject();
        try {
            LogUtil.d(TAG, "common http header === \n"
                    + "-> channel:" + channel + "\n"
                    + "-> clientVersion:" + clientVersion + "\n"
                    + "-> device:" + device + "\n"
                    + "-> imei:" + imei + "\n"
                    + "-> imsi:" + imsi + "\n"
                    + "-> osVersion:" + osVersion + "\n"
                    + "-> phone:" + phone + "\n"
                    + "-> width:" + width + "\n"
                    + "-> height:" + height + "\n"
                    + "-> macAddress:" + macAddress + "\n"
                    + "-> globalKey:" + globalKey);
            jo.put("Channel", channel);
            jo.put("ClientVersion", clientVersion);
            jo.put("Device.name", device);
            jo.put("Imei", imei);
            jo.put("Imsi", imsi);
            jo.put("OsVersion", osVersion);
            jo.put("Phone", phone);
            jo.put("Width", width);
            jo.put("Height", height);
            jo.put("Mac", macAddress);
            jo.put("G", globalKey);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        deviceInfoStr = jo.toString();

        LogUtil.d(TAG, "common http header === device info json-string:" + deviceInfoStr);
    }

    /**
     * A null key or value is ignored, and the previous credentials and uid stay in place.
     */
    public static void setAuthHeader(String key, String value, long userId) {
        if (key == null || value == null) return;
        authKey = key;
        authValue = value;
        uid = userId;
        LogUtil.d(TAG, "authKey:" + authKey);
    }

    /**
     * UID is added only when positive, and the auth header only when both parts are set;
     * Device-Info is always added. Because addHeader appends, calling this twice on one builder
     * duplicates the headers.
     */
    public static Request.Builder addCommonHeaders(Request.Builder builder) {
        if (uid > 0) builder.addHeader("UID", String.valueOf(uid));
        if (authKey != null && authValue != null) {
            builder.addHeader(authKey, authValue);
        }
        builder.addHeader("Device-Info", deviceInfoStr);
        return builder;
    }

    /**
     * 初始化证书
     * 
     */
    protected static void initSSL() {
        // One keystore from the raw resource supplies both the client key and the trusted
        // certificates, using the same password for loading and for key recovery. On any caught
        // exception the error is logged and the client is left as it was, and the stream is closed
        // in finally, even after the early return.
        LogUtil.d(TAG, "-->init SSL-->");
        InputStream is = null;
        try {
            KeyStore ks =
                    KeyStore.getInstance(KeyStore.getDefaultType());

            // 获取上下文
            Context context = FrameworkApp.getAppContext();
            if (context == null) return;

            is = context.getResources().openRawResource(R.raw.dradetor_p);

            ks.load(is, "<keystore-password>".toCharArray());
            
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance
                    (KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(ks, "<keystore-password>".toCharArray());

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(ks);

            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory
                    .getTrustManagers(), new SecureRandom());
            SSLSocketFactory ssf =
                    sslContext.getSocketFactory();
            
            // Built from the current client, so it keeps the timeouts set at class load.
            client = client.newBuilder().sslSocketFactory(ssf).followRedirects(true).build();
        } catch (KeyStoreException e) {
            LogUtil.e(TAG, "readKeyStore-->" + e.getMessage());
        } catch (IOException e) {
            LogUtil.e(TAG, "readKeyStore-->" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "readKeyStore-->" + e.getMessage());
        } catch (CertificateException e) {
            LogUtil.e(TAG, "readKeyStore-->" + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            LogUtil.e(TAG, "readKeyStore-->" + e.getMessage());
        } catch (KeyManagementException e) {
            LogUtil.e(TAG, "readKeyStore-->" + e.getMessage());
        } finally {
            FileUtil.closeQuietly(is);
        }
    }


    /**
     * onStart runs before the connectivity check so the failure path can hide the indicator it
     * just showed. With no network, the "no network" IOException goes through onFailure(Call,
     * IOException), which posts to the main thread.
     */
    public static void post(Context context,
                            String url, byte[] datas, final AbstractResponseHandler responseHandler) {
        LogUtil.d(TAG, "request url: " + url);
        responseHandler.onStart();

        if (context != null && !NetworkUtil.isNetworkConnected(context)) {
            responseHandler.onFailure(null, new IOException("no network"));
            return;
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The tag is the context's class name, shared by every instance of that class, and
        // cancelRequest matches on it. A null context gives no tag and also skips the connectivity
        // check.
        builder.tag(context != null ? context.getClass().getName() : null);

        // Bytes are sent as protobuf; with no bytes a short text body is sent so the request is
        // still a POST.
        if (datas != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse(CONTENT_TYPE_PB), datas);
            builder.post(requestBody);
        } else {
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, "no post data");
            builder.post(requestBody);
        }
        addCommonHeaders(builder);
        
        Request request = builder.build();
		client.newCall(request).enqueue(responseHandler);

    }


    /**
     * Follows the same order as post, but the body comes from RequestParams.buildRequestBody, and
     * a null params is first replaced by an empty RequestParams.
     */
    public static void postWithParams(Context context, String url, RequestParams params,
                                      final AbstractResponseHandler responseHandler) {
        LogUtil.d(TAG, "request url: " + url);

        responseHandler.onStart();
        if (context != null && !NetworkUtil.isNetworkConnected(context)) {
            responseHandler.onFailure(null, new IOException("no network"));
            return;
        }

        if (null == params) {
            params = new RequestParams();
        }
        RequestBody requestBody = params.buildRequestBody(context);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody)
                .tag(context != null ? context.getClass().getName() : null);

        addCommonHeaders(builder);

        Request request = builder.build();
        client.newCall(request).enqueue(responseHandler);

    }

    /**
     * 获取token后再向服务器发起请求
     *
     * @param context
     * @param url
     * @param params
     * @param responseHandler
     */
    public static void postWithParamsAndToken(final Context context, final String url, final
    RequestParams params, final AbstractResponseHandler responseHandler) {

        // The outer handler's onStart runs here and again inside the second postWithParams, which
        // resets its start time. The token request uses its own handler without a dialog.
        responseHandler.onStart();
        if (context != null && !NetworkUtil.isNetworkConnected(context)) {
            LogUtil.i(TAG, "------------net error----------------");
            responseHandler.onFailure(null, new IOException("no network"));
            return;
        }

        // Two requests run in sequence: first a token from pay/common/get_token, then the real
        // post to url with that token added.
        BurroHttp.postWithParams(context, CommonUrls.getAbsHttpUrlForPay("pay/common/get_token"),
                null, new JsonHttpResponseHandler<TokenKeyBean>(context, false) {

                    @Override
                    protected void onSuccess(final String httpUrl, TokenKeyBean tokenKeyBean) {
                        super.onSuccess(httpUrl, tokenKeyBean);

                        if (null != tokenKeyBean && null != tokenKeyBean.data) {
                            String token = tokenKeyBean.data.token;
                            LogUtil.i(TAG, "token = " + token);
                            if (TextUtils.isEmpty(token)) {
                                // Missing data or an empty token is reported as "token empty"
                                // through the outer handler's onFailure(Call, IOException), which
                                // also posts onFinish.
                                responseHandler.onFailure(null, new IOException("token empty"));
                            } else {
                                RequestParams requestParams = params;
                                if (null == requestParams) {
                                    requestParams = new RequestParams();
                                }

                                // When params was passed in, the token goes into the caller's own
                                // object, so reusing that object keeps the token key.
                                requestParams.put("token", token);
                                LogUtil.i(TAG, "postWithParams(),  params==" + requestParams.toString());
                                BurroHttp.postWithParams(context, url, requestParams, responseHandler);
                            }
                        } else {
                            responseHandler.onFailure(null, new IOException("token empty"));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        LogUtil.i(TAG, "Get Token error " + error);
                        // A failed token request is reported straight to the outer handler with a
                        // fixed message, which shows network_fail in the base onFailure, and then
                        // its onFinish is called.
                        responseHandler.onFailure("request failed, get token error");
                        responseHandler.onFinish();
                    }
                });
    }

    public static void postSync(Context context,
                                String url, byte[] datas, final AbstractResponseHandler responseHandler) {

        LogUtil.d(TAG, "request url: " + url);
        // Blocks the calling thread on execute, so it must not run on Android's main thread. The
        // response reaches onResponse with a null Call, and the callbacks still arrive through the
        // main-looper Handler. An IOException from execute or from reading the body in onResponse
        // goes to onFailure(Call, IOException).
        responseHandler.onStart();

        if (context != null && !NetworkUtil.isNetworkConnected(context)) {
            LogUtil.e(TAG, "no network");
            responseHandler.onFailure(null, new IOException("no network"));
            return;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.tag(context != null ? context.getClass().getName() : null);
        if (datas != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse(CONTENT_TYPE_PB), datas);
            builder.post(requestBody);
        } else {
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, "no post data");
            builder.post(requestBody);
        }
        addCommonHeaders(builder);

        Request request = builder.build();
        try {
            okhttp3.Response response = client.newCall(request).execute();
            if (responseHandler != null) {
                responseHandler.onResponse(null, response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            responseHandler.onFailure(null, e);
        }
    }

    public static void postWithParamsSync(Context context,
                                          String url,
                                          RequestParams params,
                                          final AbstractResponseHandler responseHandler) {
        LogUtil.d(TAG, "request url: " + url);
        // Synchronous form of postWithParams; unlike postSync, it passes the real Call to
        // onResponse.
        responseHandler.onStart();

        if (context != null && !NetworkUtil.isNetworkConnected(context)) {
            LogUtil.e(TAG, "no network");
            responseHandler.onFailure(null, new IOException("no network"));
            return;
        }

        if (null == params) {
            params = new RequestParams();
        }

        LogUtil.i(TAG, "postWithParamsSync(),  params==" + params.toString());
        RequestBody requestBody = params.buildRequestBody(context);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody)
                .tag(context != null ? context.getClass().getName() : null);

        addCommonHeaders(builder);

        Request request = builder.build();
        try {
            Call call = client.newCall(request);
            okhttp3.Response response = call.execute();
            if (responseHandler != null) {
                responseHandler.onResponse(call, response);
            }

        } catch (IOException e) {
            e.printStackTrace();
            responseHandler.onFailure(null, e);
        }
    }

	public static void get(Context context, String url,
			final Callback responseHandler) {
        // A plain GET with no onStart and no common headers; the caller's Callback gets OkHttp's
        // calls directly, and a missing network invokes its onFailure on the current thread.
        LogUtil.d(TAG, "request url: " + url);

        if (context != null && !NetworkUtil.isNetworkConnected(context)) {
            responseHandler.onFailure(null, new IOException("no network"));
            return;
        }

        Request.Builder builder = new Request.Builder()
                .url(url)
                .get()
                .tag(context != null ? context.getClass().getName() : null);

        Request request = builder.build();
		client.newCall(request).enqueue(responseHandler);
	}

	/**
	 * 取消请求
	 * 
	 */
	public static void cancelRequest(Context context) {
        // Cancels every queued and running call whose tag equals the context's class name, so
        // requests from all instances of that class are cancelled. The scan runs through
        // AsyncTaskHandler. In the base handler, cancellation messages "Canceled" and "Socket
        // closed" reach the user only in debug mode.
        if (context != null) {
            final Object tag = context.getClass().getName();
            try{
                AsyncTaskHandler.getInstance().handleTask(new Runnable() {
                    @Override
                    public void run() {
                        for (Call call : client.dispatcher().queuedCalls()) {
                            if (tag.equals(call.request().tag())) call.cancel();
                        }
                        for (Call call : client.dispatcher().runningCalls()) {
                            if (tag.equals(call.request().tag())) call.cancel();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
}
