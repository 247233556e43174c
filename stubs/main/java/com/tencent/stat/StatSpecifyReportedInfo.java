/*
 * Stand-in for the MTA statistics SDK: the app key and sending mode an event is reported under.
 */
package com.tencent.stat;

public class StatSpecifyReportedInfo {

	String appKey;
	boolean sendImmediately;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSendImmediately(boolean sendImmediately) {
		this.sendImmediately = sendImmediately;
	}
}
