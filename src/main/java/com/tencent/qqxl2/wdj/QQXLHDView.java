/*
 * Hosts the game in a GLSurfaceView. Touch events from the UI thread and frame callbacks from the
 * GL thread are both forwarded to QQXLHDNativeLib.lib_instance. The renderer starts the native
 * game on the first surface size it sees, then paces each frame to about 50 ms and passes the real
 * elapsed time to GameRun.
 */
package com.tencent.qqxl2.wdj;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class QQXLHDView extends GLSurfaceView {
	
	QQXLHDView( Context ctx )
	{
		super( ctx );
		setRenderer( new QQXLHDRenderer() );
	}
	QQXLHDView( Context ctx, AttributeSet att )
	{
		super( ctx, att );
	}
	
	@Override
    public boolean dispatchTouchEvent( MotionEvent event )
    {
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		// getAction is compared without masking, so only single-pointer down, up and move reach
		// the game. Cancel and pointer down/up events are dropped, yet true is returned, so every
		// event counts as consumed.
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
	    	QQXLHDNativeLib.lib_instance.GameTouchEvent( CTouchEvents.TOUCH_DOWN, x, y );
	    }
		else if( event.getAction() == MotionEvent.ACTION_UP )
		{
			QQXLHDNativeLib.lib_instance.GameTouchEvent( CTouchEvents.TOUCH_UP, x, y );
	    }
	    else if( event.getAction() == MotionEvent.ACTION_MOVE )
	    {
	    	QQXLHDNativeLib.lib_instance.GameTouchEvent( CTouchEvents.TOUCH_MOVE, x, y );
	    }
		
		return true;
    }
	
	private class QQXLHDRenderer implements GLSurfaceView.Renderer
	{
		private boolean m_GameStarted = false;
		private long tNow = SystemClock.elapsedRealtime();
		private long tPRE = tNow;
		public static final int timeInOneFPS = 50;

		@Override
		public void onDrawFrame(GL10 gl) {
			// sleep the rest of the frame, at least 1 ms
			long time_sleep = timeInOneFPS - ( SystemClock.elapsedRealtime() - tPRE);
			// For example, 30 ms since the last frame gives a 20 ms sleep, while 70 ms is clamped
			// to 1 ms.
			time_sleep = time_sleep < 1 ? 1 : time_sleep;
			SystemClock.sleep(time_sleep);

			tNow = SystemClock.elapsedRealtime();
			// dt includes the sleep, so a steady loop reports about 50 ms per frame.
			long dt = tNow - tPRE;
			tPRE = tNow;
	        QQXLHDNativeLib.lib_instance.GameRun(( int )dt);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The flag makes GameStart and the handler creation happen once; later size changes,
			// such as rotation, are ignored.
			if( !m_GameStarted )
			{
				// the longer side is passed first
				if( width < height )
				{
					int temp = height;
					height = width;
					width = temp;
				}
				
				QQXLHDNativeLib.lib_instance.GameStart( width, height );
				
				m_GameStarted = true;
				
                // Created after GameStart and bound to the main looper, so its messages run on the
                // UI thread rather than this GL thread.
                new MainHandler( Looper.getMainLooper() );
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			
		}
		
		
	}
}
