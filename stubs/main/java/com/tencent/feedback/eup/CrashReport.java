/*
 * Stand-in for the crash-report SDK, which cannot be had here: it keeps and logs what the game
 * hands it and reports nothing anywhere.
 */
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	private static final String TAG = "CrashReport";
	private static String s_userId = null;

	public static void setUserId(Context context, String userId) {
		s_userId = userId;
		Log.i(TAG, "crash owner: " + userId);
	}

	/** The crash owner last set. */
	public static String getUserId() {
		return s_userId;
	}

	public static void initCrashReport(Context context) {
		Log.i(TAG, "crash report on");
	}

	public static void initNativeCrashReport(Context context, String dumpDir, boolean debug) {
		Log.i(TAG, "native crash dumps in " + dumpDir);
	}
}
