/*
 * Ties a DataSource to an ICViewController: the data source notifies the controller when a fetch
 * finishes, and the controller calls back here when the user picks an item or ignores the popup.
 * showList hops to the main thread and then decides, from whether cached data is valid, present
 * and allowed to show, between a list, a loading spinner or running the caller's ignore action,
 * refreshing the data whenever the cache is not valid. Picking an item sends a report on a
 * background thread and opens the target app or its download page.
 */
package com.tencent.ICLib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// proxy's for all operation
public class InterCallAgent implements ICViewControllerDelegate {
	
	/**
	 * Chooses which of the two report endpoints icViewContollerDidSelectItem calls.
	 */
	public static boolean _useDebugServer = false;

	static InterCallAgent instance = null;
	private IgnoreAction _ignoreAction;
	public  DataSource _dataSource;
	private ICViewController _viewController;
	private String _qq;
	private String _appID;
	private Context mContext;
	
	protected InterCallAgent(Context context){
		mContext = context;
		ICUtils.mContext = context;
		_dataSource = new DataSource(context);
		_viewController = new ICViewController();
		_dataSource.addObserver(_viewController);
		_viewController.delegate = this;
	}

	public static InterCallAgent sharedInstance(Context context){
		// There is one instance per context: a different context object, compared by identity,
		// replaces the shared instance along with its data source and controller.
		if(instance == null || instance.mContext != context){
			synchronized ("InterCallAgent") {
				if(instance == null || instance.mContext != context){
					instance = new InterCallAgent(context);
				}
			}
		}
		return instance;
	}
	
    // method for outer invoking
	public void prepareList(String gid) {
		_dataSource.updateData(gid);
	}
	
	public void showList(final Context context, final String gid, final String qq, final IgnoreAction ignoreAction){
		// With a null qq nothing is shown and the ignore action is not run.
		if(qq != null){
			// Posting to the main looper keeps dialog work on the UI thread whatever thread calls
			// showList.
			Handler handler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					showListInternal(context, gid, qq, ignoreAction);
				}
			};
			handler.sendEmptyMessage(0);
		}
	}
	
	protected void showListInternal(final Context context, final String gid, final String qq, final IgnoreAction ignoreAction){
		// Saved for the report sent when an item is picked.
		_qq = qq;
		_ignoreAction = ignoreAction;
		_appID = gid;
		
		// show
		if(_dataSource.hasValidData()){
			if(_dataSource.canShow()){
				ICLog.Log("show list that saved recently.");
				_viewController.showListWithItems(context, _dataSource.items());
			}else{
				ICLog.Log("skipped list show, go on the action.");
				if(ignoreAction != null){
					ignoreAction.ignoreAction();
				}
			}
		}
		else{
			if(_dataSource.canShow())
			{
				if(_dataSource.hasData())
				{
					ICLog.Log("show old list temporarily.");
					// show list using the history data, and also show that is out of date
					_viewController.showListWithItems(context, _dataSource.items());
					
				}
				else
				{
					// show loading
					ICLog.Log("show loading.");
					_viewController.showLoading(context);
				}
			}else{
				ICLog.Log("skipped list show, go on the action. 1");
				if(ignoreAction != null){
					ignoreAction.ignoreAction();
				}
			}
			// Only reached when cached data is not valid, and the fetch result reaches the
			// controller through onItemsUpdated.
			_dataSource.updateData(gid);
		}
	}
	

	@Override
	public void icViewContollerDidSelectItem(ICViewController sender, final ICItem item) {
		ICLog.Log("try open or loading.");
		// report
		ICLog.Log("reporting...");
		new Thread(new Runnable(){
			@Override
			public void run() {
				String strURL = null;
				if(_useDebugServer){
					strURL = "http://accesstest.example/gift/gift/submit?"+"gid="+_appID+"&target="+item.appID+"&qq="+_qq+"&ver="+_dataSource.version()+"&pf=android";
				}else{
					strURL = "http://report.example/gift/submit?"+"gid="+_appID+"&target="+item.appID+"&qq="+_qq+"&ver="+_dataSource.version()+"&pf=android";					
				}
				HttpURLConnection httpConn = null;
				try {
					httpConn = (HttpURLConnection) new URL(strURL).openConnection();
					httpConn.setRequestMethod("GET");
					httpConn.connect();
					if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						ICLog.Log("report success!");
						// success
					} else {
						// error
						ICLog.Log("report failed!");
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					ICLog.Log("report failed!");
				} catch (IOException e) {
					e.printStackTrace();
					ICLog.Log("report failed!");
				} finally {
					if(httpConn != null)
						httpConn.disconnect();
				}
			}
			
		}).start();
		
		
		// Runs on the calling thread right away, without waiting for the report to finish.
		if(!ICUtils.openApp(item.scheme)){
			ICUtils.openDownloadPage(item.downloadURL);
		}
	}

	@Override
	public void icViewContollerDidIgnore(ICViewController sender) {
		sender.dismiss();
		if(_ignoreAction != null){
			ICLog.Log("ignored,and go on the action parameter.");
			_ignoreAction.ignoreAction();
		}
		// Dropping the shared instance makes the next sharedInstance call build a fresh agent.
		instance = null;
	}
	
	public Context getContext(){
		return mContext;
	}
	
}
