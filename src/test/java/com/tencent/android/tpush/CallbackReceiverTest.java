/*
 * Checks two receivers that pass a broadcast result to an XGIOperateCallback. The callback must
 * run once, on a thread other than the main looper's, and the receiver must unregister itself.
 * Each receiver is fed the same broadcast twice through deliverTwice. The shared results and
 * threads lists then show whether the second send was ignored.
 */
package com.tencent.android.tpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.qqxl2.host.HostLoop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackReceiverTest {

	/**
	 * Synchronized because the callbacks are expected off the main thread while the test thread
	 * reads the list.
	 */
	private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Records the calling thread of each callback, for the main-thread comparison at the end.
	 */
	private final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
	private final XGIOperateCallback callback = new XGIOperateCallback() {
		public void onSuccess(Object data, int flag) {
			threads.add(Thread.currentThread());
			results.add("success " + data + " " + flag);
		}

		public void onFail(Object data, int errCode, String msg) {
			threads.add(Thread.currentThread());
			results.add("fail " + data + " " + errCode + " " + msg);
		}
	};

	/** Registers the receiver, sends the result, then again once it came, and waits for the callbacks. */
	private void deliverTwice(BroadcastReceiver receiver, Intent result, int expected) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(receiver, new IntentFilter(result.getAction()));
		app.sendBroadcast(result);
		HostLoop.idle();
		app.sendBroadcast(result);
		// The expected count is cumulative because results is shared by both calls: 1 after the
		// first receiver, 2 after the second.
		HostLoop.await(() -> results.size() >= expected);
		// Gives a late second delivery time to arrive, so the exact result string checked later
		// would catch a duplicate.
		Thread.sleep(100);
		HostLoop.idle();
		// No receiver left for the action shows the receiver removed itself after the first
		// result.
		assertEquals(0, shadowOf(app).getReceiversForIntent(result).size());
	}

	@Test
	public void resultReachesCallbackOnceOffMainThreadAndReceiverIsGone() throws Exception {
		deliverTwice(new RegisterCallbackReceiver(callback),
				new Intent("push.REGISTER_RESULT").putExtra("data", "token-1"), 1);
		deliverTwice(new OneShotCallbackReceiver(callback),
				new Intent("push.UNREGISTER_RESULT").putExtra("code", 10004).putExtra("msg", "bad token"), 2);
		// The register result carries data "token-1" and flag 1. The unregister intent has no
		// "data" extra, so data is null, and code 10004 and the message pass through.
		assertEquals("[success token-1 1, fail null 10004 bad token]", results.toString());
		assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
		assertNotSame(Looper.getMainLooper().getThread(), threads.get(1));
	}
}
