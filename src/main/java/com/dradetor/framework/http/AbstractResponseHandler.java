/*
 * Base OkHttp callback that shows a loading dialog or view while a request runs, then turns the
 * HTTP response into main-thread callbacks. onStart records the start time and shows the
 * indicator. onResponse runs off the main thread, un-gzips and decrypts the body, then posts
 * onSuccess or onFailure followed by onFinish to a Handler on the context's main looper.
 * onFailure(Call, IOException) likewise posts onFailure(String) and then onFinish. Subclasses
 * override onSuccess, onFailure(String) and onFinish, while static counters time the responses of
 * all handlers together.
 */
package com.dradetor.framework.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.R;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Tool;
import com.dradetor.framework.view.ToastView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class AbstractResponseHandler implements Callback {
    /**
     * Holds the runtime subclass's simple name, so logs name the concrete handler rather than this
     * base class.
     */
    protected final String TAG = this.getClass().getSimpleName();

    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String UTF8_BOM = "\uFEFF";

    /**
     * Shared by all instances: the summed milliseconds from onStart to onResponse and the number
     * of such responses, used only for the average logged in onResponse.
     */
    private static Long totalTime = (long) 0;
    private static long requestTimes = 0;
    /**
     * Set in onStart; if onStart was never called it stays 0, and the measured time becomes the
     * whole current clock value.
     */
    private long start = 0;

    protected Context mContext;
    protected View loadingView;
    protected ProgressDialog loadingDialog;
    protected Handler mHandler;
    /**
     * Filled from the response in onResponse and read through getRequestURI.
     */
    protected URI requestURI;

    /**
     * The Handler is created only when a context is given; onResponse and onFailure(Call,
     * IOException) post to it, so both need a non-null context.
     */
    public AbstractResponseHandler(Context context, View loadingView) {
        this.mContext = context;
        this.loadingView = loadingView;
        if (context != null) {
            mHandler = new Handler(context.getMainLooper());
        }
    }

    /**
     * With showDialog and a context, builds a ProgressDialog showing the hold_on string; no
     * loading view is set by this constructor.
     */
    public AbstractResponseHandler(Context context, boolean showDialog) {
        this.mContext = context;
        if (showDialog && mContext != null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog
                    .setMessage(context.getResources().getString(R.string.hold_on));
        }
        if (context != null) {
            mHandler = new Handler(context.getMainLooper());
        }
    }

    /**
     * Neither dialog nor view, so the callbacks only record timing and show toasts.
     */
    public AbstractResponseHandler(Context context) {
        this(context, false);
    }

    /**
     * Fired when the request is started, override to handle in your own code
     */
    public void onStart() {
        // A dialog takes precedence over the view; exceptions while showing are printed and
        // ignored.
        try {
            start = System.currentTimeMillis();
            if (loadingDialog != null && mContext != null) {
                loadingDialog.show();
            } else if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fired when a request returns successfully, override to handle in your own code
     */
    protected void onSuccess(int statusCode, byte[] response) {
    }

    /**
     * Checks the byte array if it contains the gzip header bytes
     *
     * @param bytes byte array to be checked
     * @return true if the gzip header bytes are in place
     */
    public static boolean isBytesGZIPCompressed(byte[] bytes) {
        if (null == bytes || bytes.length < 2) {
            return false;
        } else {
            // Builds a 16-bit little-endian value with byte 0 low and byte 1 high, and compares it
            // with GZIPInputStream.GZIP_MAGIC, which is defined in that same order.
            return (GZIPInputStream.GZIP_MAGIC == ((bytes[0] & 0xFF) | ((bytes[1] << 8) & 0xFF00)));
        }
    }

    /**
     * Inflates the whole array into memory in 1024-byte chunks; any failure, such as a truncated
     * stream, is printed and null is returned.
     */
    public static byte[] unGZip(byte[] data) {
        byte[] b = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int num = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            b = baos.toByteArray();
            baos.flush();
            baos.close();
            gzip.close();
            bis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }

    /**
     * Runs on an OkHttp thread, or on the caller's thread for the sync posts in BurroHttp. Each
     * outcome posts its callback first and onFinish second to the same main-looper Handler, so
     * onFinish runs after onSuccess or onFailure.
     */
    @Override
    public void onResponse(Call call, final okhttp3.Response response) throws IOException {
        // Example: responses after 200 ms and 400 ms give totalTime 600, requestTimes 2 and a
        // logged average of 300.0.
        synchronized (totalTime) {
            totalTime += System.currentTimeMillis() - start;
            requestTimes += 1;
            LogUtil.e("request time test " + totalTime, "test times" + requestTimes
                    + " startTime" + start + " currentTime:" + System.currentTimeMillis()
                    + " , avrgTime =" + totalTime / (double) requestTimes);
        }
        try {
            // Recorded before the status check, so getRequestURI works in both success and failure
            // callbacks.
            this.requestURI = response.request().url().uri();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null && response.isSuccessful() && response.body() != null) {
            LogUtil.d(TAG, "--------- response stauts = " + response.code());
            byte[] binaryData = response.body().bytes();
            // Decompressed only when the body starts with the gzip header; if unGZip fails, null
            // is what gets passed to Tool.decrypt.
            if (isBytesGZIPCompressed(binaryData)) {
                binaryData = unGZip(binaryData);
            }
            // Tool.decrypt's result is what onSuccess receives; a null or empty result becomes
            // onFailure("parse error") below.
            binaryData = Tool.decrypt(binaryData);
            final byte[] finalBinaryData = binaryData;
            // The body is read on this thread, and only the callbacks move to the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalBinaryData != null && finalBinaryData.length > 0) {
                        onSuccess(response.code(), finalBinaryData);
                    } else {
                        try {
                            LogUtil.e(TAG, "decrypt error (°_°)\npath: "
                                    + response.request().url().uri().getPath() + "\nresponse: " + response.message());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onFailure("parse error");
                    }
                }
            });
        } else {
            // Non-2xx codes and missing bodies are reported with the same "parse error" message as
            // decrypt failures.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.e(TAG, "response error (°_°)\npath: "
                                + response.request().url().uri().getPath() + "\nresponse: " + response.message());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onFailure("parse error");
                }
            });
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    /**
     * Receives network errors, cancellations and the "no network" case from BurroHttp; the
     * exception message becomes the onFailure(String) argument.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                e.printStackTrace();
                onFailure(e.getMessage());
                onFinish();
            }
        });
    }

    /**
     * Fired when a request fails, override to handle in your own code
     */
    public void onFailure(String error) {
        // Without a context, nothing is hidden and no toast is shown.
        if (mContext != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            } else if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // Traced choice: "parse error" in debug mode shows parse_error; "Canceled" or "Socket
            // closed" shows the raw text only in debug mode; anything else, including null and
            // "parse error" outside debug mode, shows network_fail.
            if ("parse error".equals(error) && FrameworkConfig.isDebugMode()) {
                ToastView.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT)
                        .show();
            } else if ("Canceled".equals(error) || "Socket closed".equals(error)) {
                // 取消请求时产生的错误，不给用户提示
                if (FrameworkConfig.isDebugMode()) ToastView.makeText(mContext, "" + error, Toast.LENGTH_LONG).show();
            } else {
                ToastView.makeText(mContext, R.string.network_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fired when the request is completed, override to handle in your own code
     */
    public void onFinish() {
        // After a failure this runs after onFailure(String) has already hidden the indicator, so
        // the dismiss or GONE is repeated.
        try {
            if (loadingDialog != null && mContext != null) {
                loadingDialog.dismiss();
            } else if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Until onResponse has set requestURI, a fixed URI built from a constant string is returned.
     */
    protected URI getRequestURI() {
        if (null == this.requestURI) {
            try {
                return new URI("http://www.host.example/unknow");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return this.requestURI;
    }

}
