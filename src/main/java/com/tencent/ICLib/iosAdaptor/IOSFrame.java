/*
 * Holds a rectangle as an integer origin point plus a width and height.
 */
package com.tencent.ICLib.iosAdaptor;

public class IOSFrame
{
	public IOSSize size;
	public IOSPoint origine;
	
	public IOSFrame(int x, int y, int w, int h)
	{
		size = new IOSSize(w, h);
		origine = new IOSPoint(x, y);
	}
}
