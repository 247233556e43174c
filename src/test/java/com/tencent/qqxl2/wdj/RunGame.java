package com.tencent.qqxl2.wdj;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.ShadowGameSurfaceView;
import com.tencent.qqxl2.host.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game as a device would, under Robolectric: the launcher activity, a surface and a
 * few frames through the GL stand-in, a touch and the Back key; the engine stand-in prints each
 * call it gets. Run it with: mvn -q test -Dtest=RunGame
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {

	@Test
	public void run() throws Exception {
		// Started before the game and stopped in finally, so it does not outlive a run that
		// throws.
		StandInServer server = StandInServer.start();
		try {
			QQXLHD game = GameHost.start().get();
			ShadowGameSurfaceView surface = GameHost.surface(game);
			for (int i = 0; i < 3; i++) {
				surface.drawFrame();
			}
			game.GetGameView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
			game.GetGameView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 80, 0));
			// Back asks for confirmation. HostLoop.idle lets the dialog show before it is read.
			game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			HostLoop.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Throws if no dialog was shown, since getLatestAlertDialog then has nothing to give.
			System.out.println("dialog shown: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
					+ " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
			// Confirms the exit. The printed line shows whether the game then finishes.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			HostLoop.idle();
			System.out.println("game finishing: " + game.isFinishing());
		} finally {
			server.stop();
		}
	}
}
