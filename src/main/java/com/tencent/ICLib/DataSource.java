/*
 * Keeps the fetched item list, server version, show flag and fetch timestamp in one map that is
 * archived to a file under the documents path and reloaded by the constructor. updateData
 * downloads on a background thread and posts the bytes and an error flag to a main-looper Handler.
 * That handler parses the reply with ICParser, updates the map according to the returned data
 * flag, queues image downloads for new items, notifies observers and archives the map. The
 * _updating flag keeps at most one fetch running, from updateData until the handler finishes.
 */
package com.tencent.ICLib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ICLib.iosAdaptor.IOSDate;
import com.tencent.ICLib.iosAdaptor.IOSKeyedArchiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DataSource {

	public DataSource(Context context) {
		mContext=context;
		//load data
		String path =pathForFetchData();
		File f = new File(path);
		// A missing file, or an archive that unarchives to null, falls through to the empty map
		// below, so _dataDic is never null afterwards.
		if(f.exists()){
			_dataDic = (HashMap<String, Object>) IOSKeyedArchiver.unarchiveObjectWithFile(path);
			if(_dataDic!=null){
				IOSDate dateTest = (IOSDate)_dataDic.get(KEY_TIMESTAMP);
				ICLog.Log("when read,date:"+dateTest._now.getTime());
			}
		}
		if(_dataDic==null)
			_dataDic=new HashMap<String,Object>(4);
		// Built directly rather than through sharedInstance, so this getter keeps its own pool of
		// pending downloads.
		mImageGetter = new ICHttpImageGetter(context);
	}
	
	public ICItem[] items(){
		// Null until a loaded archive or a fetch with data flag 1 has stored items.
		return (ICItem[])_dataDic.get(KEY_ITEMS);	
	}
	
	public boolean hasValidData(){
		// Data counts as valid when the stored timestamp is at most VALID_TIME_MAX older than now;
		// with no timestamp, such as before any fetch, the result is false.
		IOSDate dataStamp=(IOSDate)_dataDic.get(KEY_TIMESTAMP);
		if(dataStamp!=null){
			IOSDate now=new IOSDate();
			double interval=now.timeIntervalSinceDate(dataStamp);
			return interval<=VALID_TIME_MAX;
		}
		return false;
	}
	
	public boolean hasData(){
		return _dataDic.get(KEY_ITEMS)!=null;
	}
	
	public void updateData(final String appKey){
		// The flag is set here and cleared only at the end of handleMessage, so calls made while a
		// fetch is pending do nothing.
		if(!_updating){
			_updating=true;
			ICLog.Log("fetching data..");
			new Thread(new Runnable(){
				@Override
				public void run(){
					String strURL="";
					// The stored version is sent with the request, and it is read here on the
					// worker thread.
					if(InterCallAgent._useDebugServer)
						strURL="http://accesstest.yj.qq.com/gift/gift/content?gid="+appKey+"&ver="+version()+"&pf=android";
					else
						strURL="http://lb.bzj.qq.com/gift/content?gid="+appKey+"&ver="+version()+"&pf=android";
					
					HttpURLConnection httpConn=null;
					byte[] finalByteArray=null;
					boolean error=false;
					try {
						httpConn=(HttpURLConnection)new URL(strURL).openConnection();
				        httpConn.setRequestMethod("GET");
				        httpConn.connect();
				        // Any status other than 200 counts as an error and leaves the byte array
				        // null.
				        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				        	InputStream inputStream = httpConn.getInputStream();
					        ByteArrayOutputStream outputByteArrayStream=new ByteArrayOutputStream();
					        byte[] tempStorage = new byte[1024];
					        for(;;){
					        	int bLength=inputStream.read(tempStorage);
					        	if(bLength==-1)
					        		break;
					        	outputByteArrayStream.write(tempStorage,0,bLength);        
					        }
					        outputByteArrayStream.flush();
					        finalByteArray=outputByteArrayStream.toByteArray();
					        
					        outputByteArrayStream.close();
					        inputStream.close();
				        }else
				        	error=true;
				        
				     } catch (MalformedURLException e) {
					     e.printStackTrace();
					     error=true;
					 } catch (IOException e) {
					     e.printStackTrace();
					     error=true;
					} finally {
						if(httpConn!=null)
							httpConn.disconnect();
					}
					// The result goes through mHandler, so parsing, map updates and observer
					// callbacks run on the main thread.
					Message msg=new Message();
					Bundle bundle=new Bundle();
					bundle.putBoolean("error", error);	
					bundle.putByteArray("data", finalByteArray);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	public boolean canShow(){
		Boolean value=(Boolean)_dataDic.get(KEY_CAN_SHOW);
		boolean canShow=false;
		// A missing key reads as false.
		if(value!=null)
			canShow=value;
		return canShow;
	}
	
	public String version(){
		Integer value=(Integer)_dataDic.get(KEY_VERSION);
		// With no stored version the request sends "0"; a stored 5 gives "5".
		String version="0";
		if(value!=null)
			version=""+value;
		return version;
	}
	
	public static final String RESULT_DATA="RESULT_DATA";
	public static final String IS_RESULT_SUCCESS="IS_RESULT_SUCCESS";
	public static final String ICItemsDidUpdateNotification="ICItemsDidUpdateNotification";
	public static final String CAN_SHOW="CAN_SHOW";
	
	public ICHttpImageGetter mImageGetter;
	private Handler mHandler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			DataSource.this.handleMessage(msg);
		}
	};
	/**
	 * 3600*3 = 10800, compared against the value timeIntervalSinceDate returns.
	 */
	private static final double VALID_TIME_MAX=3600*3;
	private static DataSource instance;
	private Context mContext;
	private static final String FETCH_SAVE_PATH="ICData";
	private boolean _updating;
	/**
	 * Keyed by the KEY_* constants, and the whole map is what gets archived.
	 */
	private HashMap<String,Object> _dataDic;
	private static final String KEY_VERSION="KEY_VERSION",KEY_ITEMS="KEY_ITEMS",KEY_TIMESTAMP="KEY_TIMESTAMP",KEY_CAN_SHOW="KEY_CAN_SHOW";

	private String pathForFetchData(){
		return ICUtils.DocPath(mContext)+"/"+FETCH_SAVE_PATH;
	}
	
	private void checkItemsImages(ICItem[] items){
		for(int i=0;i<items.length;i++){
			ICItem item=items[i];
			String strURL=item.imgURL;
			// Only items with an image URL and no cached file are queued; the tasks have no
			// delegate, so the results only fill the cache.
			if(strURL!=null&&!mImageGetter.cachedExistWith(strURL)){
				ICHttpImageGetterTask task=new ICHttpImageGetterTask();
					task.url=strURL;
					task.shouldCache=true;
					mImageGetter.addTask(task);
				}
			}
	}
	
	private void handleMessage(Message msg){
		Bundle bundle=msg.getData();
		boolean error=bundle.getBoolean("error");	
		byte[] data=bundle.getByteArray("data");
		// Network errors and parse failures report only IS_RESULT_SUCCESS false and leave the
		// stored map and file unchanged.
		if(error){
			ICLog.Log("fetching failed!!!!!");
			HashMap<String,Object> userinfo=new HashMap<String,Object>(1);
			userinfo.put(IS_RESULT_SUCCESS, false);
			for(DataSourceObserver obs:_observerList)
				obs.onItemsUpdated(userinfo);
		}
		else{
			ICLog.Log("fetching success!!!!!");
			HashMap<String,Object>parsedInfo=ICParser.parse(data);
			if(parsedInfo!=null){
				
				byte dataFlag=(Byte)parsedInfo.get(ICParser.DATA_FLAG);
				//1 data item updated
				//0 data item list no change
				//otherwise do not show
				ICItem[] items=null;
				boolean canShow=false;
				// Flag 1 replaces items and version, and also refreshes the show flag and
				// timestamp.
				if(1 == dataFlag){
					items=(ICItem[])parsedInfo.get(ICParser.DATA_KEY);
					canShow=true;
					Integer version=(Integer)parsedInfo.get(ICParser.VER_KEY);

					_dataDic.put(KEY_CAN_SHOW, canShow);
					_dataDic.put(KEY_VERSION, version);
					_dataDic.put(KEY_ITEMS, items);
					_dataDic.put(KEY_TIMESTAMP, new IOSDate());
					checkItemsImages(items);
					ICLog.Log("fetched new data");
				}
				else if(0==dataFlag){
					// Flag 0 keeps the stored items and version and refreshes only the show flag
					// and timestamp.
					items=(ICItem[])_dataDic.get(KEY_ITEMS);
					canShow=true;
					_dataDic.put(KEY_CAN_SHOW, canShow);
					_dataDic.put(KEY_TIMESTAMP, new IOSDate());
					ICLog.Log("fetched, list data not changed.");
				}
				else{
					// Any other flag stores canShow false, keeps the old items, and sends null
					// items to observers.
					_dataDic.put(KEY_CAN_SHOW, canShow);
					_dataDic.put(KEY_TIMESTAMP, new IOSDate());
					ICLog.Log("fetched new state:Don't show!!!!!");
				}
				
				// Successful results carry IS_RESULT_SUCCESS true, CAN_SHOW and RESULT_DATA, the
				// item array or null.
				HashMap<String,Object> userinfo=new HashMap<String,Object>(3);
				userinfo.put(IS_RESULT_SUCCESS, true);
				userinfo.put(CAN_SHOW, canShow);
				userinfo.put(RESULT_DATA, items);
				for(DataSourceObserver obs:_observerList)
					obs.onItemsUpdated(userinfo);
				IOSDate dateTest=(IOSDate)_dataDic.get(KEY_TIMESTAMP);
				ICLog.Log("when save,date:"+dateTest._now.getTime());
				// The map is archived only after a successful parse, after observers have been
				// notified.
				IOSKeyedArchiver.archiveRootObject(_dataDic,pathForFetchData());
				
			}
			else{
				ICLog.Log("parsing failed!!!!!");
				HashMap<String,Object> userinfo=new HashMap<String,Object>(1);
				userinfo.put(IS_RESULT_SUCCESS, false);
				for(DataSourceObserver obs:_observerList)
					obs.onItemsUpdated(userinfo);
			}
		}
		
		// Runs on every path, so the next updateData can start.
		_updating=false;
	}
	
	/**
	 * Observers are called in the order they were added; the same observer added twice is called
	 * twice.
	 */
	private ArrayList<DataSourceObserver> _observerList=new ArrayList<DataSourceObserver>(1);
	public void addObserver(DataSourceObserver obs){
		_observerList.add(obs);
	}
}
