/*
 * Runs the sample activity end to end and prints what it shows, with no assertions. A
 * StandInServer is seeded with six entries before the activity is built. The test waits for the
 * agent's data source to hold valid data, advances the main looper one second, and waits until the
 * server's images collection has one entry per item. It then finds the popup's root, list and
 * scroll views by their tag ids and prints counts from them. The server is stopped in the finally
 * block, so a failed wait does not leave it running.
 */
package com.tencent.ICLib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.StandInServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts ICLib's sample MainActivity under Robolectric against the server stand-in with a list of
 * its own, lets its one-second timer show the list, and prints what the popup holds. Run it with:
 * mvn -q test -Dtest=RunSample
 */
@RunWith(RobolectricTestRunner.class)
public class RunSample {

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			String[][] items = new String[6][];
			for (int i = 0; i < items.length; i++) {
				items[i] = new String[] {"game" + i, "http://img.example/game" + i + ".png", "game" + i + "://", "http://dl.example/game" + i};
			}
			server.setList("qqyj", 1, items);
			MainActivity sample = Robolectric.buildActivity(MainActivity.class).setup().get();
			final InterCallAgent agent = InterCallAgent.sharedInstance(sample);
			HostLoop.await(() -> agent._dataSource.hasValidData());
			// Runs the main-looper tasks due within one second, which takes in the timer that
			// shows the list.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			HostLoop.await(() -> server.images.size() == items.length);
			Dialog dialog = ShadowDialog.getLatestDialog();
			ICView popup = (ICView) dialog.getWindow().findViewById(UIConstant.ICViewTagRoot);
			ViewGroup list = (ViewGroup) popup.findViewById(UIConstant.ICViewTagList);
			ViewGroup scroll = (ViewGroup) popup.findViewById(UIConstant.ICViewTagScroll);
			// The scroll view's first child wraps one more container whose children are the item
			// cells.
			ViewGroup cells = (ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
			System.out.println("list fetched: version " + agent._dataSource.version() + ", "
					+ agent._dataSource.items().length + " items, " + server.images.size() + " images cached");
			// One child of the list is not a page dot, hence the minus one.
			System.out.println("popup shown: " + dialog.isShowing() + ", " + popup.getWidth() + "x" + popup.getHeight()
					+ ", " + cells.getChildCount() + " items, " + (list.getChildCount() - 1) + " page dots");
		} finally {
			server.stop();
		}
	}
}
