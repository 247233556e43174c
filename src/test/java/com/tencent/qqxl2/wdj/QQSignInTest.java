package com.tencent.qqxl2.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.ShadowQQXLHDNativeLib;

import java.nio.charset.StandardCharsets;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQSignInTest {

	/**
	 * ISO-8859-1 turns each char into one byte of the same value. Byte arrays and the text in
	 * expected engine calls therefore match one to one.
	 */
	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static WUserSigInfo sig() {
		WUserSigInfo sig = new WUserSigInfo();
		sig._vkey = bytes("VK");
		sig._userA8 = bytes("A8");
		sig._userStSig = bytes("ST");
		sig._sKey = bytes("SK");
		return sig;
	}

	/**
	 * Returns "none" unless the engine's last recorded call is a Wt callback. A cleared call list
	 * with no new callback therefore reads as "none".
	 */
	private static String lastLogin() {
		HostLoop.idle();
		int n = ShadowQQXLHDNativeLib.calls.size();
		return n > 0 && ShadowQQXLHDNativeLib.calls.get(n - 1).startsWith("Wt") ? ShadowQQXLHDNativeLib.calls.get(n - 1) : "none";
	}

	@Test
	public void passwordSignInSucceedsKeepsVkeyThenA2SkipsPasswordUntilFailureClearsIt() {
		QQXLHD game = GameHost.start().get();
		// The bytes 0xE9 and 0xFF show that the password reaches the request unchanged; they print
		// as é and ÿ.
		byte[] password = {(byte) 0xE9, 'p', (byte) 0xFF};

		WtloginHelper.answerNextWith(0, sig(), null);
		// BuildSig returns REQUEST_PENDING at once, and the outcome arrives later as a callback.
		assertEquals(WtloginHelper.REQUEST_PENDING, QQXLHDNativeLib.WTLogin_BuildSig("12345", password, true, false, false));
		assertEquals("GetStWithPasswdMd5 12345 \u00e9p\u00ff", WtloginHelper.lastRequest());
		assertEquals("WtLoginSuccess(12345, VK, A8, ST, SK)", lastLogin());
		assertEquals("VK", new String(game.m_vkey, StandardCharsets.ISO_8859_1));

		// With A2 and signatures held, the helper signs in without the password.
		QQXLHDNativeLib.WTLogin_BuildSig("12345", password, true, false, true);
		assertEquals("GetStWithoutPasswd 12345", WtloginHelper.lastRequest());
		// No answer is queued for this request, and the engine is told of the failure with code 1.
		assertEquals("WtLoginFailed(account 12345 is not signed in (1), 1)", lastLogin());

		// The failure cleared the account's login data: the password is needed again.
		QQXLHDNativeLib.WTLogin_BuildSig("12345", password, true, false, true);
		assertTrue(WtloginHelper.lastRequest().startsWith("GetStWithPasswdMd5 12345"));
	}

	@Test
	public void verifyCodeIsShownRefreshedAndCheckedWhileIgnoredAnswersPass() {
		GameHost.start();
		// An answer code of 2 with a picture means a verify code is needed, and the engine is
		// given the picture to show.
		WtloginHelper.answerNextWith(2, null, bytes("PIC1"));
		QQXLHDNativeLib.WTLogin_BuildSig("12345", bytes("pw"), true, false, false);
		assertEquals("WtLoginShowVerifyCode(PIC1)", lastLogin());

		WtloginHelper.answerNextWith(0, null, bytes("PIC2"));
		QQXLHDNativeLib.WTLogin_RefreshVerifyCode("12345");
		assertEquals("WtLoginShowVerifyCode(PIC2)", lastLogin());
		// This refresh has no queued answer, yet the engine is shown PIC2 again.
		QQXLHDNativeLib.WTLogin_RefreshVerifyCode("12345");
		assertEquals("WtLoginShowVerifyCode(PIC2)", lastLogin());

		WtloginHelper.answerNextWith(0, sig(), null);
		QQXLHDNativeLib.WTLogin_CheckVerifyCode("12345", "abcd");
		assertEquals("CheckPictureAndGetSt 12345 abcd", WtloginHelper.lastRequest());
		assertEquals("WtLoginSuccess(12345, VK, A8, ST, SK)", lastLogin());

		ShadowQQXLHDNativeLib.calls.clear();
		// Answers with code -1000 reach the engine neither from the sign-in nor from the check.
		// Because the call list was cleared first, lastLogin reads "none".
		WtloginHelper.answerNextWith(-1000, null, null);
		QQXLHDNativeLib.WTLogin_BuildSigWithOutPass("12345", true, false);
		WtloginHelper.answerNextWith(-1000, null, null);
		QQXLHDNativeLib.WTLogin_CheckVerifyCode("12345", "abcd");
		assertEquals("none", lastLogin());
	}

	@Test
	public void exchangeIsTrueOnlyWhenTheRequestGoesOut() {
		GameHost.start();
		// true only means the request went out; the failure arrives afterwards. A uin that is not
		// a number sends nothing and gives false.
		assertTrue(QQXLHDNativeLib.WTLogin_GetUserSigAndBasicInfoByExchage("12345"));
		assertEquals("WtLoginFailed(account 12345 is not signed in (1), 1)", lastLogin());
		assertFalse(QQXLHDNativeLib.WTLogin_GetUserSigAndBasicInfoByExchage("not-a-uin"));
	}
}
