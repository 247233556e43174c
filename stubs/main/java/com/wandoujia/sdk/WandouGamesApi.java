/*
 * Stand-in for the Wandoujia account and payment SDK, which cannot be had here. Its API is
 * invented from what WDJAccess needs. Every answer comes on the main looper, as from the real
 * service: sign-in answers "not signed in" and payment answers unpaid, unless a test's own call
 * (allowNextLogin, payNext) sets the next answer.
 */
package com.wandoujia.sdk;

import android.os.Handler;
import android.os.Looper;

public class WandouGamesApi {

	public interface LoginCallback {
		void onSuccess(String uid);
		void onFailure(int code, String msg);
	}

	public interface PayCallback {
		void onResult(boolean paid);
	}

	public static final int ERROR_NOT_SIGNED_IN = -1;

	private static String s_nextUid = null;
	private static String s_nextSessionId = null;
	private static boolean s_nextPaid = false;
	private static String s_lastPayment = null;

	/** The last payment asked for: amount in fen, role and server. */
	public static String lastPayment() {
		return s_lastPayment;
	}

	/** For tests only: the next sign-in succeeds as this user. */
	public static void allowNextLogin(String uid, String sessionId) {
		s_nextUid = uid;
		s_nextSessionId = sessionId;
	}

	/** For tests only: the next payment is paid. */
	public static void payNext() {
		s_nextPaid = true;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mUid = null;
	private String mSessionId = null;

	public void login(final LoginCallback callback) {
		final String uid = s_nextUid;
		final String sessionId = s_nextSessionId;
		s_nextUid = null;
		s_nextSessionId = null;
		mHandler.post(new Runnable() {
			public void run() {
				if (uid == null) {
					callback.onFailure(ERROR_NOT_SIGNED_IN, "not signed in");
				} else {
					mUid = uid;
					mSessionId = sessionId;
					callback.onSuccess(uid);
				}
			}
		});
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void logout() {
		mUid = null;
		mSessionId = null;
	}

	/** Pays the amount, in fen, for the role on the server. */
	public void pay(long amount, int serverId, String roleName, final PayCallback callback) {
		s_lastPayment = amount + " fen for " + roleName + " on server " + serverId;
		final boolean paid = s_nextPaid && mUid != null;
		s_nextPaid = false;
		mHandler.post(new Runnable() {
			public void run() {
				callback.onResult(paid);
			}
		});
	}
}
