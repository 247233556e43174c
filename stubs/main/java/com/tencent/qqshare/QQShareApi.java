/*
 * Stand-in for the QQ share SDK, which cannot be had here. Its API is invented from what
 * MainHandler needs. There is no QQ client, so nothing is shared, unless a test's own call
 * (shareNext) says the next share goes through. Answers come on the main looper.
 */
package com.tencent.qqshare;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class QQShareApi {

	public interface ShareListener {
		void onResult(boolean shared);
	}

	private static boolean s_nextShared = false;
	private static String s_lastShare = null;

	/** The last share asked for: app id, where to, title, description, jump and preview URL. */
	public static String lastShare() {
		return s_lastShare;
	}

	/** For tests only: the next share reaches a QQ client and succeeds. */
	public static void shareNext() {
		s_nextShared = true;
	}

	private final String mAppId;

	public QQShareApi(String appId) {
		mAppId = appId;
	}

	public void shareToQzone(Activity activity, String title, String desc, String jumpUrl,
			String previewUrl, ShareListener listener) {
		share("qzone", title, desc, jumpUrl, previewUrl, listener);
	}

	public void shareToQQ(Activity activity, String title, String desc, String jumpUrl,
			String previewUrl, ShareListener listener) {
		share("qq", title, desc, jumpUrl, previewUrl, listener);
	}

	private void share(String to, String title, String desc, String jumpUrl, String previewUrl,
			final ShareListener listener) {
		final boolean shared = s_nextShared;
		s_nextShared = false;
		s_lastShare = mAppId + " " + to + ": " + title + " | " + desc + " | " + jumpUrl + " | " + previewUrl;
		Log.i("QQShare", s_lastShare + (shared ? "" : " (no QQ client)"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResult(shared);
			}
		});
	}
}
