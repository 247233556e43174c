/*
 * Downloads images by URL on background threads, writes each to a cache file named by the MD5 of
 * the URL, and reports to the task's delegate on the main thread. _pool maps each URL to its
 * in-flight task and is guarded by synchronized on this instance, so a second request for the same
 * URL merges into the pending task instead of starting another download. The cache file is written
 * on the main thread before taskDidGetSuccess, so a delegate can read it back from the cache.
 */
package com.tencent.ICLib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ICLib.iosAdaptor.IOSImage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ICHttpImageGetter{
	public static final String HTTPImageCachesDIR="HTTPImageCaches";
	protected ICHttpImageGetter(Context context){
		super();
		mContext=context;
	}
	
	/**
	 * Lazily created on first call, and it keeps the first caller's context.
	 */
	public static ICHttpImageGetter sharedInstance(Context context){
		if (instance == null){
			synchronized(ICHttpImageGetter.class){
				if (instance == null) 
					instance = new ICHttpImageGetter(context);
			}
		}
		return instance;
	}
	
	public boolean cachedExistWith(String url){
		final String path=cachePathForURLImage(url);
		File f = new File(path);
		// Checks only that the file exists, not that it holds a decodable image.
		return f.exists();
	}
	
	public void addTask(final ICHttpImageGetterTask task){
		synchronized(this){
			// For a URL already in flight, the new shouldCache wins, a non-null delegate replaces
			// the old one, and no second thread starts.
			if(_pool.get(task.url)!=null){
				ICHttpImageGetterTask taskInPool=_pool.get(task.url);
				taskInPool.shouldCache=task.shouldCache;
				if(task.delegate!=null)
					taskInPool.delegate=task.delegate;
				return;
			}
			_pool.put(task.url,task);
		}
		new Thread(new Runnable(){
			@Override
			public void run(){
				HttpURLConnection httpConn=null;
				boolean error=false;
				byte[] finalByteArray=null;
				try {
					httpConn=(HttpURLConnection)new URL(task.url).openConnection();
				    httpConn.setRequestMethod("GET");
				    httpConn.connect();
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
				// Copied to a final local so the success handler below can capture it.
				final byte[] imgData=finalByteArray;
				synchronized(ICHttpImageGetter.this){
					// Removed before the callbacks are posted, so a request made after this point
					// starts a fresh download.
					_pool.remove(task.url);
					if(error){
						new Handler(Looper.getMainLooper()){
							@Override
							public void handleMessage(Message msg){
								if(task.delegate!=null)
									task.delegate.taskDidGetFailed(task);
							}
						}.sendEmptyMessage(0);
					}else{
						new Handler(Looper.getMainLooper()){
							@Override
							public void handleMessage(Message msg){
								// Only non-empty bodies are cached; a plain file where the cache
								// directory should be is deleted and replaced by a directory.
								if(task.shouldCache&&imgData!=null&&imgData.length>0){
									String path=cachePathForURLImage(task.url);
									File f=new File(path);
									String dir=f.getParent();
									File dirFile=new File(dir);
									if(!dirFile.exists())
										dirFile.mkdirs();
									else if(!dirFile.isDirectory()){
										dirFile.delete();
										dirFile.mkdirs();
									}
									BufferedOutputStream bos=null;
									try {
										bos=new BufferedOutputStream(new FileOutputStream(path));
										bos.write(imgData);
										bos.flush();
										bos.close();
									} catch (IOException e) {
										e.printStackTrace();
										// After a failed write the partial file is deleted and the
										// delegate gets a failure instead of success.
										try {
											if(bos!=null)
												bos.close();
										} catch (IOException closeError) {
										}
										f.delete();
										if(task.delegate!=null)
											task.delegate.taskDidGetFailed(task);
										return;
									}
								}
								// Success passes the raw bytes even when nothing was cached.
								if(task.delegate!=null)
									task.delegate.taskDidGetSuccess(task, imgData);
								}
						}.sendEmptyMessage(0);
					}
					
				}
			}
		}).start();
	}
	
	public IOSImage cachedHttpImage(String url){
		final String path=cachePathForURLImage(url);
		IOSImage img=null;
		File f=new File(path);
		// Returns null when no cache file exists.
		if(f.exists())
			img=new IOSImage(new BitmapDrawable(BitmapFactory.decodeFile(path)));
		return img;
	}
	
	public String cachePathForURLImage(String url){
		// The path is the caches path plus "/HTTPImageCaches/" plus the MD5 of the URL, so each
		// URL maps to one file.
		return ICUtils.CachesPath(mContext)+"/"+HTTPImageCachesDIR+"/"+ICUtils.MD5(url);
	}
	
	
	private static ICHttpImageGetter instance;
	private Context mContext;
	private HashMap<String,ICHttpImageGetterTask> _pool=new HashMap<String,ICHttpImageGetterTask>(4);
}
