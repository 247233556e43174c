/*
 * Keeps the channel API, plus the server and role of the last charge request, in static fields, so
 * the static charge can pay for them without an instance. init must run before any other method,
 * since each one uses s_api. Login outcomes go to the engine through QQXLHDNativeLib, each with
 * the localized channel name as its button text.
 */
package com.tencent.qqxl2.wdj;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.wandoujia.sdk.WandouGamesApi;

/**
 * The Wandoujia channel: sign-in, session id and charge through the channel's SDK.
 */
public class WDJAccess extends ThirdPartyAccess {

	private static WandouGamesApi s_api = null;
	private static int s_serverId = 0;
	private static String s_roleName = null;

	@Override
	public void init() {
		s_api = new WandouGamesApi();
	}

	@Override
	public void openLoginPage() {
		final QQXLHD activity = QQXLHD.activity_instance;
		final String btnText = activity.getString(R.string.thrid_party_app_name);
		s_api.login(new WandouGamesApi.LoginCallback() {
			public void onSuccess(String uid) {
				QQXLHDNativeLib.lib_instance.OnLoginFinishedWithUidText(uid, btnText);
			}

			public void onFailure(int code, String msg) {
				Log.d("WDJAccess", "login failed: " + code + " " + msg);
				// On failure the engine gets the channel's error code with the text, and the
				// player also sees a toast.
				QQXLHDNativeLib.lib_instance.OnLoginFinished(code, btnText);
				Toast.makeText(activity, R.string.thrid_party_loginfail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public String getSid() {
		return s_api.getSessionId();
	}

	@Override
	public void openChargePage(int serverId, String roleName) {
		// Saved for the later static charge, which reads these fields instead of taking them as
		// arguments; a second openChargePage before paying replaces them.
		s_serverId = serverId;
		s_roleName = roleName;
		QQXLHD activity = QQXLHD.activity_instance;
		activity.startActivity(new Intent(activity, ListNumActivity.class));
	}

	/**
	 * Pays the amount, in fen, for the server and role of the last openChargePage.
	 */
	public static void charge(long amount) {
		// The outcome is shown only as a toast; nothing about it is passed back to the engine.
		s_api.pay(amount, s_serverId, s_roleName, new WandouGamesApi.PayCallback() {
			public void onResult(boolean paid) {
				Toast.makeText(QQXLHD.activity_instance,
						paid ? R.string.thrid_party_paysuc : R.string.thrid_party_payfail,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void clean() {
		s_api.logout();
	}
}
