/*
 * Stand-in for the WeChat share SDK, which cannot be had here. Its API is invented from what
 * MainHandler needs. WeChat is not installed, unless a test's own call (installForNextShare)
 * installs it for one share with the result WeChat answers. Answers come on the main looper.
 */
package com.tencent.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WeixinApi {

	public interface ShareListener {
		void onResult(int errCode);
	}

	private static Integer s_nextResult = null;

	/** For tests only: WeChat is there for the next share, which answers errCode. */
	public static void installForNextShare(int errCode) {
		s_nextResult = errCode;
	}

	private final String mAppId;

	public WeixinApi(Context context, String appId) {
		mAppId = appId;
	}

	public boolean isInstalled() {
		return s_nextResult != null;
	}

	public void shareWebPage(byte[] thumb, String title, String desc, String url,
			final ShareListener listener) {
		final Integer result = s_nextResult;
		s_nextResult = null;
		if (result == null) {
			return;
		}
		Log.i("Weixin", "app " + mAppId + " shares " + title + " | " + desc + " | " + url
				+ " with a " + (thumb == null ? 0 : thumb.length) + "-byte image");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResult(result);
			}
		});
	}
}
