/*
 * Exercises the host side of the game activity through input events, lifecycle steps, broadcasts
 * and QQXLHDNativeLib entry points. Results are read from ShadowQQXLHDNativeLib's engine call log,
 * dialogs, RecordingAccess and Robolectric's media shadows. The tests cover touch forwarding and
 * the back key, which shows either the inter-call popup or the exit dialog. They also cover
 * pausing and resuming from the task list and screen broadcasts, the engine-controlled text box,
 * and music playback. Most tests begin from GameHost.start(), which resets the call log and gives
 * the view a 480x800 surface.
 */
package com.tencent.qqxl2.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.ICLib.ICView;
import com.tencent.ICLib.UIConstant;
import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.ShadowQQXLHDNativeLib;
import com.tencent.qqxl2.host.StandInServer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void touchReachesEngineAsDownUpMove() {
		QQXLHD game = GameHost.start().get();
		View view = game.GetGameView();
		// Coordinates reach the engine truncated to int (10.9 becomes 10, 20.2 becomes 20).
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10.9f, 20.2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 11f, 21f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12f, 22f, 0));
		// Cancel is not forwarded, so only down, up and move appear, as actions 0, 1 and 2.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 13f, 23f, 0));
		assertEquals("[GameTouchEvent(0, 10, 20), GameTouchEvent(1, 11, 21), GameTouchEvent(2, 12, 22)]", GameHost.engine("GameTouchEvent"));
	}

	@Test
	public void backWithInterCallPromptShowsListAndIgnoringClosesGame() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			// One entry, so the image wait below stops at one.
			server.setList("qqxl", 1, new String[] {"app", "http://img.example/app.png", "app://", "http://dl.example/app"});
			QQXLHD game = GameHost.start().get();
			HostLoop.await(() -> server.images.size() == 1);
			// With this flag set, back shows the inter-call list popup instead of the exit dialog.
			ShadowQQXLHDNativeLib.promptInterCall = true;
			game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			HostLoop.idle();
			ICView list = (ICView) ShadowDialog.getLatestDialog().getWindow().findViewById(UIConstant.ICViewTagRoot);
			assertFalse(game.isFinishing());
			((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
			assertTrue(game.isFinishing());
		} finally {
			server.stop();
		}
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work posted by the click before the test checks the result.
		HostLoop.idle();
	}

	@Test
	public void backShowsExitDialogOkExitsUnlessChannelTakesItCancelStays() {
		QQXLHD game = GameHost.start().get();
		RecordingAccess access = RecordingAccess.install();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.alert_exit_title), shadowOf(dialog).getTitle().toString());
		assertEquals(game.getString(R.string.alert_exit_game), shadowOf(dialog).getMessage().toString());
		// Cancel closes the dialog and the game keeps running.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		// When the channel takes the exit, OK leaves the game running; OnExitGame is still
		// recorded, giving two entries at the end.
		access.takesExit = true;
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(game.isFinishing());

		access.takesExit = false;
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertEquals(Arrays.asList("OnExitGame", "OnExitGame"), access.calls);
	}

	@Test
	public void backgroundPausesOnceFrontResumesOnceAndScreenFollowsFlag() {
		ActivityController<QQXLHD> controller = GameHost.start();
		RecordingAccess access = RecordingAccess.install();
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);

		// Another of the game's own activities on top: not background.
		ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
		// The top task is the game's own ListNumActivity, so this pause must not count as going to
		// the background.
		own.topActivity = new ComponentName(controller.get(), ListNumActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(own));
		controller.pause();
		// Advances 20 ms so that any delayed background check runs before the log is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals("[]", GameHost.engine("GamePause"));
		controller.resume();
		assertEquals("[]", GameHost.engine("GameResume"));

		// An empty task list is treated as background.
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals("[GamePause()]", GameHost.engine("GamePause"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		HostLoop.idle();
		// Screen off while in the background pauses the engine a second time.
		assertEquals("[GamePause(), GamePause()]", GameHost.engine("GamePause"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		HostLoop.idle();
		// Screen on while still in the background does not resume.
		assertEquals("[]", GameHost.engine("GameResume"));

		controller.resume();
		assertEquals("[GameResume()]", GameHost.engine("GameResume"));
		assertEquals(Collections.singletonList("OnGameResume"), access.calls);
		// Sound counts are totals since GameHost.start reset the log, because this test never
		// clears it.
		assertEquals(2, ShadowQQXLHDNativeLib.callsStartingWith("stopSound").size());
		assertEquals(3, ShadowQQXLHDNativeLib.callsStartingWith("resumeSound").size());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		HostLoop.idle();
		// Screen on while in the foreground resumes again, giving two GameResume calls.
		assertEquals("[GameResume(), GameResume()]", GameHost.engine("GameResume"));

		controller.destroy();
		// Destroy must leave no receivers registered, the screen receivers included.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void engineTextInputShowsTypedBoxReportsChangesAndHides() {
		QQXLHD game = GameHost.start().get();
		// Kind 2 gives a text-password box at margin (10, 20) sized 300x40. Limit 8 cuts typed
		// text, so "123456789" reads back as "12345678".
		QQXLHDNativeLib.SetTextEditVisible(2, 8, 0, 10, 20, 300, 40, "abc");
		HostLoop.idle();
		// The text box is the second child of the layout that holds the game view.
		CTextEdit edit = (CTextEdit) ((RelativeLayout) game.GetGameView().getParent()).getChildAt(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edit.getLayoutParams();
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(Arrays.asList(10, 20, 300, 40), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
		assertEquals("abc", QQXLHDNativeLib.getTextEditText());

		// Cleared so that only the callback from this edit is counted.
		ShadowQQXLHDNativeLib.calls.clear();
		edit.setText("123456789");
		assertEquals("[GameTextEditorChanged()]", GameHost.engine("GameTextEditorChanged"));
		assertEquals("12345678", QQXLHDNativeLib.getTextEditText());

		// Kind 0 gives a numeric box; with -1 the twelve-character text is kept whole.
		QQXLHDNativeLib.SetTextEditVisible(0, -1, 0, 0, 0, 100, 30, "123456789012");
		HostLoop.idle();
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
		assertEquals("123456789012", QQXLHDNativeLib.getTextEditText());

		QQXLHDNativeLib.SetTextEditInVisible();
		HostLoop.idle();
		assertEquals(View.INVISIBLE, edit.getVisibility());
		// Hiding the box also sets its width to 0.
		assertEquals(0, edit.getLayoutParams().width);
	}

	private static File media(String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		// Creates the file with its parent folders and registers 60-second media info for its
		// path, so the media player shadow can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return file;
	}

	@Test
	public void musicPlaysFromCacheOrPathPausesResumesStopsAndKeepsVolume() throws Exception {
		QQXLHD game = GameHost.start().get();
		media(game.GetGameCachePath() + "/bgm.mp3");
		// A bare file name is found under the game cache path.
		QQXLHDNativeLib.PlayMusic("bgm.mp3", true);
		MediaPlayer player = MusicManager.music_instance.m_player;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		QQXLHDNativeLib.PauseMusic();
		assertFalse(player.isPlaying());
		QQXLHDNativeLib.ResumeMusic();
		assertTrue(player.isPlaying());
		QQXLHDNativeLib.SetMusicVolume(0.5f);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		File other = media(game.getFilesDir() + "/music/other.mp3");
		// An absolute path is played as given. The new player gets the earlier volume of 0.5, and
		// the old player is released.
		QQXLHDNativeLib.PlayMusic(other.getAbsolutePath(), false);
		MediaPlayer next = MusicManager.music_instance.m_player;
		assertFalse(next.isLooping());
		assertEquals(0.5f, shadowOf(next).getLeftVolume(), 0f);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		QQXLHDNativeLib.StopMusic();
		assertNull(MusicManager.music_instance.m_player);
		// A missing file leaves no player, and pause and resume must then do nothing without
		// throwing.
		QQXLHDNativeLib.PlayMusic("missing.mp3", true);
		assertNull(MusicManager.music_instance.m_player);
		QQXLHDNativeLib.PauseMusic();
		QQXLHDNativeLib.ResumeMusic();
	}
}
