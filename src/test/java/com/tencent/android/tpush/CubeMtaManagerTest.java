/*
 * Checks that the cube switch is stored in default shared preferences under XG_V2_ENABLE_CUBE.
 * While the switch is off, custom KV events and debug switching must not reach StatService or
 * StatConfig. fresh() clears the singleton by reflection, so each later getInstance builds a
 * manager from stored state. The test checks this for both the on and the off setting.
 */
package com.tencent.android.tpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CubeMtaManagerTest {

	/** A manager as a new process would make it, reading its state from preferences. */
	private static CubeMtaManager fresh(Application app) throws Exception {
		Field instance = CubeMtaManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulling the static field makes the next getInstance construct a new manager instead of
		// returning the cached one.
		instance.set(null, null);
		return CubeMtaManager.getInstance(app);
	}

	@Test
	public void enablingIsKeptAndGatesKvEventsToMta() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		meta.putInt("XG_V2_ACCESS_ID", 2100);
		// The access id is placed in application meta-data, where it becomes the event's appKey:
		// 2100 gives "Axg2100".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		Properties props = new Properties();
		props.setProperty("k", "v");

		CubeMtaManager cube = fresh(app);
		// StatService events are counted from this baseline because the list is not cleared
		// between tests.
		int before = StatService.events().size();
		cube.trackCustomKV("unset", props);
		cube.setDebugEnabled(true);
		assertEquals(before, StatService.events().size());
		assertFalse(StatConfig.isDebugEnable());

		cube.setCubeEnabled(true);
		// A stored 1 means enabled; the default -1 would mean the key was never written.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("XG_V2_ENABLE_CUBE", -1));
		cube.trackCustomKV("ev", props);
		assertEquals("ev {k=v} appKey=Axg2100", StatService.events().get(before));
		cube.setDebugEnabled(true);
		assertTrue(StatConfig.isDebugEnable());

		// A new manager reads the stored 1 and still tracks, so the count reaches before + 2.
		fresh(app).trackCustomKV("again", props);
		assertEquals(before + 2, StatService.events().size());

		cube.setCubeEnabled(false);
		// After disabling, a new manager drops the event, and the stored value is 0.
		fresh(app).trackCustomKV("off", props);
		assertEquals(before + 2, StatService.events().size());
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("XG_V2_ENABLE_CUBE", -1));
	}
}
