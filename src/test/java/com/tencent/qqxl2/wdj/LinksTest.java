/*
 * Drives the native calls that take the player out of the game: plain links, links that await a
 * result, the QQ browser link and the in-game web page. It also covers the engine's queries that
 * are answered from the launch intent and the device, and the file lookup and hash helpers.
 * Started intents are read back from the activity shadow. The web page is built as its own
 * activity from the intent the game started.
 */
package com.tencent.qqxl2.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.ShadowQQXLHDNativeLib;

import java.io.File;
import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	@Test
	public void openUrlViewsItAndOpenUrlForResultClosesGameOnResult() {
		QQXLHD game = GameHost.start().get();
		// Installed before the result arrives, so the onActivityResult that the game forwards is
		// recorded.
		RecordingAccess access = RecordingAccess.install();
		QQXLHDNativeLib.OpenUrl("http://news.example/a");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://news.example/a"), view.getData());

		QQXLHDNativeLib.OpenUrlForResult("http://pay.example/b");
		ShadowActivity.IntentForResult forResult = shadowOf(game).getNextStartedActivityForResult();
		// Links that await a result use request code 0, and the game keeps running until that
		// result comes.
		assertEquals(0, forResult.requestCode);
		assertFalse(game.isFinishing());
		// Delivers the result the way the system would when the page returns. The game finishes,
		// and the channel access sees request code 0.
		shadowOf(game).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		assertTrue(game.isFinishing());
		assertEquals("[onActivityResult 0]", access.calls.toString());
	}

	/**
	 * Opens the browser page and undoes how the param value was built: URL-decode, then
	 * Base64-decode, then an AES/ECB/PKCS5 decrypt with Cryptor.MD5Key, returning the plain text.
	 */
	private static String openedParam(QQXLHD game) throws Exception {
		QQXLHDNativeLib.OpenQQBrowserActivityUrl("http://browser.example/act");
		String url = shadowOf(game).getNextStartedActivity().getDataString();
		assertTrue(url.startsWith("http://browser.example/act?param="));
		// The value starts after the first '=', which is the one ending "param=" because the
		// expected prefix has no other.
		byte[] sealed = Base64.decode(URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8"), Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Cryptor.MD5Key, "AES"));
		return new String(cipher.doFinal(sealed), "UTF-8");
	}

	@Test
	public void qqBrowserUrlCarriesEncryptedUinVkeyAndServer() throws Exception {
		QQXLHD game = GameHost.start().get();
		// Before any sign-in, the text carries uin 0, an empty vkey and server 0.
		assertEquals("uin=0&vkey=&serverid=0", openedParam(game));

		WUserSigInfo sig = new WUserSigInfo();
		sig._vkey = "VKEY".getBytes("UTF-8");
		// A queued successful answer lets the passwordless sign-in keep uin 12345 and vkey VKEY.
		// The idle call delivers that answer on the main looper before the link is built again.
		WtloginHelper.answerNextWith(0, sig, null);
		QQXLHDNativeLib.WTLogin_BuildSigWithOutPass("12345", true, false);
		HostLoop.idle();
		ShadowQQXLHDNativeLib.serverId = 7;
		assertEquals("uin=12345&vkey=VKEY&serverid=7", openedParam(game));
	}

	@Test
	public void webViewLoadsShowsProgressAndTitlePlaysFullScreenGoesBackAndCloses() {
		QQXLHD game = GameHost.start().get();
		QQXLHDNativeLib.OpenWebView("http://event.example/page");
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// Web pages use request code 1, which keeps them apart from the 0 used by
		// OpenUrlForResult.
		assertEquals(1, started.requestCode);
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup();
		WebViewActivity page = controller.get();
		WebView web = (WebView) page.findViewById(R.id.micrblog_webview);
		ProgressBar progress = (ProgressBar) page.findViewById(R.id.progressbar);
		assertEquals("http://event.example/page", shadowOf(web).getLastLoadedUrl());

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Below 100, the bar shows and holds the reported progress. At 100 it is hidden.
		chrome.onProgressChanged(web, 40);
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
		chrome.onReceivedTitle(web, "Event");
		assertEquals("Event", page.getTitle().toString());

		// Today's WebView asks for full screen with two arguments.
		final int[] hidden = {0, 0};
		View video = new View(page);
		page.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() { hidden[0]++; }
		});
		ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
		// The video is wrapped in a container that is added to the window's decor view, so the
		// video's grandparent is the decor.
		assertEquals(decor, video.getParent().getParent());
		chrome.onShowCustomView(new View(page), new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() { hidden[1]++; }
		});
		// A second custom view offered while one is already shown is turned away at once through
		// its own callback, and the first view stays.
		assertEquals(1, hidden[1]);
		// The orientation is changed while in full screen. This shows that hiding restores the
		// orientation captured at show time (portrait), not the current one.
		page.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		chrome.onHideCustomView();
		// Hiding takes the container off the decor and calls the video's callback exactly once.
		assertNull(video.getParent().getParent());
		assertEquals(1, hidden[0]);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(web).setCanGoBack(true);
		// With history, Back steps the WebView back once and leaves the page open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());

		// CloseWebView finishes the open page. The second call comes after the page is destroyed
		// and must not throw.
		QQXLHDNativeLib.CloseWebView();
		assertTrue(page.isFinishing());
		controller.pause().stop().destroy();
		QQXLHDNativeLib.CloseWebView();
	}

	@Test
	public void webViewBackWithNoHistoryCloses() {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("KEY_WEBVIEW_URL", "http://event.example/")).setup().get();
		// Both the down and up events are sent, and idle runs anything posted. With no history,
		// Back then finishes the page.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		HostLoop.idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void engineQueriesAnswerFromTheApp() throws Exception {
		// These extras carry the hall account, the password bytes, the report channels and the
		// QZone uin and vkey. The engine queries below return them, with numbers as decimal
		// strings.
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), QQXLHD.class)
				.putExtra("KEY_CURACCOUNT", 10001L).putExtra("KEY_CUR_PWD", new byte[] {1, 2})
				.putExtra("KEY_REPORT_CHID", "ch").putExtra("KEY_REPORT_STATCHANNEL", "stat")
				.putExtra("uin", 20002L).putExtra("vkey", new byte[] {3});
		ActivityController<QQXLHD> controller = Robolectric.buildActivity(QQXLHD.class, launch).setup();
		QQXLHD game = controller.get();
		assertEquals("1", QQXLHDNativeLib.GetVersion(true));
		assertEquals("1.0", QQXLHDNativeLib.GetVersion(false));
		assertEquals("10001", QQXLHDNativeLib.GetQQGameHallLoginID());
		assertEquals(2, QQXLHDNativeLib.GetQQGameHallLoginPWD().length);
		assertEquals("ch", QQXLHDNativeLib.GetQQGameHallLoginCHID());
		assertEquals("stat", QQXLHDNativeLib.GetQQGameHallLoginStatchannel());
		assertEquals("20002", QQXLHDNativeLib.GetQZoneUIN());
		assertEquals(1, QQXLHDNativeLib.GetQZoneVKey().length);
		assertEquals(Build.MODEL, QQXLHDNativeLib.GetPhoneType());
		assertEquals("", QQXLHDNativeLib.GetPfFromMSDK());
		assertNotNull(QQXLHDNativeLib.GetIpAddress());
		assertTrue(QQXLHDNativeLib.GetAvailMemory() >= 0);
		assertTrue(game.IsInstalledApp("com.tencent.qqxl2.wdj"));
		assertFalse(game.IsInstalledApp("com.example.none"));

		// The queries read the activity's current intent on every call. With an empty intent, the
		// account ids fall back to "0" and the password to null.
		game.setIntent(new Intent());
		assertEquals("0", QQXLHDNativeLib.GetQQGameHallLoginID());
		assertNull(QQXLHDNativeLib.GetQQGameHallLoginPWD());
		assertEquals("0", QQXLHDNativeLib.GetQZoneUIN());

		// A bare name resolves under the game cache path when the file exists there. An existing
		// full path comes back as it is, and a name found nowhere gives null.
		File cached = new File(game.GetGameCachePath(), "res.dat");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		assertEquals(cached.getPath(), QQXLHDUtils.GetFileResource("res.dat").getPath());
		File elsewhere = new File(game.getFilesDir(), "other.dat");
		elsewhere.createNewFile();
		assertEquals(elsewhere.getPath(), QQXLHDUtils.GetFileResource(elsewhere.getPath()).getPath());
		assertNull(QQXLHDUtils.GetFileResource("missing.dat"));
		// This is the standard MD5 digest of "abc", so MD5Encryption returns the digest as
		// lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", QQXLHDUtils.MD5Encryption("abc"));
		// Pins the hash of "ab", so any change to the hashing shows here.
		assertEquals(12805, QQXLHDUtils.BKDRHash("ab"));

		// ExitGame finishes the game activity.
		QQXLHDNativeLib.ExitGame();
		assertTrue(game.isFinishing());
	}

	@Test
	public void qqPayReachesTheActivityWhoseBodyThisBuildLeavesEmpty() {
		GameHost.start();
		// The log is reset so that only what is logged while the QQPay message is handled counts.
		// Nothing may appear under the MainHandler tag.
		ShadowLog.reset();
		QQXLHDNativeLib.QQPay("user", "key", "1", "pf");
		HostLoop.idle();
		assertTrue(ShadowLog.getLogsForTag("MainHandler").isEmpty());
	}
}
