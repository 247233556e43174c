/*
 * Adds page snapping to a horizontal scroller. It records the scroll position when a drag starts.
 * On release it picks a page from the drag direction and how far into the page the drag ended,
 * then scrolls smoothly there. Its single child is a content view whose measured size is whatever
 * setContentSize stored, and that size sets the scroll range. When a scroll step lands exactly on
 * the chosen position, the delegate is told.
 */
package com.tencent.ICLib.iosAdaptor;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.tencent.ICLib.ICItemView;
import com.tencent.ICLib.ICLog;

public class PageableScrollView extends HorizontalScrollView
{
	private int _toX;
	// -10000 marks that no drag start position has been recorded yet
	private int _fromX = -10000;
	private int _pagingToPos;
	public PageableScrollViewDelegate delegate;
	
	private PagableContentView contentView;
	
	private class PagableContentView extends IOSView
	{
		private IOSSize _size = new IOSSize(0, 0);
		
		public PagableContentView(Context context) 
		{
			super(context);
		}
		public PagableContentView(Context context, AttributeSet attrs, int defStyle) 
		{
			super(context, attrs, defStyle);
		}
		
		public IOSSize getContentSize()
		{
			return _size;
		}
		
		@Override
		protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The content view reports the stored size whatever the parent offers, and that size
			// sets the scroll range. It stays 0x0 until setContentSize runs.
			this.setMeasuredDimension(_size.width, _size.height);
		}
	}
	
	public PageableScrollView(Context context)
	{
		super(context);
		
		this.setHorizontalScrollBarEnabled(false);
		
		contentView = new PagableContentView(context);
		this.addView(contentView);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		super.onScrollChanged(l, t, oldl, oldt);
		
		// _pagingToPos starts at 0, so reaching x 0 notifies even before any snap, and it notifies
		// again each time that position is reached.
		if(l == _pagingToPos)
		{
			if(delegate != null)
			{
				delegate.scrollViewDidScrollToPagePoint(this);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			_toX = this.getScrollX();
			
			ICLog.Log("_toX:" + _toX);
			
			int currentPosition = this.getScrollX();
			// The page width is the scroller's layout width, so the layout params must hold a
			// positive pixel width, as IOSScrollView sets; zero would divide by zero below.
			int pageWidth = this.getLayoutParams().width;
			int contentWidth = contentView.getContentSize().width;
			
			
			int shouldToPage = currentPosition / pageWidth;
			// Dragging forward advances once past 20% of a page, while dragging back moves ahead
			// only past 80%. With 300-wide pages, ending at 380 snaps to page 2 forward (80 > 60)
			// and to page 1 backward (80 <= 240). A release with no recorded move counts as
			// forward, since _fromX is then -10000.
			if (_toX > _fromX) 
			{
				if (currentPosition % pageWidth > 0.2 * pageWidth) 
				{
					shouldToPage += 1;
				} 
			} 
			else if(_toX < _fromX)
			{
				if (currentPosition % pageWidth > 0.8 * pageWidth) 
				{
					shouldToPage += 1;
				}
			}
			

			int shouldToPos = shouldToPage * pageWidth;
			
			// The target is clamped between 0 and the last page start: content 900 wide with
			// 300-wide pages caps at 600.
			int pos = Math.max(Math.min(shouldToPos, contentWidth - pageWidth), 0);
			
			// Cleared so the next drag records a fresh start position.
			_fromX = -10000;
			
			this.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), 
					SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
			this.smoothScrollTo(pos, 0);	
			
			_pagingToPos = pos;
		}
		else if(ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			if(-10000 == _fromX)
			{
				_fromX = this.getScrollX();
				
				ICLog.Log("_fromX:" + _fromX);
			}
		}
		
		return super.onTouchEvent(ev);
	}
	
	public void setContentSize(int width, int height)
	{
		contentView.getContentSize().width = width;
		contentView.getContentSize().height = height;
		
		// Requests a new layout so that onMeasure picks up the new size.
		contentView.requestLayout();
	}
	
	public interface PageableScrollViewDelegate
	{
		public void scrollViewDidScrollToPagePoint(PageableScrollView scroll);
	}
	

	public void addSubview(ICItemView v)
	{
		contentView.addSubview(v);
	}
}
