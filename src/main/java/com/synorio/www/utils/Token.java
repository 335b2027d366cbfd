package com.synorio.www.utils;

import android.content.Context;

public class Token {

	/** The signed-in user's token, "" when signed out. */
	public static String getToken(Context context) {
		return SPUtils.getPrefString(context, "token", "");
	}
}
