/*
 * Shows a spinning loading indicator. The constructor loads a bundled image and sizes both this
 * view's frame and an inner image view to that image scaled by the UI ratio. startAnimating spins
 * the inner image around its center without end, and removal from the parent stops the spin first.
 */
package com.tencent.ICLib.iosAdaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.tencent.ICLib.ICUtils;
import com.tencent.ICLib.UIConstant;

public class IOSActivityIndicatorView extends IOSView
{
	private ImageView _loadingView;
	
	public IOSActivityIndicatorView(Context context)
	{
		super(context);
		Bitmap bitmap = ICUtils.loadBundlePNGImage(context,"activityIndicator").getBitmap().getBitmap();
		
		// Both sizes are scaled before the frame is set, so the frame and the inner image stay the
		// same size. The int cast truncates: a 25-pixel side at ratio 1.5 gives 37.
		int w = (int)(bitmap.getWidth()  * UIConstant.getRatio());
		int h = (int)(bitmap.getHeight() * UIConstant.getRatio());		
		IOSFrame frame = new IOSFrame(0, 0, w, h);
		this.setFrame(frame);
		
		_loadingView = new ImageView(context);
		_loadingView.setImageBitmap(bitmap);
		_loadingView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
		addView(_loadingView);
	}
	
	public void startAnimating()
	{
		RotateAnimation rotate = new RotateAnimation(0f, 360f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatMode(RotateAnimation.RESTART);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        _loadingView.startAnimation(rotate);
	}
	
	@Override
	public void removeFromSuperview()
	{
		_loadingView.clearAnimation();
		super.removeFromSuperview();
	}
}
