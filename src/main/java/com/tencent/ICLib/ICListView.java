/*
 * Lays out item cells four to a page in a 2x2 grid inside a horizontally paged scroll view, with
 * page dots below it. showList rebuilds the cells and dots on the main looper, and the end of a
 * scroll highlights the dot for the current page. Taps go from ICItemView through this view to
 * ICListViewDelegate.
 */
package com.tencent.ICLib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ICLib.iosAdaptor.IOSFrame;
import com.tencent.ICLib.iosAdaptor.IOSImage;
import com.tencent.ICLib.iosAdaptor.IOSImageView;
import com.tencent.ICLib.iosAdaptor.IOSScrollView;
import com.tencent.ICLib.iosAdaptor.IOSScrollViewDelegate;
import com.tencent.ICLib.iosAdaptor.IOSView;

import java.util.Vector;

public class ICListView extends IOSView implements ICItemViewDelegte,IOSScrollViewDelegate{
	protected ICListView(Context context,IOSFrame frame) {
		super(context);
		setFrame(frame);
		setHorizontalScrollBarEnabled(false);
		mContext=context;
		_cellViews=new Vector<ICItemView>(4);
		_dotViews=new Vector<IOSImageView>(4);
		// The scroll area leaves DOT_H at the bottom for the page dots.
		IOSFrame scrollR=new IOSFrame(0, 0, frame.size.width, frame.size.height-UIConstant.DOT_H());
		IOSScrollView scroll=new IOSScrollView(context,scrollR);
		scroll.setPageEnabled(true);
		scroll.delegate=this;
		scroll.setId(UIConstant.ICViewTagScroll);
		addSubview(scroll);
		showListInternal(null);
	}
	//ICItemViewDelegte
	@Override
	public void itemViewDidSelect(ICItemView view) {
		if(delegate!=null)
			delegate.didSelectItem(view._item);
	}
	
	public void showList(final ICItem[] items){
		// Posted to the main looper 10 ms later, so the view can be called from any thread; the
		// cells and dots are rebuilt together.
		new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg){
				showListInternal(items);
				updatePagedotNum(items!=null?items.length:0);
			}
		}.sendEmptyMessageDelayed(0, 10);
	}
	
	//ScrollView's delegate
	@Override
	public void scrollViewDidEndDecelerating(IOSScrollView scrollView) {
		IOSScrollView scroll=(IOSScrollView)findViewById(UIConstant.ICViewTagScroll);
		if(scrollView==scroll){
			// Integer division gives the page: an offset of 640 with a width of 320 gives index 2.
			int dotIndex=scrollView.getContentOffset().x/scrollView.frame().size.width;
			setPageIndex(dotIndex);
		}
	}
	
	public ICListViewDelegate delegate;
	private Vector<ICItemView> _cellViews;
	private Vector<IOSImageView> _dotViews;
	private Context mContext;
	int _oldPageIndex;
	
	private void showListInternal(ICItem[] items){
		IOSScrollView scroll=(IOSScrollView)findViewById(UIConstant.ICViewTagScroll);
		//remove old
		if(_cellViews.size()>0){
			for(IOSView cell:_cellViews)
				cell.removeFromSuperview();
			_cellViews.removeAllElements();
			// Resets the content to one page at offset 0 before the new cells are added.
			scroll.setContentSize(scroll.frame().size.width, scroll.frame().size.height);
			scroll.setContentOffset(0, 0);
		}
		//show new
		if(items!=null){
			// Rounds up: 5 items give 2 pages.
			int pages=items.length/4;
			if(items.length%4!=0)
				pages++;
			for(int i=0;i<items.length;i++){
				ICItem item=items[i];
				// For i=5, the column is 5%2=1, the row is (5/2)%2=0 and the page is 5/4=1, so x
				// is left margin + CELL_W + gap + one page width.
				int x=UIConstant.CELL_LEFT_MARGIN()+i%2*(UIConstant.CELL_W()+UIConstant.CELL_H_GAP())+i/4*scroll.frame().size.width;
				int y=UIConstant.CELL_TOP_MARGIN()+(i/2)%2*(UIConstant.CELL_H()+UIConstant.CELL_V_GAP());
				IOSFrame itemR=new IOSFrame(x, y, UIConstant.CELL_W(), UIConstant.CELL_H());
				ICItemView v=new ICItemView(mContext,itemR,item);
				v.delegate=this;
				_cellViews.add(v);
				scroll.addSubview(v);
				// Sized to every page on each pass, so the last pass leaves the full width.
				scroll.setContentSize(scroll.frame().size.width*pages, scroll.frame().size.height);
				scroll.setContentOffset(0, 0);
			}
		}
	}
	
	private void updatePagedotNum(int cellCount){
		if(_dotViews.size()>0){
			for(IOSImageView dot:_dotViews)
				dot.removeFromSuperview();
			_dotViews.removeAllElements();
		}
		if(cellCount!=0){
			int pagedots=cellCount/4;
			if(cellCount%4!=0)
				pagedots++;
			//no dots for a single page
			if(1==pagedots)
				return;
			for(int i=0;i<pagedots;i++){
				IOSImage dotImg=ICUtils.loadBundlePNGImage(mContext,"pagedot");
				IOSImageView dot=new IOSImageView(mContext);
				dot.setImage(dotImg);
				// Centres the dot row: with a width of 320, dots 10 wide, a gap of 10 and 3 dots,
				// start=(320-60)/2=130 and the dots sit at x 135, 155 and 175.
				int dotAreaStartX=(frame().size.width-(dotImg.size().width+UIConstant.DOT_H_GAP())*pagedots)/2;
				int x=dotAreaStartX+(UIConstant.DOT_H_GAP()/2)+(dotImg.size().width+UIConstant.DOT_H_GAP())*i;
				IOSFrame dotR=new IOSFrame(x, frame().size.height-UIConstant.DOT_BOTTOM_MARGIN()-dotImg.size().height, dotImg.size().width, dotImg.size().height);
				dot.setFrame(dotR);
				addView(dot);
				_dotViews.add(dot);
			}
			// A fresh set of dots starts on the first page.
			setPageIndex(0);
		}
	}
	
	private void setPageIndex(int index){
		if(index>=0&&index<_dotViews.size()){
			// _oldPageIndex survives rebuilds, so it is checked against the new dot count before
			// use.
			if(_oldPageIndex<_dotViews.size()){
				IOSImageView deHighlightDot=_dotViews.get(_oldPageIndex);
					deHighlightDot.setImage(ICUtils.loadBundlePNGImage(mContext, "pagedot"));
				deHighlightDot.invalidate();
			}
			IOSImageView highlightDot=_dotViews.get(index);
				highlightDot.setImage(ICUtils.loadBundlePNGImage(mContext, "pagedot_highlight"));
			highlightDot.invalidate();
			_oldPageIndex=index;
		}
	}
}
