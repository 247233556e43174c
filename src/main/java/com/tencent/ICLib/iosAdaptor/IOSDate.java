/*
 * Captures its creation time and measures the seconds between two such instants.
 */
package com.tencent.ICLib.iosAdaptor;

import java.io.Serializable;
import java.util.Date;

public class IOSDate implements Serializable 
{
	public Date _now = null;
	
	public IOSDate()
	{
		_now = new Date();
	}
	
	public double timeIntervalSinceDate(IOSDate date)
	{
		// Positive when this date is later; 1500 ms apart gives 1.5.
		return (_now.getTime() - date._now.getTime())/1000.0;
	}
}
