/*
 * Turns raw distances, durations and counts into short display strings, with unit words taken from
 * string resources.
 */
package com.dradetor.framework.utils;

import android.content.Context;

import com.dradetor.framework.R;

import java.text.DecimalFormat;

public class UnitTool {
	private static DecimalFormat df = new DecimalFormat(".0");

	/**
	 * Example: 25600 drops the fraction and gives "25" with unit_km; 1234 is formatted with one
	 * decimal as "1.2" with unit_km; 850 is below 1000, so the float prints as "850.0" with
	 * unit_mi.
	 */
	public static final String formatDistance(float distance, Context context) {
		String result;
		if (distance >= 20000) {
			result = ((int) (distance / 1000)) + context.getString(R.string.unit_km);
		} else if (distance >= 1000) {
			result = df.format(distance / 1000) + context.getString(R.string.unit_km);
		} else {
			result = distance + context.getString(R.string.unit_mi);
		}
		return result;
	}

	public static final String formatDuration(long duration, Context context) {
		String result;
		// Example: 3725 gives 1 hour 2 minutes, dropping the leftover seconds; 330 gives 5 minutes
		// 30 seconds; 120 stays as 120 seconds.
		if (duration >= 3600) {
			result = (duration / 3600) + context.getString(R.string.unit_hour);
			int odd = (int) ((duration % 3600) / 60);
			if (odd > 0) {
				result += odd + context.getString(R.string.unit_minute);
			}
		} else if (duration >= 300) {
			result = (duration / 60) + context.getString(R.string.unit_minute);
			int odd = (int) (duration % 60);
			if (odd > 0) {
				result += odd + context.getString(R.string.unit_second);
			}
		} else {
			result = duration + context.getString(R.string.unit_second);
		}
		return result;
	}

	public static final String formatCarNumber(int number, Context context) {
		String result = null;
		// Counts over 50 show only a lower bound: 75 becomes more_then + "50" and 150 becomes
		// more_then + "100". Exactly 200 falls in the 100 bucket because that branch is checked
		// first.
		if (number <= 50) {
			result = number + "";
		} else if (number > 50 && number <= 100) {
			result = context.getString(R.string.more_then) + "50";
		} else if (number > 100 && number <= 200) {
			result = context.getString(R.string.more_then) + "100";
		} else if (number >= 200) {
			result = context.getString(R.string.more_then) + "200";
		}
		return result;

	}

}
