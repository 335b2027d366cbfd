package com.synorio.www.utils;

import android.content.Context;

/** The app settings MainActivity fetches from Urls.basesetting. */
public class AppNameUtis {

	public static String getCompanyName(Context context) {
		return SPUtils.getPrefString(context, "company_name", "");
	}

	/** The word for rebate shown after an amount. */
	public static String getFanliName(Context context) {
		return SPUtils.getPrefString(context, "fanli_name", "");
	}

	public static String getServicePhone(Context context) {
		return SPUtils.getPrefString(context, "service_phone", "");
	}

	public static String getServiceUrl(Context context) {
		return SPUtils.getPrefString(context, "service_url", "");
	}
}
