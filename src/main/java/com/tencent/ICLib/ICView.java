/*
 * Builds the fixed-size popup content: a background image, a centred title, a paged list view and
 * a centred ignore button, all placed with ratio-scaled sizes from UIConstant. The controller
 * switches it between a spinner and the list through showLoading and showItems, which find both
 * children by their view ids. Item taps from the list arrive through didSelectItem and ignore taps
 * through the button, and both are handed on to delegate, which must be set before the user can
 * tap.
 */
package com.tencent.ICLib;

import static com.tencent.ICLib.UIConstant.*;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.tencent.ICLib.iosAdaptor.IOSActivityIndicatorView;
import com.tencent.ICLib.iosAdaptor.IOSButton;
import com.tencent.ICLib.iosAdaptor.IOSFrame;
import com.tencent.ICLib.iosAdaptor.IOSImage;
import com.tencent.ICLib.iosAdaptor.IOSImageView;
import com.tencent.ICLib.iosAdaptor.IOSView;

@SuppressLint("ViewConstructor")
public class ICView extends IOSView implements ICListViewDelegate {
	
	public ICViewDelegate delegate;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces the view to the scaled popup size whatever the parent offers, so the absolute
		// child layout stays valid.
		setMeasuredDimension(POPUP_W(), POPUP_H());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected ICView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		// background image
		IOSImageView bg = new IOSImageView(context);
		IOSImage bgImg = ICUtils.loadBundlePNGImage(context, "bg");
		bg.setImage(bgImg);
		addSubview(bg);
		bg.setLayout(0, 0, POPUP_W(), POPUP_H());
		
		// title
		IOSImage titleImg = ICUtils.loadBundlePNGImage(context, "title");
		IOSImageView title = new IOSImageView(context);
		title.setImage(titleImg);
		title.setLayout((POPUP_W() - TITLE_W())/2, TITLE_Y(), TITLE_W(), TITLE_H());
		addSubview(title);
		
		addListView(context);
		
		// button
		IOSButton ignore = new IOSButton(context);
		IOSImage btnImg = ICUtils.loadBundlePNGImage(context, "ignore_btn");
		IOSImage btnImgHighlight = ICUtils.loadBundlePNGImage(context, "ignore_btn_highlight");
		ignore.setBackgroundImageForNormal(btnImg);
		ignore.setBackgroundImageForHighlight(btnImgHighlight);
		IOSFrame rect = new IOSFrame((POPUP_W() - BUTTON_W())/2,
									BUTTON_Y(),
									BUTTON_W(),
									BUTTON_H());
		ignore.setFrame(rect);
		ignore.addListenerForTouchUpInside(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTapIgnore();						
			}
		});
		addView(ignore);
	}
	
	public void showLoading(Context context){
		// Hides rather than removes the list, so showItems can bring it back.
		ICListView list = (ICListView) findViewById(ICViewTagList);
		if(list != null){
			list.setVisibility(View.INVISIBLE);
		}
		IOSActivityIndicatorView loading = (IOSActivityIndicatorView) findViewById(ICViewTagLoading);
		// The spinner is created only once, and repeated calls leave the existing one running.
		if(loading == null){
			loading = new IOSActivityIndicatorView(context);
			loading.startAnimating();
			loading.setId(ICViewTagLoading);
			loading.setCenter(POPUP_W()/2, POPUP_H()/2-10);
			addView(loading);
		}
	}
	
	public void showItems(ICItem[] items){
		IOSView loading = (IOSView) findViewById(ICViewTagLoading);
		if(loading != null){
			// Removing the spinner lets a later showLoading create a fresh one.
			loading.removeFromSuperview();
		}
		ICListView list = (ICListView) findViewById(ICViewTagList);
		if(list != null){
			list.setVisibility(View.VISIBLE);
			list.showList(items);
		}
	}
	
	// when click on an item on the list
	@Override
	public void didSelectItem(ICItem item){
		delegate.didSelectItem(item);
	}
	
	private void onTapIgnore(){
		delegate.didIgnore();
	}
	
	private void addListView(Context context){
		// At ratio 1 this is 2*2 + 6*1 + 250*2 = 510 wide and 2*2 + 2*1 + 116*2 = 238 tall, so the
		// frame sits at x = (549 - 510)/2 = 19 and is 30 + 238 = 268 tall once DOT_H is added.
		int scrollW = CELL_LEFT_MARGIN()*2+CELL_H_GAP()*(COLUMN_PER_PAGE-1)+CELL_W()*COLUMN_PER_PAGE;
		int scrollH = CELL_TOP_MARGIN()*2+CELL_V_GAP()*(ROWS_PER_PAGE-1)+CELL_H()*ROWS_PER_PAGE;
		IOSFrame rect = new IOSFrame((POPUP_W()-scrollW)/2,
								LIST_AREA_Y(),
									scrollW,
									DOT_H()+scrollH);
		
		// scroll view
		ICListView list = new ICListView(context,rect);
		list.delegate = this;
		list.setId(ICViewTagList);
		addView(list);
	}

}
