/*
 * Callback run when the popup is skipped or dismissed by ignoring.
 */
package com.tencent.ICLib;

public interface IgnoreAction {
	public void ignoreAction();
}
