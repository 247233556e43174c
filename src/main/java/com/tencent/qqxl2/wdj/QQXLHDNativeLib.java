/*
 * Connects the game's native library with Android. The native methods let Java push lifecycle,
 * frame, touch, login and payment results into native code, and the static methods give the game
 * access to platform services. Many static methods do no work themselves: they pack their
 * arguments into a Bundle, tag it with an integer "msg_type", and post it to
 * MainHandler.mainhandler_instance, so the work runs on that handler's thread and the caller
 * returns at once. Others read extras from the launching activity's intent, forward to
 * MusicManager or ViewManager, start activities, or run login calls on QQXLHD.mLoginHelper. The
 * native library is loaded before any native method can run, and lib_instance must be set before
 * the view forwards touches or frames.
 */
package com.tencent.qqxl2.wdj;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import oicq.wlogin_sdk.request.WUserSigInfo;

class QQXLHDNativeLib {
	
	/**
	 * Set by the constructor to the most recently created instance, and null before that.
	 * QQXLHDView dereferences it on every touch, frame and surface change, so an instance has to
	 * exist before the GL view is shown.
	 */
	public static QQXLHDNativeLib lib_instance = null;
	
	static {
		// Runs once when the class is initialised, so the native symbols are bound before any
		// native method below is used. If the library cannot be loaded, the class fails to
		// initialise.
		System.loadLibrary("QQXLHD");
	}
	
	/**
	 * Called once, from the renderer's first surface change, with the longer screen side as width.
	 */
	public native void GameStart( int width, int height );
	/**
	 * Receives the milliseconds that actually passed since the previous frame, including the
	 * renderer's pacing sleep.
	 */
	public native void GameRun( int FrameTime );
	public native void GamePause( );
	public native void GameResume( );
	/**
	 * The type argument is one of the CTouchEvents constants that QQXLHDView maps from down, up
	 * and move events.
	 */
	public native void GameTouchEvent( int type, int x, int y );
	public native void GameSetApkPath( String ApkPath );
	public native void GameSetGameCachePath( String CachePath );
	public native void GameSetLocalFilePath( String LocalPath );
	public native int GameGetServerID( );
	public native long GameGetUin( );
	public native void GameStartLogin(int waitForLogin);
	public native int GetCurrentClientType( );
	public native void UpdateMoneyInGame(int money);

	public native void ExitGameToStart( );

	public native void OnLoginFinished(int error_code, String btn_text);
	public native void OnLoginFinishedWithAccountName(int error_code, String account, String btn_text);
	public native void OnLoginFinishedWithUidText(String uid, String btn_text);
	public native void OnWeixinInviteReuslt(int error_code);
	public native void WtLoginSuccess(String uin, byte[] vkey, byte[] a8, byte[] stSig, byte[] sKey);
	public native void WtLoginFailed(String uin, int status);
	public native void WtLoginShowVerifyCode(byte[] ImageData);
	public native void OnShareQzoneSuc();
	public native void OnOpenTo2UinSuc(long uin);
	
	public native void exitGameAndRestart();
	public native void stopSound();
	public native void resumeSound();
	public native int IsPayEnvTest();
	
	public native int getChannelGetBusinessServerId();
	public native boolean IsPromptInterCall();
	public native boolean IsPromptInstallPhoneKeeper();
	
	public native void GameTextEditorChanged();
	
	QQXLHDNativeLib()
	{
		lib_instance = this;
	}
	
	public static void initMTA(){
	}
	
	/**
	 * Returns versionCode as text when get_versioncode is true, else versionName; any lookup failure
	 * yields "".
	 */
	public static String GetVersion(boolean get_versioncode)
	{
		String version = "";
		try{  
	        // Any exception, including a null activity_instance, lands in the empty catch below,
	        // and the method then returns the initial empty string.
	        PackageInfo packageInfo = QQXLHD.activity_instance.getPackageManager().getPackageInfo(QQXLHD.activity_instance.getApplication().getPackageName(), 0); 
	        if( get_versioncode ){
	        	version = String.valueOf(packageInfo.versionCode);
	        } else {
	        	// versionName is taken straight from the package info, so a package without one
	        	// makes this return null rather than "".
	        	version = packageInfo.versionName;	
	        }
		}catch(Exception e){  
	         
		}
		return version;
	}
	
	public static void ShareToQzone(String title, String desc, String jump_url, String image_url)
	{
		// obtainMessage reuses a pooled Message already targeted at this handler. All request data
		// travels in the Bundle: msg_type is the integer tag and the other values sit under string
		// keys.
		Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1015);
        bd.putString("share_to_qzone", title );
        bd.putString("share_to_desc", desc );
        bd.putString("share_to_jumpurl", jump_url );
        bd.putString("share_to_previewurl", image_url );
        msg.setData(bd);
        // sendMessage only queues the message. The share happens later on the handler's thread,
        // and this method returns no result.
        MainHandler.mainhandler_instance.sendMessage(msg);
	}
	
	public static void ShareToQQFriend(String title, String desc, String jump_url, String image_url)
	{
		// Uses the same payload keys as ShareToQzone, including "share_to_qzone" for the title;
		// only the msg_type value differs between the two.
		Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1016);
        bd.putString("share_to_qzone", title );
        bd.putString("share_to_desc", desc );
        bd.putString("share_to_jumpurl", jump_url );
        bd.putString("share_to_previewurl", image_url );
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
	}
	
	public static void OpenQQBrowserActivityUrl( String url)
	{
		QQXLHD.activity_instance.OpenQQBrowserActivityUrl(url);
	}
	
	public static void SetTextEditVisible(int textboxtype, int text_len, int number, int x, int y, int w, int h, String cur_text )
	{
		// Showing the editor is deferred to the handler, and this call returns before that
		// happens, so the caller cannot assume the editor is on screen yet.
		Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 10);
        bd.putInt("msg_textboxtype", textboxtype );
        bd.putInt("msg_maxlength", text_len );
        bd.putInt("msg_maxvalue", number );
        bd.putInt("msg_posX", x );
        bd.putInt("msg_posY", y );
        bd.putInt("msg_width", w );
        bd.putInt("msg_height", h );
        bd.putString("msg_curtext", cur_text );
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
	}
	
	public static void SetTextEditInVisible()
	{
		// Carries only the message type; hiding is likewise deferred to the handler.
		Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 11 );
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
	}
	
	public static String getTextEditText(){
		// Unlike showing and hiding, reading the text is synchronous and runs on the caller's
		// thread against ViewManager's current content.
		return ViewManager.viewmanager_instance.GetTextEditContent();
	}
	
	public static void StopMusic(){
		MusicManager.music_instance.StopCurrentMusic();
	}
	
	public static void ResumeMusic()
	{
		MusicManager.music_instance.ResumeMp3Music();
	}
	
	public static void PauseMusic()
	{
		MusicManager.music_instance.PauseMp3Music();
	}
	
	public static void PlayMusic( String path, boolean brepeat ){
		MusicManager.music_instance.PlayMp3Music(path, brepeat);
	}
	
	public static void OpenUrl( String url ){
		// Uri.parse does not validate the string. If no installed activity handles the resulting
		// view intent, startActivity throws ActivityNotFoundException to the caller.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		QQXLHD.activity_instance.startActivity(intent);
	}
	
	public static void OpenUrlForResult( String url ){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The outcome reaches the activity's onActivityResult under
		// START_ACTIVITY_REQUEST_TYPE_OPEN_URL, which keeps it apart from OpenWebView's request
		// code 1.
		QQXLHD.activity_instance.startActivityForResult(intent, QQXLHD.START_ACTIVITY_REQUEST_TYPE_OPEN_URL);
	}
	
	public static String GetQQGameHallLoginID( )
	{
		Intent intent = QQXLHD.activity_instance.getIntent();
	    // A missing extra reads as 0, so this returns "0" rather than null when the activity was
	    // not launched with an account; GetQZoneUIN behaves the same way.
	    return Long.toString(intent.getLongExtra("KEY_CURACCOUNT", 0));
	}
	
	public static byte[] GetQQGameHallLoginPWD( )
	{
		Intent intent = QQXLHD.activity_instance.getIntent();
        // Returns null when the launching intent carries no such extra; the two string getters
        // below and GetQZoneVKey behave the same way.
        return intent.getByteArrayExtra("KEY_CUR_PWD");
	}
	
	public static String GetQQGameHallLoginCHID( )
	{
		Intent intent = QQXLHD.activity_instance.getIntent();
		return intent.getStringExtra("KEY_REPORT_CHID");
	}
	
	public static String GetQQGameHallLoginStatchannel( )
	{
		Intent intent = QQXLHD.activity_instance.getIntent();
		return intent.getStringExtra("KEY_REPORT_STATCHANNEL");
	}
	
	public static String GetQZoneUIN( )
	{
		Intent intent = QQXLHD.activity_instance.getIntent();
		return Long.toString(intent.getLongExtra("uin", 0));
	}
	
	public static byte[] GetQZoneVKey( )
	{
		Intent intent = QQXLHD.activity_instance.getIntent();
		return intent.getByteArrayExtra("vkey");
	}
	
	public static void UpdateCrashOwnerUin( long uin )
	{
		QQXLHD.activity_instance.UpdateCrashOwnerUin(uin);
	}
	
	public static int GetAvailMemory()  
	{
        return QQXLHD.activity_instance.GetSysAvailMem();
	}
    
	public static void SetMusicVolume( float volume )
	{
		MusicManager.music_instance.SetVolume(volume);
	}
	
	public static String ThirdPartyGetSid()
	{
		return ThirdPartyAccessManger.getInstance().GetSid();
	}
	
	public static void QQPay(String userId,String userKey,String zoneid,String pfid)
    {
     	// The user key travels inside the Bundle to the handler, which acts on it on its own
     	// thread; nothing is returned here.
     	Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1001);
        bd.putString("userId",userId);
        bd.putString("userKey",userKey);
        bd.putString("zoneid",zoneid);
        bd.putString("pfid",pfid);
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
    }

    public static void showPushNotify(String title, String text)
    {
    	Message msg = MainHandler.mainhandler_instance.obtainMessage();
    	Bundle bd = new Bundle();
    	bd.putInt("msg_type", 1008);
    	bd.putString("msg_notify_title", title);
    	bd.putString("msg_notify_text", text);
    	msg.setData(bd);
    	MainHandler.mainhandler_instance.sendMessage(msg);
    }
    
    //调用第三方SDK登录接口
    public static void OpenThirdPartyLoginPage()
    {
    	Message msg = MainHandler.mainhandler_instance.obtainMessage();
    	Bundle bd = new Bundle();
    	bd.putInt("msg_type", 1002);
    	msg.setData(bd);
    	MainHandler.mainhandler_instance.sendMessage(msg);
    }

    //掉用第三方SDK充值接口
    public static void OpenThirdPartyChargePage(int server_id, String role_name)
    {
    	// server_id and role_name go under the same keys that OnCreateNewRole uses; the two
    	// messages differ only in msg_type.
    	Message msg = MainHandler.mainhandler_instance.obtainMessage();
    	Bundle bd = new Bundle();
    	bd.putInt("msg_type", 1003);
    	bd.putInt("msg_login_serverid", server_id);
        bd.putString("msg_role_name", role_name);
    	msg.setData(bd);
    	MainHandler.mainhandler_instance.sendMessage(msg);
    }

    //显示第三方提供的悬浮按钮
    public static void ShowThirdPartyFloatButton()
    {
    	Message msg = MainHandler.mainhandler_instance.obtainMessage();
    	Bundle bd = new Bundle();
    	bd.putInt("msg_type", 1005);
    	msg.setData(bd);
    	MainHandler.mainhandler_instance.sendMessage(msg);
    }

    //隐藏第三方提供的悬浮按钮
    public static void HideThirdPartyFloatButton()
    {
    	Message msg = MainHandler.mainhandler_instance.obtainMessage();
    	Bundle bd = new Bundle();
    	bd.putInt("msg_type", 1006);
    	msg.setData(bd);
    	MainHandler.mainhandler_instance.sendMessage(msg);
    }

    //切换账号
    public static void OnSwitchAccount()
    {
        Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1007);
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
    }

    //选区
    public static void OnSelectedLoginServer()
    {
        Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1010);
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
    }

    //创建角色
    public static void OnCreateNewRole(int server_id, String role_name)
    {
        Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1009);
        bd.putInt("msg_login_serverid", server_id);
        bd.putString("msg_role_name", role_name);
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
    }

    //微信分享
    public static void AddWeixinFriend(byte[] img_data, String img_title, String img_desc, String jump_url)
    {
        Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1004);
        bd.putByteArray("msg_image_data", img_data);
        bd.putString("msg_image_title", img_title);
        bd.putString("msg_image_desc", img_desc);
        bd.putString("msg_jump_url", jump_url);
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
    }

    //获取渠道信息
    public static String GetPfFromMSDK()
    {
    	return "";
    }


    public static String GetIpAddress()
    {
	    try {
	        // Walks interfaces and their addresses in the order the platform enumerates them. It
	        // returns the first address that is not loopback, which may be IPv4 or IPv6, as text
	        // from getHostAddress.
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
	                .hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf
	                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress() ) {
	                    return inetAddress.getHostAddress();
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        ex.printStackTrace();
	    }
	    // Reached when no non-loopback address exists or when the enumeration throws
	    // SocketException.
	    return "0.0.0.0";
    }

    public static String GetPhoneType()
    {
        String type = "";
        try{
            // Concatenating with "" turns a null Build.MODEL into the text "null" rather than a
            // null result.
            type = "" + Build.MODEL;
            Log.i("QQXLHD_PhoneType", "Phone type got " + type );
            return type;
        }
        catch( Exception ex )
        {
            Log.i("QQXLHD_PhoneType", "Get Phone Type Exception!" + ex );
        }
        return "";
    }

    public static void OpenWebView(String url){
    	Intent intent = new Intent(QQXLHD.activity_instance, WebViewActivity.class);
    	intent.putExtra("KEY_WEBVIEW_URL", url);
    	// Request code 1 is what the activity's onActivityResult sees when the web view finishes.
    	QQXLHD.activity_instance.startActivityForResult(intent, 1);
    }
    
    public static void CloseWebView(){
    	if (WebViewActivity.s_instance != null) {
    		WebViewActivity.s_instance.finish();
    	}
    }
    
    public static void ExitGame(){
    	QQXLHD.activity_instance.finish();
    }

    public static void OpenIdToUin( String hongbao_url2uin, String Open_id )
    {
    	Log.d("QQXLHD", "OpenIdToUin");
		Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1017);
        bd.putString("openid", Open_id );
        bd.putString("url_template", hongbao_url2uin );
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
    }
    
    public static void reportMTALogin(int uin, boolean iswx){
    	Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1013);
        bd.putInt("mta_uin",uin);
        bd.putBoolean("mta_isqq",iswx);
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
    }
    
    public static void reportMTAChargeAmount(int accumulate){
    	Message msg = MainHandler.mainhandler_instance.obtainMessage();
        Bundle bd = new Bundle();
        bd.putInt("msg_type", 1014);
        bd.putInt("mta_money",accumulate);
        msg.setData(bd);
        MainHandler.mainhandler_instance.sendMessage(msg);
    }
    
    public static int WTLogin_BuildSigWithOutPass( String uin, boolean QQ_login, boolean change_account_login)
    {
   	 Log.i( "QQXLHD", "Direct Call Login WithOut Password!!! " );
   	 WUserSigInfo UserSigInfo = new WUserSigInfo();
   	 // A fresh WUserSigInfo is handed to the helper and is not read back here; the method returns
   	 // only the helper's status code.
   	 return QQXLHD.mLoginHelper.GetStWithoutPasswd( uin, QQXLHD.WTLOGIN_APP_ID, QQXLHD.WTLOGIN_APP_ID, UserSigInfo, 0);
    }
    
    public static int WTLogin_RefreshVerifyCode( String uin )
    {
		return QQXLHD.mLoginHelper.RefreshPictureData(uin, 0);
    }
    
    public static int WTLogin_CheckVerifyCode(String uin, String sCheckVerifyCode)
    {
	    // getBytes uses the platform default charset, so the entered code is sent as those bytes.
	    // A null string throws NullPointerException here.
	    byte[] checkCode = sCheckVerifyCode.getBytes();
	    WUserSigInfo UserSigInfo = new WUserSigInfo();
		return QQXLHD.mLoginHelper.CheckPictureAndGetSt(uin, checkCode, UserSigInfo, 0);
    }
    
    public static int WTLogin_BuildSig( String uin, byte[] pwd, boolean QQ_login, boolean change_account_login, boolean b_use_A2)
    {
   	 WUserSigInfo UserSigInfo = new WUserSigInfo();
	 // SetTkTimeOut(0) is applied to the shared QQXLHD.mLoginHelper, not to this request alone,
	 // before any branch below runs.
	 QQXLHD.mLoginHelper.SetTkTimeOut(0);
	 String pwdstr;
	 try 
	 {
		 // ISO-8859-1 maps each byte value 0 to 255 to the char of the same value, so the password
		 // bytes survive the conversion one to one; for example, byte 0xE9 becomes U+00E9.
		 pwdstr = new String(pwd, "ISO-8859-1");
		 Log.i( "QQXLHD", "uin = " + uin );
	 } catch (UnsupportedEncodingException e1) {
   		Log.i( "QQXLHD", "BUILD SIG error: PWD Unsupported EncodingException!!! ISO-8859-1" );
   		return -1;
   	 }
   	
   	 int retCode = -1;
   	// 不使用A2时，一律走账号密码 MD5登陆
	if( !b_use_A2 ){
		 Log.i( "QQXLHD", "BUILD SIG 1: User proactively changed password, Login with password md5!!!" );
	   	 retCode = QQXLHD.mLoginHelper.GetStWithPasswdMd5(uin, QQXLHD.WTLOGIN_APP_ID, pwdstr, UserSigInfo, 0);	//Get user signature with password
	 }
	 else {
	   	 // With b_use_A2 true, the helper decides the path. If it says a password is needed for
	   	 // this uin, GetStWithPasswdMd5 runs; otherwise GetStWithoutPasswd runs. Every branch
	   	 // stores the helper's code in retCode.
	   	 if( QQXLHD.mLoginHelper.IsNeedLoginWithPasswd( uin, QQXLHD.WTLOGIN_APP_ID ))
	   	 {
	   		 Log.i( "QQXLHD", "BUILD SIG 2: IsNeedLoginWithPasswd() is true, Login with password md5!!!" );
	   		 retCode = QQXLHD.mLoginHelper.GetStWithPasswdMd5(uin, QQXLHD.WTLOGIN_APP_ID, pwdstr, UserSigInfo, 0);	//Get user signature with password
	   	 } else {
	   		 Log.i( "QQXLHD", "BUILD SIG 3: Login without password, Use A2 !!!" );
	   		 retCode = QQXLHD.mLoginHelper.GetStWithoutPasswd(uin, QQXLHD.WTLOGIN_APP_ID, QQXLHD.WTLOGIN_APP_ID, UserSigInfo, 0);
	   	 }
	 }
   	
   	 return retCode;
    }
    
    public static boolean WTLogin_GetUserSigAndBasicInfoByExchage(String uin)
    {
		WUserSigInfo UserSigInfo = new WUserSigInfo();
		int ret = QQXLHD.mLoginHelper.GetStWithoutPasswd( uin, QQXLHD.WTLOGIN_APP_ID, QQXLHD.WTLOGIN_APP_ID, UserSigInfo, 0);
		Log.i( "QQXLHD", "Now Exchage uin = " + uin + " , retCode = " + ret );
		// Only return codes 0 and -1001 count as success; every other value, including -1 and
		// positive codes, gives false.
		if( ret == 0 || ret == -1001 )
			return true;
		else
			return false;
    }
}
