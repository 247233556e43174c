/*
 * Host stand-in for the game engine, the native library QQXLHD, which is not here: a Robolectric
 * shadow of QQXLHDNativeLib that skips System.loadLibrary, prints and records each native call,
 * answers GameGetUin with the uin of the last WtLoginSuccess and the other queries with the plain
 * defaults below, which the host may set.
 */
package com.tencent.qqxl2.host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.qqxl2.wdj.QQXLHDNativeLib")
public class ShadowQQXLHDNativeLib {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static boolean promptInterCall = false;
	public static int serverId = 0;
	private static long uin = 0;

	/** Forgets the calls and answers of an earlier game. */
	public static void reset() {
		calls.clear();
		promptInterCall = false;
		serverId = 0;
		uin = 0;
	}

	/** The calls so far whose text starts with prefix. */
	public static List<String> callsStartingWith(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String call : calls) {
				if (call.startsWith(prefix)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			call.append(i == 0 ? "" : ", ").append(arg instanceof byte[]
					? new String((byte[]) arg, StandardCharsets.ISO_8859_1) : String.valueOf(arg));
		}
		calls.add(call.append(')').toString());
		System.out.println("engine: " + call);
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation protected void GameStart(int width, int height) { record("GameStart", width, height); }
	@Implementation protected void GameRun(int frameTime) { record("GameRun", frameTime); }
	@Implementation protected void GamePause() { record("GamePause"); }
	@Implementation protected void GameResume() { record("GameResume"); }
	@Implementation protected void GameTouchEvent(int type, int x, int y) { record("GameTouchEvent", type, x, y); }
	@Implementation protected void GameSetApkPath(String path) { record("GameSetApkPath", path); }
	@Implementation protected void GameSetGameCachePath(String path) { record("GameSetGameCachePath", path); }
	@Implementation protected void GameSetLocalFilePath(String path) { record("GameSetLocalFilePath", path); }
	@Implementation protected int GameGetServerID() { record("GameGetServerID"); return serverId; }
	@Implementation protected long GameGetUin() { record("GameGetUin"); return uin; }
	@Implementation protected void GameStartLogin(int waitForLogin) { record("GameStartLogin", waitForLogin); }
	@Implementation protected int GetCurrentClientType() { record("GetCurrentClientType"); return 0; }
	@Implementation protected void UpdateMoneyInGame(int money) { record("UpdateMoneyInGame", money); }
	@Implementation protected void ExitGameToStart() { record("ExitGameToStart"); }
	@Implementation protected void OnLoginFinished(int code, String btn) { record("OnLoginFinished", code, btn); }
	@Implementation protected void OnLoginFinishedWithAccountName(int code, String account, String btn) { record("OnLoginFinishedWithAccountName", code, account, btn); }
	@Implementation protected void OnLoginFinishedWithUidText(String uid, String btn) { record("OnLoginFinishedWithUidText", uid, btn); }
	@Implementation protected void OnWeixinInviteReuslt(int code) { record("OnWeixinInviteReuslt", code); }
	@Implementation protected void WtLoginShowVerifyCode(byte[] image) { record("WtLoginShowVerifyCode", image); }
	@Implementation protected void WtLoginFailed(String msg, int status) { record("WtLoginFailed", msg, status); }
	@Implementation protected void OnShareQzoneSuc() { record("OnShareQzoneSuc"); }
	@Implementation protected void OnOpenTo2UinSuc(long uin) { record("OnOpenTo2UinSuc", uin); }
	@Implementation protected void exitGameAndRestart() { record("exitGameAndRestart"); }
	@Implementation protected void stopSound() { record("stopSound"); }
	@Implementation protected void resumeSound() { record("resumeSound"); }
	@Implementation protected int IsPayEnvTest() { record("IsPayEnvTest"); return 0; }
	@Implementation protected int getChannelGetBusinessServerId() { record("getChannelGetBusinessServerId"); return 0; }
	@Implementation protected boolean IsPromptInterCall() { record("IsPromptInterCall"); return promptInterCall; }
	@Implementation protected boolean IsPromptInstallPhoneKeeper() { record("IsPromptInstallPhoneKeeper"); return false; }
	@Implementation protected void GameTextEditorChanged() { record("GameTextEditorChanged"); }

	@Implementation
	protected void WtLoginSuccess(String account, byte[] vkey, byte[] a8, byte[] stSig, byte[] sKey) {
		record("WtLoginSuccess", account, vkey, a8, stSig, sKey);
		// The account becomes the uin that GameGetUin returns until the next success or reset().
		// An account that is not a decimal long makes Long.parseLong throw NumberFormatException,
		// after the call has already been recorded.
		uin = Long.parseLong(account);
	}
}
