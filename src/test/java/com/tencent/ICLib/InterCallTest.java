/*
 * Robolectric tests of the InterCall popup from fetch to click. Each test starts its own
 * StandInServer to serve the list, images and reports, and HostLoop waits for the background work
 * to finish. The helpers prepare a list, show it through InterCallAgent.sharedInstance, find the
 * shown ICView inside the latest dialog, and wait until its cells and page dots reach the expected
 * counts. Saved state in the ICData file comes either from a real fetch or from saveStale, which
 * sets up stale or empty data before the popup is shown.
 */
package com.tencent.ICLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ICLib.iosAdaptor.IOSButton;
import com.tencent.ICLib.iosAdaptor.IOSDate;
import com.tencent.ICLib.iosAdaptor.IOSImageView;
import com.tencent.ICLib.iosAdaptor.IOSKeyedArchiver;
import com.tencent.ICLib.iosAdaptor.PageableScrollView;
import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterCallTest {

	private StandInServer server;
	private Activity activity;
	/**
	 * Counts runs of the ignore action: once when the popup may not show, and once when its ignore
	 * button is clicked.
	 */
	private int ignored;
	private final IgnoreAction ignore = new IgnoreAction() {
		public void ignoreAction() {
			ignored++;
		}
	};

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, stopped in tearDown, so lists, failure flags and recorded
		// reports never carry over between tests.
		server = StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String[][] items(int n) {
		String[][] items = new String[n][];
		for (int i = 0; i < n; i++) {
			// Each row holds the app id, image URL, scheme and download URL; the assertions below
			// check these values by index.
			items[i] = new String[] {"app" + i, "http://img.example/app" + i + ".png", "app" + i + "://open", "http://dl.example/app" + i};
		}
		return items;
	}

	private InterCallAgent agent() {
		return InterCallAgent.sharedInstance(activity);
	}

	/** Prepares the list and waits for the fetch to end. */
	private void prepare() throws Exception {
		final int[] updates = {0};
		// The fetch started by prepareList has ended once the observer has seen exactly one
		// update.
		agent()._dataSource.addObserver(info -> updates[0]++);
		agent().prepareList("qqyj");
		HostLoop.await(() -> updates[0] == 1);
	}

	private ICView show() {
		agent().showList(activity, "qqyj", "112312312", ignore);
		HostLoop.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog is showing, as when the list may not be shown; otherwise the popup's
		// root view, found by its tag.
		return dialog == null || !dialog.isShowing() ? null : (ICView) dialog.getWindow().findViewById(UIConstant.ICViewTagRoot);
	}

	/** A fresh list of n items at version 3, prepared and shown with its dots. */
	private ICView shownFresh(int n, int dots) throws Exception {
		server.setList("qqyj", 3, items(n));
		prepare();
		ICView view = show();
		awaitList(view, n, dots);
		return view;
	}

	private static ICListView list(ICView view) {
		return (ICListView) view.findViewById(UIConstant.ICViewTagList);
	}

	private static PageableScrollView pager(ICView view) {
		return (PageableScrollView) ((ViewGroup) view.findViewById(UIConstant.ICViewTagScroll)).getChildAt(0);
	}

	private static ViewGroup cells(ICView view) {
		return (ViewGroup) pager(view).getChildAt(0);
	}

	/** Waits for the list's posted update, then counts its cells and page dots. */
	private static void awaitList(final ICView view, final int cells, final int dots) throws Exception {
		HostLoop.await(() -> {
			// Advances the main looper 10 ms on every check so that the list's posted updates get
			// to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The list holds one child besides its dots, so 5 items on two pages mean 5 cells and
			// 3 list children.
			return cells(view).getChildCount() == cells && list(view).getChildCount() == 1 + dots;
		});
	}

	/** Clicks the button inside an IOSButton. */
	private static void click(View iosButton) {
		((ViewGroup) iosButton).getChildAt(0).performClick();
		// Lets the work posted by the click run before the caller checks the result.
		HostLoop.idle();
	}

	@Test
	public void prepareFetchesParsesSavesReadsBackAndCachesImagesOnce() throws Exception {
		server.setList("qqyj", 3, items(2));
		prepare();
		final DataSource data = agent()._dataSource;
		// The version reads back as the string "3" although the server was given the number 3.
		assertEquals("3", data.version());
		assertEquals("app1", data.items()[1].appID);
		assertEquals("http://dl.example/app1", data.items()[1].downloadURL);
		assertTrue(new File(activity.getFilesDir(), "ICData").exists());
		HostLoop.await(() -> data.mImageGetter.cachedExistWith("http://img.example/app0.png")
				&& data.mImageGetter.cachedExistWith("http://img.example/app1.png"));

		// A new agent, not the shared one, so its data can only come from reading the saved file.
		DataSource readBack = new InterCallAgent(activity)._dataSource;
		assertEquals("3", readBack.version());
		assertEquals("app0://open", readBack.items()[0].scheme);

		// Version 3 is current now: the server answers "unchanged" and no image is fetched again.
		prepare();
		assertEquals(2, data.items().length);
		assertEquals(2, server.images.size());

		// A saved file that cannot be read back leaves the new agent with no data.
		Files.write(new File(activity.getFilesDir(), "ICData").toPath(), new byte[] {1, 2, 3});
		assertFalse(new InterCallAgent(activity)._dataSource.hasData());
	}

	@Test
	public void freshDataShowsPopupWithItemsFourToAPageAndDots() throws Exception {
		ICView view = shownFresh(5, 2);
		// The first two children are images and the last is the ignore button, which the ignore
		// test clicks.
		assertTrue(view.getChildAt(0) instanceof IOSImageView);
		assertTrue(view.getChildAt(1) instanceof IOSImageView);
		assertTrue(view.getChildAt(view.getChildCount() - 1) instanceof IOSButton);
		// The fifth item starts the second page.
		assertEquals(pager(view).getWidth(), cells(view).getChildAt(4).getLeft() - cells(view).getChildAt(0).getLeft());
	}

	/** Saves a list fetched four hours ago: stale, but allowed to show. */
	private void saveStale(ICItem... items) {
		HashMap<String, Object> saved = new HashMap<String, Object>();
		// With no items the key is left out; showing that data brings up the spinner instead of a
		// list.
		if (items.length > 0) {
			saved.put("KEY_ITEMS", items);
		}
		saved.put("KEY_VERSION", 1);
		saved.put("KEY_CAN_SHOW", true);
		IOSDate fourHoursAgo = new IOSDate();
		// Setting _now directly backdates the timestamp by 4 × 3600 × 1000 ms.
		fourHoursAgo._now = new Date(System.currentTimeMillis() - 4 * 3600 * 1000L);
		saved.put("KEY_TIMESTAMP", fourHoursAgo);
		IOSKeyedArchiver.archiveRootObject(saved, new File(activity.getFilesDir(), "ICData").getPath());
	}

	@Test
	public void staleDataShowsOldListThenNewAndOnePageHasNoDots() throws Exception {
		ICItem old = new ICItem();
		old.appID = "old";
		old.imgURL = "http://img.example/old.png";
		saveStale(old);
		server.setList("qqyj", 2, items(6));
		// The latch holds back the server's list reply until countDown, so whatever is shown
		// before the new data arrives can be checked.
		server.holdContent = new CountDownLatch(1);

		ICView view = show();
		// One saved item gives one cell and no dots, because a single page shows none.
		awaitList(view, 1, 0);
		server.holdContent.countDown();
		// Six new items take two pages: 6 cells and 2 dots.
		awaitList(view, 6, 2);
	}

	@Test
	public void noDataShowsSpinnerThenList() throws Exception {
		saveStale();
		server.setList("qqyj", 3, items(2));
		server.holdContent = new CountDownLatch(1);
		ICView view = show();
		assertNotNull(view.findViewById(UIConstant.ICViewTagLoading));
		server.holdContent.countDown();
		awaitList(view, 2, 0);
		assertNull(view.findViewById(UIConstant.ICViewTagLoading));
	}

	@Test
	public void listThatMayNotShowRunsIgnoreAction() throws Exception {
		prepare();
		// No list was set on the server before prepare, so show finds no dialog and the ignore
		// action runs instead.
		assertNull(show());
		assertEquals(1, ignored);
	}

	@Test
	public void failedFetchKeepsShownListOrEndsSpinnerEmptyAndToasts() throws Exception {
		saveStale();
		server.failing = true;
		ICView loading = show();
		// The fetch failure is recognised by the text of the app's network error toast.
		HostLoop.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed fetch with nothing to show ends with no cells and no dots.
		awaitList(loading, 0, 0);
		assertNull(loading.findViewById(UIConstant.ICViewTagLoading));

		ShadowToast.reset();
		server.failing = false;
		server.setList("qqyj", 3, items(2));
		// updateData refetches into the popup that is already shown, so the same view picks up the
		// two items.
		agent()._dataSource.updateData("qqyj");
		awaitList(loading, 2, 0);
		server.failing = true;
		agent()._dataSource.updateData("qqyj");
		HostLoop.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		awaitList(loading, 2, 0);
	}

	@Test
	public void pickingAnItemReportsAndOpensAppElseDownloadPage() throws Exception {
		ICView view = shownFresh(2, 0);
		Intent scheme = new Intent(Intent.ACTION_VIEW, Uri.parse("app0://open"));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = "com.example.app0";
		app.activityInfo.name = "Main";
		// Only app0's scheme resolves to an activity, so its click opens the app while app1 falls
		// back to its download URL.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scheme, app);

		click(((ViewGroup) cells(view).getChildAt(0)).getChildAt(0));
		HostLoop.await(() -> server.reports.size() == 1);
		// The report carries the game id, the clicked item, the QQ number given to showList, the
		// list version and the platform.
		assertEquals("gid=qqyj&target=app0&qq=112312312&ver=3&pf=android", server.reports.get(0));
		assertEquals(Uri.parse("app0://open"), shadowOf(activity).getNextStartedActivity().getData());

		click(((ViewGroup) cells(view).getChildAt(1)).getChildAt(0));
		assertEquals(Uri.parse("http://dl.example/app1"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void ignoreClosesPopupRunsActionAndDropsAgent() throws Exception {
		ICView view = shownFresh(2, 0);
		InterCallAgent shown = agent();
		click(view.getChildAt(view.getChildCount() - 1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, ignored);
		// A different instance means the ignore dropped the shared agent and sharedInstance had to
		// build a new one.
		assertNotSame(shown, agent());
	}

	/** Drags from x to x + dx on the pager, lifts, and draws frames while it settles. */
	private static void swipe(ICView view, int x, int dx) {
		// A person swipes well after the list was laid out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		PageableScrollView pager = pager(view);
		// All events share one down time and are 10 ms apart: ten even moves, then a lift at 110
		// ms.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, 50, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, 50, 0));
		// Each frame is drawn because the pager's scroll only advances while it is being drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms give the snap about a second to finish.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.getRootView().draw(canvas);
		}
	}

	@Test
	public void swipeSnapsToPageDotFollowsAndNewListStartsAtFirstPage() throws Exception {
		ICView view = shownFresh(6, 2);
		// One page of scroll equals the pager's width.
		int page = pager(view).getWidth();

		// A leftward drag of a third of a page, starting near the right edge, snaps to the second
		// page and moves the dot to index 1.
		swipe(view, page - 10, -page / 3);
		assertEquals(page, pager(view).getScrollX());
		assertEquals(1, list(view)._oldPageIndex);

		// A rightward drag of a third of a page snaps back to the first page.
		swipe(view, 10, page / 3);
		assertEquals(0, pager(view).getScrollX());
		assertEquals(0, list(view)._oldPageIndex);

		// The pager is left on the second page so the reload below can be seen to reset the scroll
		// to 0.
		swipe(view, page - 10, -page / 3);
		server.setList("qqyj", 4, items(7));
		agent()._dataSource.updateData("qqyj");
		// Seven items still fit in two pages, so there are 7 cells but still 2 dots.
		awaitList(view, 7, 2);
		assertEquals(0, pager(view).getScrollX());
	}
}
