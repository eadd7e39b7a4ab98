/*
 * Writes an error message to the Android log under the given tag.
 */
package com.milalix.tinyapp.utils;

import android.util.Log;

public class AppLog {

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
