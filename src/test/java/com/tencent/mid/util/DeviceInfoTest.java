/*
 * Checks the keys DeviceInfo.fillJson writes in two setups. With default state only the device
 * fields appear. With a connected Wi-Fi network, a current BSSID, twelve scan results and
 * jailbreak set, it also adds jb, wf and wflist. wf and wflist hold JSON as strings.
 */
package com.tencent.mid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void fillJsonPutsDeviceFieldsAndWifiOnlyWhenOnWifi() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject json = new JSONObject();
		new DeviceInfo(app).fillJson(json);
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// "sr" joins width and height with an asterisk, e.g. 480 by 800 pixels gives "480*800".
		assertEquals(dm.widthPixels + "*" + dm.heightPixels, json.getString("sr"));
		assertEquals("1.0", json.getString("av"));
		assertEquals(Build.MODEL, json.getString("md"));
		assertEquals(Build.MANUFACTURER, json.getString("mf"));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), json.getString("ov"));
		assertEquals(1, json.getInt("os"));
		assertEquals("2.01", json.getString("sv"));
		assertEquals(app.getPackageName(), json.getString("apn"));
		// None of the four optional keys appears before jailbreak and Wi-Fi are set up.
		assertFalse(json.has("jb") || json.has("ch") || json.has("wf") || json.has("wflist"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network reports Wi-Fi type and connected state.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo current = ShadowWifiInfo.newInstance();
		shadowOf(current).setBSSID("aa:bb:cc:dd:ee:ff");
		shadowOf(wifi).setConnectionInfo(current);
		List<ScanResult> seen = new ArrayList<ScanResult>();
		for (int i = 0; i < 12; i++) {
			ScanResult ap = new ScanResult();
			ap.BSSID = "00:00:00:00:00:" + (10 + i);
			ap.SSID = "ap" + i;
			// Levels run from -90 for ap0 up to -79 for ap11, so a higher index means a stronger
			// signal.
			ap.level = -90 + i;
			seen.add(ap);
		}
		shadowOf(wifi).setScanResults(seen);
		DeviceInfo info = new DeviceInfo(app);
		info.jailbreak = 1;
		json = new JSONObject();
		info.fillJson(json);
		assertEquals(1, json.getInt("jb"));
		// wf is stored as JSON text, hence the re-parse before reading bs.
		assertEquals("aa:bb:cc:dd:ee:ff", new JSONObject(json.getString("wf")).getString("bs"));
		JSONArray top = new JSONArray(json.getString("wflist"));
		// Twelve access points are seen but ten are kept, strongest first: ap11 (-79) leads, ap2
		// (-88) is tenth, and ap0 and ap1 are left out.
		assertEquals(10, top.length());
		assertEquals("ap11", top.getJSONObject(0).getString("ss"));
		assertEquals("ap2", top.getJSONObject(9).getString("ss"));
	}
}
