/*
 * Application object that exposes itself through a static getSelf() once onCreate has run, returns
 * fixed share and chat app identifiers, and holds the app-front flag that QQXLHD clears on its
 * delayed pause check and sets on every onResume.
 */
package com.tencent.qqxl2.wdj;

import android.app.Application;

public class QQXLHDApp extends Application {
	private static QQXLHDApp instance;
	
	
	private static String QQSHARE_APPID = "YOUR_QQ_SHARE_APP_ID";
	private static String QQSHARE_APPKEY = "YOUR_QQ_SHARE_APP_KEY";
	
	private static final String WeiXinAppID = "YOUR_WEIXIN_APP_ID";
	private static final String WeiXinAppKey = "YOUR_WEIXIN_APP_KEY";
	
	/**
	 * Starts true, so the activity's first onResume does not call GameResume.
	 */
	private boolean isAppFront = true;
	
	@Override
	public void onCreate(){
		super.onCreate();
		instance = (QQXLHDApp) getApplicationContext();
	}
	
	public static QQXLHDApp getSelf(){
		return instance;
	}
	
	public String getQQShareAppId(){
		return QQSHARE_APPID;
	}
	
	public String getQQShareAppKey(){
		return QQSHARE_APPKEY;
	}
	
	public String getWeixinAppId(){
		return WeiXinAppID;
	}
	
	public String getWeixinAppKey(){
		return WeiXinAppKey;
	}
	
	public void setAppFront(boolean isAppFront) {
		this.isAppFront = isAppFront;
	}
	
	public boolean isAppFront() {
		return isAppFront;
	}
}
