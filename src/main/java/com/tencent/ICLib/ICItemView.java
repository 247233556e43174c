/*
 * Shows one item as a bordered button whose background is the item's image. A cached image is used
 * at once; otherwise a spinner shows while the view downloads the image with itself as delegate
 * and then swaps it in. The download uses the data source's getter, so a pending prefetch of the
 * same URL is merged and reports to this view. Taps go to the delegate.
 */
package com.tencent.ICLib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ICLib.iosAdaptor.IOSActivityIndicatorView;
import com.tencent.ICLib.iosAdaptor.IOSButton;
import com.tencent.ICLib.iosAdaptor.IOSFrame;
import com.tencent.ICLib.iosAdaptor.IOSImage;
import com.tencent.ICLib.iosAdaptor.IOSView;

public class ICItemView extends IOSView implements ICHttpImageGetterDelegate{
	protected ICItemView(Context context,IOSFrame frame,ICItem item) {
		super(context);
		setFrame(frame);
		_item=item;
		// Shares the data source's getter, and so its pool, with the prefetch in DataSource.
		_getter=InterCallAgent.sharedInstance(context)._dataSource.mImageGetter;
		
		IOSImage cachedImg=_getter.cachedHttpImage(_item.imgURL);
		button=new IOSButton(context);
		// Inset by 2 on each side: a 100x80 frame gives a 96x76 button at (2,2).
		button.setFrame(new IOSFrame(2, 2, frame.size.width-4, frame.size.height-4));
		addSubview(button);
		
		if(cachedImg!=null){
			button.setBackgroundImageForNormal(cachedImg);
		}
		else{
			button.setBackgroundImageForNormal(null);
			IOSActivityIndicatorView loading=new IOSActivityIndicatorView(context);
			loading.setCenter(frame.size.width/2, frame.size.height/2);
			// This tag is how the callbacks find the spinner and remove it.
			loading.setId(UIConstant.ICViewTagCellLoading);
			addSubview(loading);
			loading.startAnimating();
			ICHttpImageGetterTask task=new ICHttpImageGetterTask();
			task.url=_item.imgURL;
			task.shouldCache=true;
			task.delegate=this;
			_getter.addTask(task);
		}
		button.addListenerForTouchUpInside(new OnClickListener(){
			@Override
			public void onClick(View v){
				onButtonClicked();
			}
		});
	}
	
	@Override
	public void draw(Canvas canvas){
		Paint paint=new Paint();
		paint.setColor(0xff795c4a);
		paint.setStrokeWidth(0.5f);
		paint.setStyle(Paint.Style.STROKE);
		// The outline sits 1 pixel inside the bounds and is drawn before the children, so the
		// button paints over it.
		Rect r=new Rect(1, 1, getWidth()-2, getHeight()-2);
		canvas.drawRect(r, paint);
		super.draw(canvas);
	}
	
	@Override
	public void taskDidGetSuccess(ICHttpImageGetterTask task, byte[] imgData) {
		// Reloads from the cache file instead of decoding imgData, so if nothing was cached the
		// background stays empty.
		IOSImage img=_getter.cachedHttpImage(_item.imgURL);
		if(img!=null)
			button.setBackgroundImageForNormal(img);
		
		IOSView load=viewWithTag(UIConstant.ICViewTagCellLoading);
		if(load!=null)
			load.removeFromSuperview();
		// The getter is no longer needed once the download has reported.
		_getter=null;
	}

	@Override
	public void taskDidGetFailed(ICHttpImageGetterTask task) {
		IOSView load=viewWithTag(UIConstant.ICViewTagCellLoading);
		load.removeFromSuperview();
		_getter=null;
	}
	
	public void onButtonClicked(){
		if(delegate!=null)
			delegate.itemViewDidSelect(this);
	}
	public ICItemViewDelegte delegate;
	private IOSButton button;
	public ICItem _item;
	private ICHttpImageGetter _getter;
}
