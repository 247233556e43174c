/*
 * Presents a paging horizontal scroller as a frame-positioned view. It fills its frame with an
 * inner PageableScrollView, passes content size, offset and subviews on to it, and serves as that
 * view's delegate. When the inner view lands on its paging target, the event reaches this view's
 * own delegate as the end of deceleration.
 */
package com.tencent.ICLib.iosAdaptor;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.tencent.ICLib.ICItemView;

public class IOSScrollView extends IOSView implements PageableScrollView.PageableScrollViewDelegate
{
	public IOSScrollViewDelegate delegate;
	
	private PageableScrollView scrollView;
	@SuppressWarnings("unused")
	private boolean _pageEnabled;
	
	public IOSScrollView(Context context, IOSFrame scrollR)
	{
		super(context);
		this.setFrame(scrollR);
		
		scrollView = new PageableScrollView(context);
		scrollView.delegate = this;
		
		AbsoluteLayout.LayoutParams layoutParas = 
				new AbsoluteLayout.LayoutParams(scrollR.size.width, scrollR.size.height, 0, 0);
		scrollView.setLayoutParams(layoutParas);
		
		this.addView(scrollView);
	}
	
	public void setContentSize(int width, int height)
	{
		scrollView.setContentSize(width, height);
	}
	
	public void setContentOffset(int x, int y)
	{
		// Jumps straight to the offset with no page snapping and no animation.
		scrollView.scrollTo(x, y);
	}
	
	public void addSubview(ICItemView v)
	{
		scrollView.addSubview(v);
	}
	
	public IOSPoint getContentOffset()
	{
		return new IOSPoint(scrollView.getScrollX(), scrollView.getScrollY());
	}
	
	public void setPageEnabled(boolean enabled)
	{
		_pageEnabled = enabled;
	}
	
	@Override
	public void scrollViewDidScrollToPagePoint(PageableScrollView scroll)
	{
		if(delegate != null)
		{
			delegate.scrollViewDidEndDecelerating(this);
		}
	}
}
