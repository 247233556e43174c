/*
 * Shows a WebView's fullscreen custom view, such as HTML video, by wrapping it in a black,
 * touch-absorbing container added to the activity's decor view. onShowCustomView saves the
 * orientation, attaches the container, sets the window fullscreen flag, stores the callback and
 * applies the requested orientation. onHideCustomView undoes these steps. mCustomView is the
 * shared marker of whether a view is showing. Progress and title updates pass straight to the
 * listener.
 */
package com.tencent.qqxl2.wdj;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * This Class extends WebChromeClient in order to show a custom view (i.e. for HTML Video)
 */
public class FullscreenableChromeClient extends WebChromeClient {
	
	/**
	 * Shared by the container and its child so both fill their parent.
	 */
	private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

	private View mCustomView;
	private FrameLayout mContentView;
	private FrameLayout mFullscreenContainer;
	private CustomViewCallback mCustomViewCallback;
	
	protected WebViewActivity.WebChromeClientListener mListener   = null;
	protected Activity                mActivity   = null;
	
	private int mOriginalOrientation;
	
	public FullscreenableChromeClient(WebViewActivity.WebChromeClientListener listener) {
		super();
		mListener = listener;
		// The listener must be non-null; its activity is fetched once here and used for every
		// window change.
		mActivity = mListener.getActivity();
	}

	@SuppressWarnings("deprecation")
	private void setFullscreen(boolean enabled) {
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            // When leaving fullscreen, system UI flags are reset to 0 on the custom view if one is
            // set, otherwise on mContentView.
            winParams.flags &= ~bits;
            if (mCustomView != null) {

                    setSystemUiVisibility(mCustomView);

            } else {

                    setSystemUiVisibility(mContentView);

            }
        }
        win.setAttributes(winParams);
    }
	
	private void setSystemUiVisibility(View v){
        // The method is looked up by reflection, and any exception, including one from a null
        // view, is swallowed.
        if(QQXLHDUtils.getAndroidSDKVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            try {
                Method m = v.getClass().getMethod("setSystemUiVisibility", int.class);
                m.invoke(v, 0);
            } catch (Exception e) {

            }
        }
	}
	
	private static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consuming every touch keeps events from reaching the views behind the fullscreen
            // container.
            return true;
        }
    }

	@Override
	public void onHideCustomView() {
		if(mCustomView == null)
			return;
		
		// This must run before mCustomView is cleared so that the custom view receives the system
		// UI reset.
		setFullscreen(false);
		
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        // The callback tells WebView the view is gone; the saved orientation is restored last.
        mCustomViewCallback.onCustomViewHidden();
        mActivity.setRequestedOrientation(mOriginalOrientation);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		mListener.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		mListener.onReceivedTitle(view, title);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Passing the current orientation means showing the view does not rotate the screen.
		onShowCustomView(view, mActivity.getRequestedOrientation(), callback);
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		
		// Below API 14 the request is dropped without calling the callback.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return;

		// While a view is already showing, a new one is refused at once through its own callback.
		if(mCustomView != null)
			callback.onCustomViewHidden();
        else {
			
	        // Saved before the change so onHideCustomView can restore it.
	        mOriginalOrientation = mActivity.getRequestedOrientation();
	        
	        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
	        mFullscreenContainer = new FullscreenHolder(mActivity);
	        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
	        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
	        mCustomView = view;
	        setFullscreen(true);
	        mCustomViewCallback = callback;
	        mActivity.setRequestedOrientation(requestedOrientation);
		}
	}
}
