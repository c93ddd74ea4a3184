/*
 * Lazily creates one background HandlerThread named "http-handle" and posts each Runnable passed
 * to handleTask to it. The tasks run one at a time, in the order they were posted, on that single
 * thread.
 */
package com.dradetor.framework.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class AsyncTaskHandler {
	private Handler taskHandler;
	private static AsyncTaskHandler instance;

	private AsyncTaskHandler() {
		HandlerThread handlerThread = new HandlerThread("http-handle");
		handlerThread.start();
		taskHandler = new Handler(handlerThread.getLooper());
	}

	public static AsyncTaskHandler getInstance() {
		if (instance == null) {
			instance = new AsyncTaskHandler();
		}
		return instance;
	}

	public void handleTask(Runnable r) {
		taskHandler.post(r);
	}
}
