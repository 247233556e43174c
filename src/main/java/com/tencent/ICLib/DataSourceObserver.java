/*
 * Receives fetch results as a map on the main thread.
 */
package com.tencent.ICLib;

import java.util.HashMap;

public interface DataSourceObserver{
	void onItemsUpdated(final HashMap<String,Object> userInfo);
}
