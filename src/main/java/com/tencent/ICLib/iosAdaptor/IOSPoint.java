/*
 * Holds an integer x and y position, used for frame origins and scroll offsets.
 */
package com.tencent.ICLib.iosAdaptor;

public class IOSPoint
{
	public int x;
	public int y;
	
	public IOSPoint(int xx, int yy)
	{
		x = xx;
		y = yy;
	}
}
