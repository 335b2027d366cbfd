/*
 * Reads and writes string settings in the private "config" preferences file, fetched anew through
 * the Context on each call.
 */
package com.synorio.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept as strings in one SharedPreferences file. */
public class SPUtils {
	private static final String NAME = "config";

	public static String getPrefString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit writes synchronously and returns once the value is stored.
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
