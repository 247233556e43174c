package com.tencent.ICLib.iosAdaptor;

/**
 * Receives notice from IOSScrollView when its scroller has settled on a page.
 */
public interface IOSScrollViewDelegate
{
	public void scrollViewDidEndDecelerating(IOSScrollView scrollView);
}
