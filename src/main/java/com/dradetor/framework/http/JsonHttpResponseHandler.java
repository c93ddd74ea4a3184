package com.dradetor.framework.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.framework.FrameworkConfig;
import com.dradetor.framework.R;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.ToastView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * 把服务端返回的json解析成 T 后回调 {@link #onSuccess(String, BaseResponse)}。
 * T 由子类（通常是匿名类）的泛型参数决定，未指定时解析为 {@link BaseResponse}。
 */
public class JsonHttpResponseHandler<T extends BaseResponse> extends AbstractResponseHandler {

    public JsonHttpResponseHandler(Context context, boolean showDialog) {
        super(context, showDialog);
    }

    public JsonHttpResponseHandler(Context context) {
        super(context);
    }

    /**
     * 解析json成功时回调
     *
     * @param rawJson 服务端返回的原始json
     * @param bean    解析后的对象
     */
    protected void onSuccess(String rawJson, T bean) {
    }

    @Override
    protected void onSuccess(int statusCode, byte[] response) {
        String json = getResponseString(response, DEFAULT_CHARSET);
        if (json == null) {
            onFailure("parse error");
            return;
        }
        T bean;
        try {
            bean = GsonHelper.getGson().fromJson(json, getBeanType());
        } catch (Exception e) {
            LogUtil.e(TAG, "parse json error: " + e.getMessage() + "\n" + json);
            onFailure("parse error");
            return;
        }
        onSuccess(json, bean);
    }

    /**
     * 按指定编码把返回数据转成字符串，并去掉UTF-8的BOM
     */
    public static String getResponseString(byte[] content, String charset) {
        if (content == null) {
            return null;
        }
        try {
            String result = new String(content, charset);
            if (result.startsWith(UTF8_BOM)) {
                result = result.substring(1);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("JsonHttpResponseHandler", "Encoding response into string failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * code为0时返回true；否则提示服务端返回的错误信息（没有信息时按支付错误码提示）
     */
    protected boolean isResultOK(T bean) {
        if (isResultOkWithNoToast(bean)) {
            return true;
        }
        if (mContext != null) {
            if (bean == null) {
                LogUtil.e(TAG, "empty response bean");
                if (FrameworkConfig.isDebugMode()) {
                    ToastView.makeText(mContext, R.string.parse_error, Toast.LENGTH_SHORT).show();
                }
            } else if (!TextUtils.isEmpty(bean.message)) {
                ToastView.makeText(mContext, bean.message, Toast.LENGTH_SHORT).show();
            } else {
                CommonResultToastError.ToastError(mContext, bean.code);
            }
        }
        return false;
    }

    /**
     * code为0时返回true，不做任何提示
     */
    protected boolean isResultOkWithNoToast(T bean) {
        return bean != null && bean.code == 0;
    }

    /**
     * 沿继承链找到 JsonHttpResponseHandler 的实际类型参数
     */
    private Type getBeanType() {
        Map<TypeVariable<?>, Type> resolved = new HashMap<TypeVariable<?>, Type>();
        Class<?> clazz = getClass();
        while (clazz != null && clazz != JsonHttpResponseHandler.class) {
            Type superType = clazz.getGenericSuperclass();
            Class<?> rawSuper;
            if (superType instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) superType;
                rawSuper = (Class<?>) pt.getRawType();
                TypeVariable<?>[] vars = rawSuper.getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && resolved.containsKey(arg)) {
                        arg = resolved.get(arg);
                    }
                    resolved.put(vars[i], arg);
                }
            } else if (superType instanceof Class) {
                rawSuper = (Class<?>) superType;
            } else {
                rawSuper = null;
            }
            clazz = rawSuper;
        }
        Type type = resolved.get(JsonHttpResponseHandler.class.getTypeParameters()[0]);
        if (type == null || type instanceof TypeVariable) {
            return BaseResponse.class;
        }
        return type;
    }
}
