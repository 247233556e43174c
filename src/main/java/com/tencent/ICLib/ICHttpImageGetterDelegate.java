/*
 * Called on the main thread when a task's download finishes or fails.
 */
package com.tencent.ICLib;

public interface ICHttpImageGetterDelegate{
	void taskDidGetSuccess(ICHttpImageGetterTask task,byte[] imgData);
	void taskDidGetFailed(ICHttpImageGetterTask task);
}
