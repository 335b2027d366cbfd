/*
 * Empties the app's internal cache, internal files and external cache folders by walking each one
 * depth first. The folders themselves are kept.
 */
package com.synorio.www.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {

	/** /data/data/(package)/cache */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** /data/data/(package)/files */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	/** The app's cache on external storage, when it is mounted. */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		// A null folder, or a plain file (for which listFiles gives null), ends the walk here.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteContents(f);
			// Children are emptied first because File.delete does not remove a folder that still
			// holds files.
			f.delete();
		}
	}
}
