package com.tencent.qqxl2.wdj;

import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.ShadowGameSurfaceView;
import com.tencent.qqxl2.host.ShadowQQXLHDNativeLib;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part of a game start: the launcher activity created by Robolectric, then a surface
 * through the GL stand-in.
 */
class GameHost {

	/**
	 * Resets the recorded engine calls, so each test sees only its own.
	 */
	static ActivityController<QQXLHD> start() {
		ShadowQQXLHDNativeLib.reset();
		ActivityController<QQXLHD> game = Robolectric.buildActivity(QQXLHD.class).setup();
		// The engine gets a 480x800 surface; the idle runs the work that follows on the main loop.
		surface(game.get()).giveSurface(480, 800);
		HostLoop.idle();
		return game;
	}

	/** The engine calls so far that start with prefix. */
	static String engine(String prefix) {
		return ShadowQQXLHDNativeLib.callsStartingWith(prefix).toString();
	}

	/**
	 * The shadow lets a test give the game view a surface.
	 */
	static ShadowGameSurfaceView surface(QQXLHD game) {
		return Shadow.extract(game.GetGameView());
	}
}
