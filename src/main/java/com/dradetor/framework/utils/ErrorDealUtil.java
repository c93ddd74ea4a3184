/*
 * Maps response codes to error actions in a lazily created shared instance. Callers register a
 * listener per code, and dealError then runs the matching listener unless the code equals the
 * configured OK code. Two factory methods build listeners that start an activity or show a
 * one-button dialog.
 */
package com.dradetor.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradetor.framework.view.CommonDialog;

import java.util.HashMap;

public class ErrorDealUtil {

	private static ErrorDealUtil instance;

	/**
	 * Defaults to 0 until setOK_CODE is called, so code 0 counts as success by default.
	 */
	private int OK_CODE;

	private HashMap<Integer, ErrorListener> erroHash;

	public static ErrorDealUtil getInstance() {
		if (instance == null) {
			instance = new ErrorDealUtil();
		}
		return instance;
	}

	public void setOK_CODE(int value) {
		OK_CODE = value;
	}

	public int getOK_CODE() {
		return OK_CODE;
	}

	public int getError_CODE() {
		// Always the constant 0xFFFF (65535), regardless of which codes are registered.
		return 0xFFFF;
	}

	@SuppressLint("UseSparseArrays")
	public void setErroDeal(int error_code, ErrorListener listener) {
		if (erroHash == null) {
			erroHash = new HashMap<Integer, ErrorListener>();
		}
		// Registering the same code again replaces the earlier listener.
		erroHash.put(error_code, listener);
	}

	/**
	 * Returns true only when it ran a listener. With OK code 200 and a listener on 401, code 401
	 * runs it and returns true, while 200 or an unregistered 500 return false.
	 */
	public boolean dealError(int code, Context context) {
		if (code == OK_CODE) {
			return false;
		}
		if (erroHash == null || erroHash.isEmpty()) {
			return false;
		}
		ErrorListener listener = erroHash.get(code);
		if (listener == null) {
			return false;
		} else {
			listener.onError(context);
		}
		return true;
	}

	public static ErrorListener getStartActivityErrorListener(final Class<? extends Activity> mClass) {
		ErrorListener listener = new ErrorListener() {

			@Override
			public void onError(Context context) {
				// The context must be able to start activities, since this Intent adds no new-task
				// flag.
				Intent t = new Intent(context, mClass);
				context.startActivity(t);
			}
		};
		return listener;
	}
	
	public static ErrorListener getShowonebuttonDialogErrorListener(final String title,final String message,final String positiveButtonText) {
		ErrorListener listener = new ErrorListener() {

			@Override
			public void onError(Context context) {
				new CommonDialog(context)
				.setDisplay(title, message, null, positiveButtonText).show();
			}
		};
		return listener;
	}

	public static interface ErrorListener {
		public void onError(Context context);
	}
}
