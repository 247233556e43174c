package com.tencent.ICLib.iosAdaptor;

/**
 * Holds an integer width and height for frames, images and scroll content.
 */
public class IOSSize
{
	public int width;
	public int height;
	
	public IOSSize(int w, int h)
	{
		width = w;
		height = h;
	}
}
