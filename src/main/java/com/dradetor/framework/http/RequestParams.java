package com.dradetor.framework.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.DeviceUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.framework.utils.Tool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Collects request parameters in four maps (strings, streams, files, objects) and builds the
 * signed multipart body or query string. A key may sit in several maps at once; remove clears it
 * from all of them.
 */
public class RequestParams implements Serializable {
    protected static final String LOG_TAG = "RequestParams";

    private static final String TAG = "RequestParams";

    /**
     * 上传文件使用的类型
     */
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    protected boolean useJsonStreamer;
    protected boolean useMultipartEntity;

    /**
     * Form mode is the default; putting a file or a stream switches the flags to multipart.
     */
    protected boolean useFormEntity = true;

    protected final ConcurrentHashMap<String, String> urlParams;

    protected final ConcurrentHashMap<String, InputStream> streamParams;

    protected final ConcurrentHashMap<String, File> fileParams;

    protected final ConcurrentHashMap<String, Object> urlParamsWithObjects;


    public RequestParams() {
        this.urlParams = new ConcurrentHashMap<String, String>();
        this.streamParams = new ConcurrentHashMap<String, InputStream>();
        this.urlParamsWithObjects = new ConcurrentHashMap<String, Object>();
        this.fileParams = new ConcurrentHashMap<String, File>();
    }

    /**
     * Constructs a new RequestParams instance containing the key/value string
     * params from the specified map.
     *
     * @param source the source key/value string map to add.
     */
    public RequestParams(Map<String, String> source) {
        this();
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Puts a new key/value string param pair into the request.
     *
     * @param key   the key name for the new param.
     * @param value the value string for the new param.
     */
    public void put(String key, String value) {
        // A null key or value is dropped silently, so a parameter with a null value is not sent at
        // all.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * nullEnable 为 true 时，数值为空则设置为“”，而不是不传参。
     *
     * @param key
     * @param value
     * @param nullEnable
     */
    public void put(String key, String value, boolean nullEnable) {
        // With nullEnable, a null value is sent as an empty string, so the key is still sent and
        // still takes part in the signature.
        if (key != null) {
            if (value != null) {
                urlParams.put(key, value);
            } else if (nullEnable) {
                urlParams.put(key, "");
            }
        }
    }

    /**
     * Puts a new key/value param pair into the request.
     *
     * @param key   the key name for the new param.
     * @param value the value for the new param.
     */
    public void put(String key, float value) {
        if (key != null) {
            urlParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key, double value) {
        if (key != null) {
            urlParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key, int value) {
        if (key != null) {
            urlParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key, long value) {
        if (key != null) {
            urlParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        // This check runs before the key check, so a missing file throws even when the key is
        // null. The flags switch only when the file exists.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException();
        }
        if (key != null) {
            fileParams.put(key, file);
        }
        useMultipartEntity = true;
        useFormEntity = false;
    }

    /**
     * Puts a new key/value stream param pair into the request.
     *
     * @param key    the key name for the new param.
     * @param stream the input stream for the new param.
     */
    public void put(String key, InputStream stream) {
        if (key != null && stream != null) {
            streamParams.put(key, stream);
        }
        // The mode switches to multipart even when the key or stream is null and nothing was
        // stored.
        useMultipartEntity = true;
        useFormEntity = false;
    }


    /**
     * Puts a new key/value param pair into the request.
     *
     * @param key   the key name for the new param.
     * @param value the value object for the new param.
     */
    public void put(String key, Object value) {
        // These values are kept apart from urlParams, so they are not in the sign or in
        // getCommonParamsStr output.
        if (key != null && value != null) {
            urlParamsWithObjects.put(key, value);
        }
    }

    /**
     * Adds a string value to the specified param key/value pair.
     *
     * @param key   the key name for the parm, either existing or new.
     * @param value the value string for the new param.
     */
    public void add(String key, String value) {
        if (key != null && value != null) {
            // The first add for a key creates a HashSet, so repeated values collapse and order is
            // not kept. A value put under the key that is neither a List nor a Set makes add do
            // nothing.
            Object params = urlParamsWithObjects.get(key);
            if (params == null) {
                params = new HashSet<String>();
                // params is typed Object, so this call resolves to put(String, Object).
                put(key, params);
            }
            if (params instanceof List) {
                ((List<Object>) params).add(value);
            } else if (params instanceof Set) {
                ((Set<Object>) params).add(value);
            }
        }
    }

    /**
     * Removes a parameter from the request.
     *
     * @param key the key name for the parameter to remove.
     */
    public void remove(String key) {
        // ConcurrentHashMap rejects null keys, so remove(null) and has(null) throw
        // NullPointerException.
        urlParams.remove(key);
        streamParams.remove(key);
        fileParams.remove(key);
        urlParamsWithObjects.remove(key);
    }

    /**
     * Check if a parameter is defined.
     *
     * @param key the key name for the parameter to check existence.
     * @return Boolean
     */
    public boolean has(String key) {
        return
                urlParams.get(key) != null ||
                        streamParams.get(key) != null ||
                        fileParams.get(key) != null ||
                        urlParamsWithObjects.get(key) != null;
    }

    public void setUseJsonStreamer(boolean streamer) {
        this.useJsonStreamer = streamer;
    }

    public void setUseFormEntity(boolean formFlag) {
        this.useFormEntity = formFlag;
        this.useMultipartEntity = !formFlag;
        // This overwrites any stream already stored under "temp".
        if (useMultipartEntity) {
            // 放入占位流参数
            put("temp", new ByteArrayInputStream(new byte[1]));
        }
    }

    public void setUseMultipartEntity(boolean multipartFlag) {
        this.useMultipartEntity = multipartFlag;
        this.useFormEntity = !multipartFlag;
        if (useMultipartEntity) {
            // 放入占位流参数
            put("temp", new ByteArrayInputStream(new byte[1]));
        }
    }

    public List<String> getParamKeyList() {
        List<String> keys = new ArrayList<String>();
        keys.addAll(urlParams.keySet());
        keys.addAll(streamParams.keySet());
        keys.addAll(fileParams.keySet());
        keys.addAll(urlParamsWithObjects.keySet());
        return keys;
    }

    private void addCommonParams(Context context) {
        // Common params go into urlParams like caller params, so they replace caller values with
        // the same key. A null result from a helper means that key is not sent.
        put("terminal", AppUtil.getTerminal());
        put("uid", FrameworkApp.getInstance().accountHelper.getUserId(context));
        put("g", AppUtil.getGlobalKey());
        // t and phone are always present, as empty strings when unset. The other common keys
        // disappear when their value is null.
        put("t", TextUtils.isEmpty(FrameworkApp.getInstance().accountHelper.getSessionSecret(context)) ? "" : FrameworkApp.getInstance().accountHelper.getSessionSecret(context));
        put("imei", DeviceUtil.getIMEI(context));
        put("imsi", DeviceUtil.getIMSI(context));
        put("phone", TextUtils.isEmpty(FrameworkApp.getInstance().accountHelper.getUserPhone(context)) ? "" : FrameworkApp.getInstance().accountHelper.getUserPhone(context));
        put("device", DeviceUtil.getDevice());
        put("osVersion", DeviceUtil.getOsVersion());
        put("version", AppUtil.getAppVersionName());
        put("channel", AppUtil.getAppChannel());
        // cid is an MD5 of the current time plus a 10-character random string, so it differs on
        // every call.
        put("cid", Md5Util.getMD5String(System.currentTimeMillis() + Tool.getRandomStr(10)));
        //排序
        List<String> keys = new ArrayList<String>();
        keys.addAll(urlParams.keySet());
        Collections.sort(keys);
        StringBuilder str = new StringBuilder();
        for (int i = 0, len = keys.size(); i < len; i++) {
            if (urlParams.get(keys.get(i)) != null)
                str.append(urlParams.get(keys.get(i)));
        }
        put("sign", Md5Util.getMD5String(str.toString()));
    }

    // 日志中隐藏会话密钥
    private Map<String, String> paramsForLog() {
        // This is a copy, so masking the session secret does not change the value that is sent.
        ConcurrentHashMap<String, String> logged = new ConcurrentHashMap<String, String>(urlParams);
        if (logged.containsKey("t")) {
            logged.put("t", "***");
        }
        return logged;
    }

    public RequestBody buildRequestBody(Context context) {
        this.addCommonParams(context);

        // This always builds multipart/form-data; useFormEntity and useMultipartEntity are not
        // read here.
        MultipartBody.Builder mb = new MultipartBody.Builder();
        mb.setType(MultipartBody.FORM);

        for (Iterator<String> ite = urlParams.keySet().iterator(); ite.hasNext(); ) {
            String key = ite.next();
            mb.addFormDataPart(key, urlParams.get(key));

        }


        if (fileParams.size() > 0) {
            for (Iterator<String> ite = fileParams.keySet().iterator(); ite.hasNext(); ) {
                String key = ite.next();
                // Each file uses its key as both the field name and the filename, and is typed
                // text/x-markdown whatever its content.
                mb.addFormDataPart(key, key, RequestBody.create(MEDIA_TYPE_MARKDOWN, fileParams.get(key)));
            }
        }
        LogUtil.d(TAG, "buildRequestBody, request url params=" + paramsForLog().toString());

        if (streamParams.size() > 0) {
        }

        if (urlParamsWithObjects.size() > 0) {
        }
        return mb.build();
    }

    /**
     * Returns key=value pairs joined by '&', encoded with Uri.encode. addCommonParams always adds
     * sign, so urlParams is never empty here and the '&' before file entries always follows a
     * pair.
     */
    public String getCommonParamsStr(Context context) {
        this.addCommonParams(context);

        StringBuffer sb = new StringBuffer();
        for (Iterator<String> ite = urlParams.keySet().iterator(); ite.hasNext(); ) {
            String key = ite.next();
            sb.append(Uri.encode(key));
            sb.append("=");
            sb.append(Uri.encode(urlParams.get(key)));
            if (ite.hasNext()) {
                sb.append("&");
            }

        }
        if (fileParams.size() > 0) {
            sb.append("&");
            for (Iterator<String> ite = fileParams.keySet().iterator(); ite.hasNext(); ) {
                String key = ite.next();
                // File entries are not encoded; the value is File.toString(), which is the path.
                sb.append(key);
                sb.append("=");
                sb.append(fileParams.get(key));
                if (ite.hasNext()) {
                    sb.append("&");
                }

            }

        }
        LogUtil.d(TAG, "buildPostData, request url params=" + paramsForLog().toString());
        return sb.toString();

    }
}
