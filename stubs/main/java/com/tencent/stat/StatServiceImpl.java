/*
 * Stand-in for the MTA statistics SDK's key-value events, reached by CubeMtaManager through
 * reflection: keeps and logs each event with the app key it was reported under.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatServiceImpl {

	public static void trackCustomKVEvent(Context context, String eventId, Properties props,
			StatSpecifyReportedInfo info) {
		StatService.keep(eventId + " " + props + " appKey=" + info.appKey);
	}
}
