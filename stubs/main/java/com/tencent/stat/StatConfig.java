/*
 * Stand-in for the MTA statistics SDK's settings: keeps the debug switch.
 */
package com.tencent.stat;

public class StatConfig {

	private static boolean s_debug = false;

	public static void setDebugEnable(boolean enable) {
		s_debug = enable;
	}

	public static boolean isDebugEnable() {
		return s_debug;
	}
}
