/*
 * Owns the single popup dialog and moves it between three states held in _state: 0 dismissed, 1
 * loading and 2 showing a list. showLoading and showListWithItems both rescale UIConstant from the
 * screen, lazily build and show the dialog, strip the padding and backgrounds the dialog frame
 * adds around the ICView, then tell the view what to display. As a data source observer it reacts
 * to fetch results only while the dialog is showing, and it passes taps from the view on to its
 * own delegate.
 */
package com.tencent.ICLib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.HashMap;

// controller
public class ICViewController implements DataSourceObserver, ICViewDelegate {
	public ICViewControllerDelegate delegate;
	private Dialog _dialog;
	private Context _context;
	private byte _state;
	
	protected ICViewController(){

	}
	
	public void showListWithItems(Context context, ICItem[] items){
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int appW = Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
		// The shorter screen side is measured against a 640-pixel design width, so 1080 / 640 =
		// 1.6875 makes POPUP_W (int)(1.6875 * 549) = 926.
		float ratio = appW/640f;
		UIConstant.setRatio(ratio);
		
		// The dialog is built on the first call and reused afterwards, so later contexts only
		// replace _context.
		_dialog = icDialog(context);
		_context = context;
		if(!_dialog.isShowing()){
			_dialog.show();
		}
		// set the window to screen center and make the dialog size suitable
		_dialog.getWindow().setGravity(Gravity.CENTER);
		_dialog.getWindow().setLayout(UIConstant.POPUP_W(), UIConstant.POPUP_H());
		_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ICView view = (ICView) _dialog.getWindow().findViewById(UIConstant.ICViewTagRoot);
		clearWindowBackgrounds(view);
		clearWindowPaddings(view);
		view.showItems(items);
		_state = 2;
	}
	
    private void clearWindowBackgrounds(View windowContent) {
        ViewParent parent = windowContent.getParent();
        // Walks every ancestor up to the window root, making each transparent so only the popup's
        // own images show.
        while (parent != null && parent instanceof View) {
            View parentAsView = (View) parent;
            parentAsView.setBackgroundResource(android.R.color.transparent);
            parent = parentAsView.getParent();
        }
    }
    
    private void clearWindowPaddings(View windowContent) {
    	ViewParent parent = windowContent.getParent();
    	while (parent != null && parent instanceof View) {
    	View parentAsView = (View) parent;
    	parentAsView.setPadding(0, 0, 0, 0);
    	
    	ViewGroup.LayoutParams layoutP = parentAsView.getLayoutParams();
    	// Only margin-capable layout params are reset, and the params are set back so the parent
    	// lays out again.
    	if ( layoutP != null && layoutP instanceof ViewGroup.MarginLayoutParams ) {
    		ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams) layoutP;
    		marginLayout.setMargins(0,0,0,0);
    		parentAsView.setLayoutParams( marginLayout );
    	}
    	
    	parent = parentAsView.getParent();
    	}
    	
    	// framework id of the dialog's title area
    	View titleSpace = windowContent.getRootView().findViewById(16908633);
    	if (titleSpace != null) {
    		titleSpace.setMinimumHeight( 0 );
    	}
    }
    
    private Dialog icDialog(Context context){
    	if(_dialog == null){
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		ICView view = createICView(context);
    		view.delegate = this;
    		builder.setView(view);
    		_dialog = builder.create();
    		// Requested before the first show, since window features must be requested before the
    		// content is installed.
    		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	}
    	return _dialog;
    }
    
    public void showLoading(Context context){
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	int appW = Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
		float ratio = appW/640f;
		UIConstant.setRatio(ratio);
		_dialog = icDialog(context);
		_context = context;
		if(!_dialog.isShowing()){
			_dialog.show();
		}

		// set the window to screen center and make the dialog size suitable
		_dialog.getWindow().setGravity(Gravity.CENTER);
		_dialog.getWindow().setLayout(UIConstant.POPUP_W(), UIConstant.POPUP_H());
		// Unlike the list state, the loading state uses a black window background.
		_dialog.getWindow().setBackgroundDrawableResource(android.R.color.black);
		ICView view = (ICView) _dialog.getWindow().findViewById(UIConstant.ICViewTagRoot);
		clearWindowBackgrounds(view);
		clearWindowPaddings(view);
		view.showLoading(context);
		_state = 1;
    }
    
    private ICView createICView(Context context){
    	ICView v = new ICView(context);
    	v.setId(UIConstant.ICViewTagRoot);
    	return v;
    }
    
    public void dismiss(){
    	// Requires a prior showLoading or showListWithItems call, because _dialog is null until
    	// then.
    	_dialog.dismiss();
    	_state = 0;
    }

	@Override
	public void onItemsUpdated(HashMap<String, Object> noti) {
		if(_dialog != null && _dialog.isShowing()){
			// The notification must hold IS_RESULT_SUCCESS as a Boolean, and CAN_SHOW as well when
			// the fetch succeeded, or unboxing the missing value fails.
			boolean success = (Boolean) noti.get(DataSource.IS_RESULT_SUCCESS);
			if(success){
				boolean canShow = ((Boolean)noti.get(DataSource.CAN_SHOW)).booleanValue();
				if(!canShow)
				{
					ICLog.Log("so show nothing!");
					// Passing null items still ends the loading state.
					showListWithItems(_context, null);
				}else{
					ICLog.Log("update game list,when remote data fetched");
					ICItem[] items = (ICItem[]) noti.get(DataSource.RESULT_DATA);
					showListWithItems(_context, items);
				}
			}else{
				// A failure while the spinner is up would leave it spinning, so the view is
				// switched to the list with null items, while a failure over a shown list keeps
				// that list as it is.
				if(1 == _state){
					ICLog.Log("fetch failed,and UI stops loading.");
					showListWithItems(_context, null);
					Toast.makeText(_context, "网络错误", Toast.LENGTH_SHORT).show();
				}else{
					ICLog.Log("fetch failed,and UI remains the same.");
					Toast.makeText(_context, "网络错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void didSelectItem(ICItem item) {
		delegate.icViewContollerDidSelectItem(this, item);
	}

	@Override
	public void didIgnore() {
		delegate.icViewContollerDidIgnore(this);
		
	}
}
