/*
 * Only logs each call under tag AppFlood; no ad appears.
 */
package com.appflood;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppFlood ad service: there is no ad server here, so it shows nothing and logs
 * each call under the tag "AppFlood".
 */
public class AppFlood {

	private AppFlood() {
	}

	public static void initialize(Context context, String appKey, String secretKey, int adType) {
		Log.i("AppFlood", "initialize " + appKey + " " + adType);
	}

	public static void showFullScreen(Activity activity) {
		Log.i("AppFlood", "showFullScreen " + activity.getClass().getSimpleName());
	}

	public static void destroy() {
		Log.i("AppFlood", "destroy");
	}
}
