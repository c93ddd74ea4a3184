/*
 * Sends log messages to both standard output and Android's Log at one of six levels, but only
 * while debug mode is on. Every public shorthand forwards to the private log method, using the
 * shared default tag when none is given. debugMode is read once from FrameworkConfig when the
 * class loads, so later changes there have no effect. logTime keeps one timestamp shared by all
 * callers and reports the milliseconds between successive calls.
 */
package com.dradetor.framework.utils;

import android.os.SystemClock;
import android.util.Log;

import com.dradetor.framework.FrameworkConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {
	/**
	 * Default tag used by every single-argument method.
	 */
	private static String TAG = "BURRO";
	private static final int LEVEL_VERBOSE = 0x1;
	private static final int LEVEL_DEBUG = 0x2;
	private static final int LEVEL_INFO = 0x3;
	private static final int LEVEL_WARN = 0x4;
	private static final int LEVEL_ERROR = 0x5;
	private static final int LEVEL_ASSERT = 0x6;
	/**
	 * The initial true is replaced by the static block below before any method can run.
	 */
	private static boolean debugMode = true ;

	static {
		debugMode = FrameworkConfig.isDebugMode();
	}
	
	public static void v(final String msg) {
		log(TAG, msg, LEVEL_VERBOSE);
	}

	public static void v(final String tag, final String msg) {
		log(tag, msg, LEVEL_VERBOSE);
	}

	public static void d(final String msg) {
		log(TAG, msg, LEVEL_DEBUG);
	}
	
	public static void d(final String tag, final String msg) {
		log(tag, msg, LEVEL_DEBUG);
	}

	public static void i(final String msg) {
		log(TAG, msg, LEVEL_INFO);
	}
	
	public static void i(final String tag, final String msg) {
		log(tag, msg, LEVEL_INFO);
	}

	public static void w(final String msg) {
		log(TAG, msg, LEVEL_WARN);
	}
	
	public static void w(final String tag, final String msg) {
		log(tag, msg, LEVEL_WARN);
	}

	public static void e(final String msg) {
		log(TAG, msg, LEVEL_ERROR);
	}
	
	public static void e(final String tag, final String msg) {
		log(tag, msg, LEVEL_ERROR);
	}

	public static void a(final String msg) {
		log(TAG, msg, LEVEL_ASSERT);
	}
	
	public static void a(final String tag, final String msg) {
		log(tag, msg, LEVEL_ASSERT);
	}

	/**
	 * Same as d(msg): debug level with the default tag, as is log(msg) below.
	 */
	public static void debug(final String msg) {
		log(TAG, msg, LEVEL_DEBUG);
	}

	public static void log(final String msg) {
		log(TAG, msg, LEVEL_DEBUG);
	}

	/**
	 * Replaces a null tag or message with a placeholder. The message goes to standard output as
	 * well as to Log; a level outside 1 to 6 reaches only standard output.
	 */
	private static void log(String tag, String msg, int level) {
		tag = tag == null ? "loji" : tag;
		msg = msg == null ? "undefined" : msg;
		if (debugMode) {
			System.out.println(tag + " : " + msg);
			switch (level) {
			case LEVEL_VERBOSE:
				Log.v(tag, msg);
				break;
			case LEVEL_DEBUG:
				Log.d(tag, msg);
				break;
			case LEVEL_INFO:
				Log.i(tag, msg);
				break;
			case LEVEL_WARN:
				Log.w(tag, msg);
				break;
			case LEVEL_ERROR:
				Log.e(tag, msg);
				break;
			case LEVEL_ASSERT:
				// Writes at ASSERT priority by passing Log's level constant to println.
				Log.println(Log.ASSERT, tag, msg);
				break;
			}
		}
	}

	@SuppressWarnings("unused")
	private static void writeLog(String tag, String msg) {
		File log = new File("/sdcard/burro_log.txt");
		if (log != null) {
			try {
				if (!log.exists()) {
					log.createNewFile();
				}
				BufferedWriter bw = new BufferedWriter(new FileWriter(log));
				bw.write(tag);
				bw.write("\n");
				bw.write(msg);
				bw.write("------------------------------------------------------------------------------:");
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Timestamp of the previous logTime call, shared by all callers; 0 means logTime has not run
	 * yet.
	 */
	private static long time;

	/**
	 * 用于定位方法运行时间
	 * @param flag
	 */
	public static void logTime(String flag) {
		// Example: calls at elapsed times 5000 and 5320 log "flag : start at time 5000" and then
		// "flag : 320". Timings from different call sites interleave through this one value.
		long preTime = time;
		time = SystemClock.elapsedRealtime();
		if (preTime == 0) {
			d(flag + " : start at time " + time);
		} else {
			d(flag + " : " + (time - preTime));
		}
	}

	/**
	 * Prints any object with a "---> " prefix to standard output only, skipping Log, and only in
	 * debug mode.
	 */
	public static void sout(Object s) {
		if (debugMode)
			System.out.println("---> " + s);
	}
}
