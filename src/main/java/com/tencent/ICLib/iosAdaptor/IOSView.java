/*
 * Base view for the adaptor layer: an absolute layout that places itself through layout params
 * built from a frame. It keeps that frame so the frame can be read back or the view recentred.
 * Drawing is enabled so that subclasses' onDraw runs.
 */
package com.tencent.ICLib.iosAdaptor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

public class IOSView extends AbsoluteLayout
{
	private IOSFrame frame = null;
	
	public IOSView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		this.setWillNotDraw(false);
	}
	
	public IOSView(Context context) 
	{
		super(context);
		
		this.setWillNotDraw(false);
	}

	public void setLayout(int x, int y, int w, int h)
	{
		AbsoluteLayout.LayoutParams paras = new AbsoluteLayout.LayoutParams(w, h, x, y);
		this.setLayoutParams(paras);
		
		frame = new IOSFrame(x, y, w, h);
	}
	
	public void setFrame(IOSFrame rect)
	{
		AbsoluteLayout.LayoutParams paras = new AbsoluteLayout.LayoutParams(rect.size.width, rect.size.height, rect.origine.x, rect.origine.y);
		this.setLayoutParams(paras);
		
		frame = rect;
	}
	
	public void setCenter(int x, int y)
	{
		// A frame must be set first. Centring a 100x40 frame at (200,100) puts its origin at
		// (150,80), and integer halving drops odd remainders.
		IOSFrame rect = new IOSFrame(x - frame.size.width/2, y - frame.size.height/2, frame.size.width, frame.size.height);
		this.setFrame(rect);
	}
	
	public IOSFrame frame()
	{
		return frame;
	}
	
	public void removeFromSuperview()
	{
		ViewParent parentGroup = this.getParent();
		if(parentGroup instanceof ViewGroup)
		{
			((ViewGroup) parentGroup).removeView(this);
		}
	}
	
	public IOSView viewWithTag(int id)
	{
		// Returns null when no view matches. The cast throws ClassCastException if the match is
		// not an IOSView.
		return (IOSView) this.findViewById(id);
	}
	
	public void addSubview(IOSView v)
	{
		this.addView(v);
	}
}
