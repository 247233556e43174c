/*
 * All messages are logged at debug level under the tag "ICDebug".
 */
package com.tencent.ICLib;

import android.util.Log;

public class ICLog {

	public static void Log(String msg){
		Log.d("ICDebug",msg);
	}
}
