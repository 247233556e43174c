package com.tencent.qqxl2.wdj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.qqshare.QQShareApi;
import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.ShadowQQXLHDNativeLib;
import com.tencent.qqxl2.host.StandInServer;
import com.tencent.stat.StatService;
import com.tencent.weixin.WeixinApi;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareStatsTest {

	@Test
	public void qqSharesGoWithShareAppIdAndOnlyASucceedingQzoneShareIsReported() {
		GameHost.start();
		QQXLHDNativeLib.ShareToQzone("T", "D", "http://jump.example", "http://img.example/p.png");
		HostLoop.idle();
		// The app id given to the share API is the placeholder, and the four arguments are passed
		// in order.
		assertEquals("YOUR_QQ_SHARE_APP_ID qzone: T | D | http://jump.example | http://img.example/p.png", QQShareApi.lastShare());
		assertEquals("[]", GameHost.engine("OnShareQzoneSuc"));

		// shareNext makes the next share succeed, but that share goes to a QQ friend, and only a
		// succeeding Qzone share is reported.
		QQShareApi.shareNext();
		QQXLHDNativeLib.ShareToQQFriend("T2", "D2", "http://jump.example/2", "http://img.example/2.png");
		HostLoop.idle();
		assertEquals("YOUR_QQ_SHARE_APP_ID qq: T2 | D2 | http://jump.example/2 | http://img.example/2.png", QQShareApi.lastShare());
		assertEquals("[]", GameHost.engine("OnShareQzoneSuc"));

		QQShareApi.shareNext();
		QQXLHDNativeLib.ShareToQzone("T", "D", "http://jump.example", "http://img.example/p.png");
		HostLoop.idle();
		assertEquals("[OnShareQzoneSuc()]", GameHost.engine("OnShareQzoneSuc"));
	}

	@Test
	public void weixinShareToastsWhenMissingAndReportsItsResult() {
		QQXLHD game = GameHost.start().get();
		QQXLHDNativeLib.AddWeixinFriend(new byte[] {1, 2, 3}, "T", "D", "http://jump.example");
		HostLoop.idle();
		// With WeChat missing, the game shows the weixin_not_install toast and reports nothing to
		// the engine.
		assertEquals(game.getString(R.string.weixin_not_install), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", GameHost.engine("OnWeixinInviteReuslt"));

		// Installs WeChat for a single share. Its error code, -2, is passed to the engine
		// unchanged.
		WeixinApi.installForNextShare(-2);
		QQXLHDNativeLib.AddWeixinFriend(new byte[] {1, 2, 3}, "T", "D", "http://jump.example");
		HostLoop.idle();
		assertEquals("[OnWeixinInviteReuslt(-2)]", GameHost.engine("OnWeixinInviteReuslt"));
	}

	@Test
	public void pushNotifyPostsNotificationThatOpensGame() {
		QQXLHD game = GameHost.start().get();
		QQXLHDNativeLib.showPushNotify("Title", "Text");
		HostLoop.idle();
		List<Notification> posted = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Title", shadowOf(posted.get(0)).getContentTitle().toString());
		assertEquals("Text", shadowOf(posted.get(0)).getContentText().toString());
		// The notification's content intent targets QQXLHD, so tapping it opens the game.
		assertEquals(QQXLHD.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void statsAndCrashOwnerReachTheirServices() {
		GameHost.start();
		QQXLHDNativeLib.reportMTALogin(12345, true);
		QQXLHDNativeLib.reportMTAChargeAmount(600);
		HostLoop.idle();
		List<String> events = StatService.events();
		// After idle, the login and charge events are the two latest, in call order.
		assertEquals("login [12345, true]", events.get(events.size() - 2));
		assertEquals("charge [600]", events.get(events.size() - 1));
		QQXLHDNativeLib.UpdateCrashOwnerUin(99L);
		// The uin 99 is handed to the crash report as the string "99".
		assertEquals("99", CrashReport.getUserId());
	}

	@Test
	public void openIdToUinFetchesOffMainThreadAndReportsOnlyAKnownUin() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			server.uins.put("oid-1", 777L);
			GameHost.start();
			String template = "http://hongbao.example/openid2uin?openid=%s";
			QQXLHDNativeLib.OpenIdToUin(template, "oid-1");
			HostLoop.await(() -> !ShadowQQXLHDNativeLib.callsStartingWith("OnOpenTo2UinSuc").isEmpty());
			assertEquals("[OnOpenTo2UinSuc(777)]", GameHost.engine("OnOpenTo2UinSuc"));

			// An openid the server does not know, and then a failing server, must each add no
			// callback. The sleep gives both fetches time before idle delivers anything they
			// posted.
			QQXLHDNativeLib.OpenIdToUin(template, "unknown");
			server.failing = true;
			QQXLHDNativeLib.OpenIdToUin(template, "oid-1");
			Thread.sleep(300);
			HostLoop.idle();
			assertEquals("[OnOpenTo2UinSuc(777)]", GameHost.engine("OnOpenTo2UinSuc"));
		} finally {
			server.stop();
		}
	}
}
