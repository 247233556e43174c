/*
 * Puts in place of the game's channel access a WDJAccess whose overridden hooks only append their
 * name, and for some their arguments, to calls. Tests can then check which hooks the game reached
 * and in what order. install builds a new instance and registers it with ThirdPartyAccessManger.
 * OnExitGame answers with takesExit, which is false unless a test sets it.
 */
package com.tencent.qqxl2.wdj;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wandoujia channel, noting the calls that WDJAccess leaves to ThirdPartyAccess's defaults.
 */
class RecordingAccess extends WDJAccess {

	/**
	 * Hook calls in the order they arrived, for example "onActivityResult 0".
	 */
	final List<String> calls = new ArrayList<String>();
	boolean takesExit = false;

	static RecordingAccess install() {
		RecordingAccess access = new RecordingAccess();
		ThirdPartyAccessManger.getInstance().init(access);
		return access;
	}

	@Override public void OnGameResume() { calls.add("OnGameResume"); }
	@Override public void showFloatButton() { calls.add("showFloatButton"); }
	@Override public void hideFloatButton() { calls.add("hideFloatButton"); }
	@Override public void onSwitchAccount() { calls.add("onSwitchAccount"); }
	@Override public void onSelectedLoginServer() { calls.add("onSelectedLoginServer"); }
	@Override public void onCreateNewRole(int serverId, String roleName) { calls.add("onCreateNewRole " + serverId + " " + roleName); }
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
	@Override public boolean OnExitGame() { calls.add("OnExitGame"); return takesExit; }
}
