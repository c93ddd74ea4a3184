/*
 * Builds a JSON response handler whose only action is logging: it logs the URL, then on an OK
 * result the caller's logMsg plus the bean message, otherwise just the bean message.
 */
package com.dradetor.framework.http;

import android.content.Context;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.utils.LogUtil;

public class ResponseHandlerFactory {

	public static JsonHttpResponseHandler getCommonJsonResponseHandler(Context context, boolean showDialog, final String logMsg) {
		return new JsonHttpResponseHandler<BaseResponse>(context, showDialog) {
			@Override
			protected void onSuccess(String url, BaseResponse bean) {
				LogUtil.d("common response = "+url);
				if (isResultOkWithNoToast(bean)) {
					LogUtil.d(logMsg);
					LogUtil.d(bean.message);
				} else if (bean != null) {
					LogUtil.d(bean.message);
				}
			}
		};
	}

}
