/*
 * Sends package-name broadcasts to a registered StalePackageReceiver. This app's own name, an
 * unparsable name, null and a name without dots each leave it registered and install a new
 * ReceiverRegistry.timeoutTask. Another app's package name unregisters it.
 */
package com.tencent.android.tpush.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qqxl2.host.HostLoop;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StalePackageReceiverTest {

	@Test
	public void staysForOwnOrInvalidPackageUnregistersOnAnotherAndPushesTimeout() {
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new StalePackageReceiver(), new IntentFilter("push.PACKAGE"));
		String[] stays = {app.getPackageName(), "not a package", null, "nodots"};
		for (String name : stays) {
			// Compared by identity, so each delivery must install a new task object, not reuse the
			// old one.
			TimerTask before = ReceiverRegistry.timeoutTask;
			app.sendBroadcast(new Intent("push.PACKAGE").putExtra("packName", name));
			HostLoop.idle();
			assertNotSame(before, ReceiverRegistry.timeoutTask);
			assertEquals(1, Shadows.shadowOf(app).getReceiversForIntent(new Intent("push.PACKAGE")).size());
		}
		app.sendBroadcast(new Intent("push.PACKAGE").putExtra("packName", "com.other.app"));
		HostLoop.idle();
		// Zero receivers for the action means the foreign package made the receiver unregister.
		assertEquals(0, Shadows.shadowOf(app).getReceiversForIntent(new Intent("push.PACKAGE")).size());
	}
}
