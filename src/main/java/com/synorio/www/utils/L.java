package com.synorio.www.utils;

import android.util.Log;

import com.synorio.www.BuildConfig;

/** Debug log, written only in debug builds. */
public class L {
	private static final String TAG = "synorio";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
