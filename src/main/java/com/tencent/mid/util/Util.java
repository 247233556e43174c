/*
 * Reads connectivity and Wi-Fi state through the system services and answers null or false when a
 * service or its data is absent, rather than failing. The private helpers activeNetwork,
 * wifiManager and wifiInfo fetch the object each public method starts from. getWifiTopN sorts the
 * scan results by signal and builds its JSON through jsonPut, which keeps empty values out.
 */
package com.tencent.mid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Util {

    /**
     * Puts the value unless it is null or empty.
     */
    static void jsonPut(JSONObject json, String key, String value) throws JSONException {
        // A null or empty value leaves the key out, so a reader sees the key missing rather than
        // an empty string.
        if (value != null && value.length() > 0) {
            json.put(key, value);
        }
    }

    static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    static boolean isWifiNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the type of the active network is checked here, not whether it is connected;
        // isNetworkAvailable checks that.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static String getWiFiBBSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? null : info.getBSSID();
    }

    static String getWiFiSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? null : info.getSSID();
    }

    /**
     * The n strongest access points seen, strongest first, each as {"bs": BSSID, "ss": SSID};
     * null when none is seen.
     */
    static JSONArray getWifiTopN(Context context, int n) {
        WifiManager wifi = wifiManager(context);
        List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
        if (results == null || results.isEmpty()) {
            return null;
        }
        // The sort works on a copy, so the list that getScanResults returned is not reordered.
        List<ScanResult> sorted = new ArrayList<ScanResult>(results);
        Collections.sort(sorted, new Comparator<ScanResult>() {
            public int compare(ScanResult a, ScanResult b) {
                // Descending by level: with a at -40 and b at -70, -70 - (-40) = -30 is negative,
                // so the stronger -40 comes first.
                return b.level - a.level;
            }
        });
        JSONArray array = new JSONArray();
        try {
            // The cap keeps subList in range: n = 5 with 3 results takes all 3, and n = 0 gives an
            // empty array rather than null.
            for (ScanResult result : sorted.subList(0, Math.min(n, sorted.size()))) {
                JSONObject ap = new JSONObject();
                jsonPut(ap, "bs", result.BSSID);
                jsonPut(ap, "ss", result.SSID);
                array.put(ap);
            }
        } catch (JSONException e) {
            return null;
        }
        return array;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static WifiManager wifiManager(Context context) {
        // The application context is used so the Wi-Fi service holds no reference to a
        // shorter-lived context such as an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wifi = wifiManager(context);
        return wifi == null ? null : wifi.getConnectionInfo();
    }
}
