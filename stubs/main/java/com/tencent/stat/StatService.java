/*
 * Stand-in for the MTA statistics SDK, which cannot be had here: it keeps and logs each event and
 * sends nothing.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatService {

	static final List<String> s_events = new ArrayList<String>();

	static void keep(String event) {
		synchronized (s_events) {
			s_events.add(event);
		}
		Log.i("MTA", event);
	}

	public static void trackCustomEvent(Context context, String eventId, String... args) {
		keep(eventId + " " + Arrays.toString(args));
	}

	/** The events kept so far, oldest first. */
	public static List<String> events() {
		synchronized (s_events) {
			return new ArrayList<String>(s_events);
		}
	}
}
