// Stand-in for MyFitnessPal's SDK class Ln: debug logging to android.util.Log.
package com.myfitnesspal.shared.utils;

import android.util.Log;

public class Ln {
	private static final String TAG = "MFP";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String fmt, Object... args) {
		Log.d(TAG, String.format(fmt, args));
	}

	public static void d(Object o) {
		Log.d(TAG, String.valueOf(o), o instanceof Throwable ? (Throwable) o : null);
	}
}
