/*
 * Wraps a bitmap drawable with optional stretch caps, which stretchImageWithCap records while
 * marking the image stretchable. size reports the raw bitmap pixel size with no UI ratio scaling.
 */
package com.tencent.ICLib.iosAdaptor;

import android.graphics.drawable.BitmapDrawable;

public class IOSImage
{
	private BitmapDrawable _bitmap;
	private boolean stretchable;
	private int leftCap;
	private int topCap;
	
	public IOSImage(BitmapDrawable bitmap)
	{
		_bitmap = bitmap;
	}
	
	public void stretchImageWithCap(int left, int top)
	{
		leftCap = left;
		topCap = top;
		stretchable = true;
	}

	public int getLeftCap() 
	{
		return leftCap;
	}

	public int getTopCap() 
	{
		return topCap;
	}

	public BitmapDrawable getBitmap()
	{
		return _bitmap;
	}
	
	public IOSSize size()
	{
		return new IOSSize(_bitmap.getBitmap().getWidth(), _bitmap.getBitmap().getHeight());
	}
}
