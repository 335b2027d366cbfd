package com.synorio.www.utils;

import android.os.SystemClock;

/** Lets a click through only when the last one let through is at least the given time ago. */
public class ClickLimit {
	private static long last;

	public static boolean canClick(long millis) {
		long now = SystemClock.uptimeMillis();
		if (now - last < millis) {
			return false;
		}
		last = now;
		return true;
	}
}
