package com.tencent.qqxl2.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqxl2.host.ShadowQQXLHDNativeLib;
import com.tencent.stat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void startHandsPathsToEngineThenSurfaceStartsOnceAndFramesRun() {
		QQXLHD game = GameHost.start().get();

		// Indexes 0, 1 and 2 pin the order: the APK path first, then the files directory, then the
		// cache directory with QQXLHD_Cache appended.
		assertEquals("GameSetApkPath(" + game.getPackageResourcePath() + ")", ShadowQQXLHDNativeLib.calls.get(0));
		assertEquals("GameSetLocalFilePath(" + game.getFilesDir().getAbsolutePath() + ")", ShadowQQXLHDNativeLib.calls.get(1));
		assertEquals("GameSetGameCachePath(" + game.getCacheDir().getAbsolutePath() + "/QQXLHD_Cache)", ShadowQQXLHDNativeLib.calls.get(2));
		assertTrue(StatService.events().contains("onCreate []"));
		assertNull(QQXLHDNativeLib.ThirdPartyGetSid());
		assertEquals("[GameStart(800, 480)]", ShadowQQXLHDNativeLib.callsStartingWith("GameStart(").toString());
		assertNotNull(MainHandler.mainhandler_instance);

		GameHost.surface(game).giveSurface(800, 480);
		GameHost.surface(game).drawFrame();
		// Handing over an 800 by 480 surface after start still leaves exactly one GameStart.
		assertEquals(1, ShadowQQXLHDNativeLib.callsStartingWith("GameStart(").size());
		assertEquals("[GameRun(50)]", ShadowQQXLHDNativeLib.callsStartingWith("GameRun(").toString());
	}
}
