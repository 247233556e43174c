/*
 * Wraps an Android button in a frame-positioned view so it can be laid out like the other adaptor
 * views. The button swaps between a normal and a highlight background as touches go down and up,
 * and reports taps through a click listener. Both the wrapper and the inner button report a hit
 * rectangle grown on every side, so touches just outside the drawn bounds still count.
 */
package com.tencent.ICLib.iosAdaptor;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

public class IOSButton extends IOSView
{
	private Button _button;
	private BitmapDrawable _backForNormal;
	private BitmapDrawable _backForHighlight;
	
	/**
	 * Pixels added to each side of the hit rectangle; a 100x40 view at (10,10) reports
	 * (-40,-40)-(160,100).
	 */
	private static final int TOUCH_AREA_EX = 50;
	
	// enlarge the touch area on every side
	@Override
	public void getHitRect(Rect outRect) {
		outRect.set(getLeft()-TOUCH_AREA_EX, getTop()-TOUCH_AREA_EX, getRight()+TOUCH_AREA_EX, getBottom()+TOUCH_AREA_EX);
	}
	
	public IOSButton(Context context)
	{
		super(context);
		
		_button = new Button(context)
		{
			@Override
			public boolean onTouchEvent(MotionEvent me)
			{
				if(me.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(_backForHighlight != null)
					{
						_button.setBackgroundDrawable(_backForHighlight);
					}
				}
				else if(me.getAction() == MotionEvent.ACTION_UP)
				{
					// On release the normal background is always restored; if none was set this
					// passes null and clears the background.
					_button.setBackgroundDrawable(_backForNormal);
				}
				
				return super.onTouchEvent(me);
			}
			
			@Override
			public void getHitRect(Rect outRect) 
			{
				outRect.set(getLeft()-TOUCH_AREA_EX, getTop()-TOUCH_AREA_EX, getRight()+TOUCH_AREA_EX, getBottom()+TOUCH_AREA_EX);
			}
		};
		
		this.addView(_button);
	}
	
	@Override
	public void setFrame(IOSFrame rect)
	{
		super.setFrame(rect);
		// The inner button fills the wrapper from its own origin, so every frame change must
		// resize it too.
		_button.setLayoutParams(new AbsoluteLayout.LayoutParams(rect.size.width, rect.size.height, 0, 0));
	}
	
	public void setBackgroundImageForNormal(IOSImage btnImg)
	{
		if(btnImg != null)
		{
			_backForNormal = btnImg.getBitmap();
		}
		
		// While the button is pressed the highlight is showing, so a new normal image is applied
		// only on the next release.
		if(!_button.isPressed())
		{
			_button.setBackgroundDrawable(_backForNormal);
		}
	}
	
	public void addListenerForTouchUpInside(View.OnClickListener listener)
	{
		_button.setOnClickListener(listener);
	}
	
	public void setBackgroundImageForHighlight(IOSImage btnImgHighlight)
	{
		_backForHighlight = btnImgHighlight.getBitmap();
	}
}
