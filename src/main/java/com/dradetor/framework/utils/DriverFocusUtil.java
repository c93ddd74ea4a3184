/*
 * Forwards a follow notification for followedId to CommonRequest.notifyServerFocus, passing the
 * caller's response handler through unchanged.
 */
package com.dradetor.framework.utils;

import android.content.Context;

import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;

public class DriverFocusUtil {
	public static void notifyServerFocus(final Context context, final String followedId,
			final JsonHttpResponseHandler responseHandler) {
		CommonRequest.notifyServerFocus(context, followedId, responseHandler);
	}
}
