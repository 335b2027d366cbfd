package com.synorio.www.utils;

public class SystemTime {

	/** The current time in whole seconds since the epoch, as the server's times are. */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
