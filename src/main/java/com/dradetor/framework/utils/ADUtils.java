/*
 * Keeps the start-page ads: updateStartADInfo fetches the ad config, stores the raw JSON in
 * preferences and calls initADImages, which parses it and starts one Picasso image load per ad. An
 * ad is added to downLoadedAdInfos only when its bitmap finishes loading, so
 * getAnUsefulADImageInfo finds nothing until a refresh has run and at least one image has arrived.
 * Each refresh empties the list first, so ads from an older config are dropped. Every access to
 * the list synchronizes on the list itself, because the load callbacks and the readers may run at
 * different times.
 */
package com.dradetor.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dradetor.framework.bean.ADInfo;
import com.dradetor.framework.bean.StartADsInfo;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 管理启动页广告，负责获取，在读取图片
 *
 *
 */
@SuppressWarnings("deprecation")
public class ADUtils {
	/**
	 * Filled in the order images finish loading, not the order of the config, so "first usable ad"
	 * means the first one that loaded.
	 */
	private static List<ADInfo> downLoadedAdInfos = new ArrayList<ADInfo>();
	// Picasso 只弱引用 Target，下载完成前须在此持有
	private static List<Target> adTargets = new ArrayList<Target>();

	public static final String PREF_KEY_ADINFO = "startActivity_ADinfo";

	/**
	 * Returns null when no config string is stored, even if ads are still in the list; otherwise
	 * it returns the first loaded ad whose start and end times enclose now.
	 */
	public static final ADInfo getAnUsefulADImageInfo(Activity activity) {
		if (activity == null) {
			return null;
		}

		String adInfoString = PrefHelper.getInstance(activity).getString(PREF_KEY_ADINFO, "");
		if (!TextUtils.isEmpty(adInfoString)) {
			synchronized (downLoadedAdInfos) {
				for (ADInfo ad : downLoadedAdInfos) {
					if (isNowInTime(ad.startTime, ad.endTime)) {
						return ad;
					}
				}
			}
		}
		return null;
	}

	private static void initADImages(Context context) {
		String adInfoString = PrefHelper.getInstance(context).getString(PREF_KEY_ADINFO, "");
		if (TextUtils.isEmpty(adInfoString)) {
			return;
		}

		StartADsInfo adsInfo = GsonHelper.getGson().fromJson(adInfoString, StartADsInfo.class);
		// A non-zero code, or a missing data or list, leaves the previously loaded ads untouched.
		if (adsInfo == null || adsInfo.code != 0 || adsInfo.data == null || adsInfo.data.list == null) {
			return;
		}
		List<ADInfo> adinfos = adsInfo.data.list;
		synchronized (downLoadedAdInfos) {
			downLoadedAdInfos.clear();
		}
		// Replacing the old targets lets them be released while the new ones stay reachable until
		// their loads call back.
		adTargets.clear();
		for (ADInfo adInfo : adinfos) {
			Target target = new ADTarget(adInfo);
			adTargets.add(target);
			Picasso.with(context).load(adInfo.img).into(target);
		}
	}

	/**
	 * 现在这个时间是否在指定的两个时间之间
	 *
	 * @param aTime
	 * @param bTime
	 * @return 现在是否在a和b之间
	 */
	public static final boolean isNowInTime(String aTime, String bTime) {
		// Both times must match "yyyy-MM-dd HH:mm:ss"; if either fails to parse, the
		// ParseException is caught and the result stays false.
		boolean effective = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date a = formatter.parse(aTime);
			Date b = formatter.parse(bTime);
			// Formatting now and parsing it back drops the milliseconds, so the check works to the
			// second; a now equal to either bound counts as outside, because after and before are
			// strict.
			Date now = formatter.parse(formatter.format(new Date(System.currentTimeMillis())));

			if (now.after(a) && now.before(b)) {
				effective = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return effective;
	}

	public static final void updateStartADInfo(final Context context) {
		CommonRequest.getADs(context, new JsonHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, byte[] content) {
				// An empty or missing body is only logged, and the stored config and loaded ads
				// stay as they were.
				if (content != null && content.length > 0) {
					String responseString = getResponseString(content, "UTF-8");
					System.out.println("手机开屏广告 = " + responseString);
					// The response is stored before parsing because initADImages and
					// getAnUsefulADImageInfo both read the config back from preferences rather
					// than taking it as an argument.
					PrefHelper.getInstance(context).storePref(PREF_KEY_ADINFO, responseString);
					initADImages(context);
				} else {
					LogUtil.e("AD update", "decrypt error");
				}
			}

			@Override
			public void onFailure(String error) {
				// 网络错误,暂不处理
			}

		});
	}

	/**
	 * Ties one ad to its image load: a successful load publishes the ad, and a failed load leaves
	 * it out of the list for good.
	 */
	private static class ADTarget implements com.squareup.picasso.Target {
		private final ADInfo adInfo;

		ADTarget(ADInfo adInfo) {
			this.adInfo = adInfo;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
			synchronized (downLoadedAdInfos) {
				downLoadedAdInfos.add(adInfo);
			}
		}

		@Override
		public void onBitmapFailed(Drawable drawable) {
		}

		@Override
		public void onPrepareLoad(Drawable drawable) {
		}
	}
}
