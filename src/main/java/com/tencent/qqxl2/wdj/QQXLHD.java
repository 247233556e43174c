/*
 * Hosts the game in one full-screen activity. onCreate builds the native bridge and music manager,
 * passes the APK, files and cache directories to native code, sets up the login helper and side
 * services, then builds the view tree and registers a screen on/off receiver. Lifecycle, menu and
 * activity-result calls are forwarded to ThirdPartyAccessManger. Foreground and background changes
 * go through the flag held in QQXLHDApp and become GamePause/GameResume calls on the native side.
 * Login callbacks pass credentials to native code and keep the vkey, which later goes into the
 * encrypted query of an opened URL.
 */
package com.tencent.qqxl2.wdj;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.ICLib.IgnoreAction;
import com.tencent.ICLib.InterCallAgent;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.stat.StatService;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;

public class QQXLHD extends Activity
{
    /**
     * Assigned in onCreate, so it points at the most recently created instance of this activity.
     */
    public static QQXLHD activity_instance = null;
    
    
    public static final String ACTIVITY_TAG = "QQXLHD";
    /**
     * Used only when clearing stored login data after a failed picture check; the other two login
     * callbacks use the app id they are given.
     */
    public static final long WTLOGIN_APP_ID = 779033502L;
    
    /**
     * These four paths stay null until InitGameDir, or GetSdCardPath, fills them during onCreate.
     */
    public static String s_apkPath = null;
    public static String s_localFilePath = null;
    public static String s_sdCardPath = null;
    public static String s_gameCachePath = null;
    
    public static final String MSDK_QQAPPID = "YOUR_MSDK_QQ_APP_ID";
    public static final String MSDK_QQAPPKEY = "YOUR_MSDK_QQ_APP_KEY";
    
    private static final String QQPAY_OFFER_ID = "YOUR_QQPAY_OFFER_ID";
    private static final String QQPAY_SESSION_ID = "openid";
    private static final String QQPAY_SESSION_TYPE = "kp_actoken";
    
    public static final String QQXLHD_NORMAL_VERSION_PACKAGE_NAME = "com.tencent.qqxl2";
    public static final String QQXLHD_ZQB_PACKAGE_NAME = "com.tencent.qqxl2.zqb";
    
    public static final String INTER_CALL_APP_ID = "qqxl";
    
    
    
    /**
     * One shared buffer that GetSysAvailMem and displayBriefMemory refill on every call.
     */
    private ActivityManager.MemoryInfo memInfo=new ActivityManager.MemoryInfo();
    /**
     * Created with the activity on the main thread, so the runnable posted by
     * checkAppIfGoBackGround runs there.
     */
    private Handler mainHandler = new Handler();
    
    private int m_screenWidth = 0;
    private int m_screenHeight = 0;
    private String m_strGameDirPath = null;
    private boolean m_isStartPay = false;
    /**
     * Cleared again on every onResume.
     */
    private boolean m_isPaySdkOpen = false;
    
    private boolean m_isPause = false;
       
   
    QQXLHDNativeLib m_LibControl;
    MusicManager m_MusicManager;
    ViewManager m_ViewManager;
    QQXLHDView m_QQXLHDView;
    
    public static final int START_ACTIVITY_REQUEST_TYPE_OPEN_URL = 0;
    public static final int EXIT_APPLICATION = 1;
    
    public static WtloginHelper mLoginHelper = null;
    /**
     * Null until a login callback reports success; OpenQQBrowserActivityUrl sends an empty vkey
     * while it is null or zero-length.
     */
    public byte[] m_vkey = null;
    
    
    /**
     * Needs m_LibControl to exist already, which onCreate ensures by building it first. External
     * storage is preferred for the cache, with the internal cache directory as fallback; either
     * way the path ends in GAME_RES_DIR, for example <cache dir>/QQXLHD_Cache.
     */
    private void InitGameDir()
    {
        s_apkPath = this.getPackageResourcePath();
        Log.i(ACTIVITY_TAG, "s_apkPath = " + s_apkPath);
        m_LibControl.GameSetApkPath(s_apkPath);
        
        s_localFilePath = this.getFilesDir().getAbsolutePath();
        m_LibControl.GameSetLocalFilePath(s_localFilePath);
        
        if (GetSdCardPath())
        {
            m_LibControl.GameSetGameCachePath(s_gameCachePath);
        } else
        {
            s_gameCachePath = this.getCacheDir().getAbsolutePath() + GAME_RES_DIR;
            m_LibControl.GameSetGameCachePath(s_gameCachePath);
        }
    }
    
    
    /**
     * Does not check at once but 20 ms after onPause, on the main thread. The app-front flag is
     * cleared and the native game paused only if the top task then belongs to another package;
     * onResume uses the cleared flag to resume the game.
     */
    private void checkAppIfGoBackGround(){
        mainHandler.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		if (!isAppOnForeground()) {
        			QQXLHDApp.getSelf().setAppFront(false);
        			onAppBackGround();
        		}
        	}
        }, 20);
    }
    
    
    /**
     * The null checks cover a call arriving before onCreate has built m_LibControl.
     */
    private void onAppBackGround(){
        Log.d("phil", "app background");
        if(m_LibControl != null){
        	m_LibControl.GamePause();
        }
    }
    
    private void onAppBackInfront(){
    	Log.d("phil", "app front");
        if(m_LibControl != null){
        	m_LibControl.GameResume();
        }
    }
    
    private boolean isUseQmin(){
    	return false;
    }
    
    /**
     * Gates crash reporting in startRQD: true only when the running package name equals one of the
     * two package constants.
     */
    private boolean isUseRQD(){
        return QQXLHD_NORMAL_VERSION_PACKAGE_NAME.equals(getPackageName()) ||
               QQXLHD_ZQB_PACKAGE_NAME.equals(getPackageName());
    }
    private void initMsdk(){
        
    }
    
    
    
    private void showQMi(){
    }
    
    private void hideQMi(){
    }
    
    /**
     * Called from the back key when native code asks for the cross-promotion list. The callback
     * handed to the agent finishes this activity when the agent invokes it.
     */
    private void showInterCallGameList(){
        IgnoreAction ignoreAction = new IgnoreAction() {
            
            @Override
            public void ignoreAction() {
                Log.d("ICDebug", "IgnoreAction triggered!");
                finish();
                
            }
        };
        String uinStr = String.valueOf(m_LibControl.GameGetUin());
        Log.d("ICDebug", "in QQXLHD.java, uin="+uinStr);
        InterCallAgent.sharedInstance(this).showList(this, INTER_CALL_APP_ID, uinStr, ignoreAction);
    }
    
    /**
     * Run once in onCreate, so the list can be prepared before the back key asks to show it.
     */
    private void startInterCall(){
        InterCallAgent.sharedInstance(this).prepareList(INTER_CALL_APP_ID);
    }
    
    
    public String GetGameCachePath()
    {
        return s_gameCachePath;
    }
    
    public QQXLHDView GetGameView()
    {
        return m_QQXLHDView;
    }
    
    /**
     * The root RelativeLayout is stored in m_mainlayout before ViewManager is built, because
     * ViewManager takes that field. The game view fills the whole layout.
     */
    public void StartGameEngine()
    {
        Log.i(ACTIVITY_TAG, "游戏开始时:");
        
        m_QQXLHDView = new QQXLHDView(this);
        
        RelativeLayout mainlayout = new RelativeLayout(this);
        m_mainlayout = mainlayout;
        setContentView(mainlayout);
        
        m_QQXLHDView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        mainlayout.addView(m_QQXLHDView);
        m_ViewManager = new ViewManager(this, m_mainlayout);
        Log.i(ACTIVITY_TAG, "加载完view后");
        displayBriefMemory();
    }
    RelativeLayout m_mainlayout;
    
    /**
     * The numeric uin is turned into its decimal string for the crash reporter.
     */
    public void UpdateCrashOwnerUin(long uin){
        CrashReport.setUserId(this, String.valueOf(uin));
    }
    
    public void UpdateCrashOwnerUin(String uin){
        CrashReport.setUserId(this, uin);
    }
    
    /**
     * Returns available memory in KB: availMem is in bytes and >>10 divides by 1024, so
     * 1,610,612,736 bytes gives 1,572,864. The int cast is exact below 2 TiB.
     */
    public int GetSysAvailMem()
    {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        return (int) (memInfo.availMem>>10);
    }
    
    /**
     * Logs available memory, the low-memory flag and the low-memory threshold, all sizes shifted
     * to KB.
     */
    public void displayBriefMemory() {
        final ActivityManager activityManager =(ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        
        activityManager.getMemoryInfo(memInfo);
        Log.i(ACTIVITY_TAG,"剩余内存:"+(memInfo.availMem>>10)+"k");
        Log.i(ACTIVITY_TAG,"是否处于低内存运行：" +memInfo.lowMemory);
        Log.i(ACTIVITY_TAG,"剩余内存低于"+(memInfo.threshold>>10)+"k时就看成低内存运行");
    }

    private static final String GAME_RES_DIR = "/QQXLHD_Cache";
    
    /**
     * Returns whether external storage is mounted and, as a side effect, sets s_sdCardPath and
     * s_gameCachePath and creates the one-level cache directory. When storage is not mounted the
     * statics are left as they were, and the result of mkdir is ignored.
     */
    public boolean GetSdCardPath()
    {
        boolean sdCardExist = android.os.Environment.getExternalStorageState().equals
                                             (android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            s_sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            s_gameCachePath = s_sdCardPath +  GAME_RES_DIR;
            File dir = new File(s_gameCachePath);
            if(!dir.exists())
            {
                dir.mkdir();
            }
        }
        return sdCardExist;
    }
    
    /**
     * A NameNotFoundException leaves packageInfo null, so an uninstalled package returns false.
     */
    public boolean IsInstalledApp(String strPackageName)
    {
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = getPackageManager().getPackageInfo(strPackageName, 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (packageInfo == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Builds "uin=…&vkey=…&serverid=…". For example, uin 12345 with server 7 and no vkey gives
     * "uin=12345&vkey=&serverid=7". The string is encrypted with Cryptor.MD5Key, Base64-encoded
     * and URL-encoded, then sent as the single "param" value. Any exception is only printed, and
     * then no URL is opened.
     */
    public void OpenQQBrowserActivityUrl(String strUrl)
    {
        try
        {
            String query = "uin=" + m_LibControl.GameGetUin()
                    + "&vkey=" + ((m_vkey==null||m_vkey.length==0) ? "" : new String(m_vkey, "UTF-8"))
                    + "&serverid=" + m_LibControl.GameGetServerID();
            
            byte[] encrypted = Cryptor.Cryptor_Encrypt(query.getBytes("UTF-8"), 
                                0, query.getBytes("UTF-8").length, Cryptor.MD5Key);
            
            // Base64.DEFAULT inserts line breaks and may produce '+', '/' and '=', which is why
            // the result is URL-encoded before use.
            String encryptedBase64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
             
            // The "?param=" suffix assumes strUrl has no query string of its own.
            QQXLHDNativeLib.OpenUrl(strUrl + "?param=" + URLEncoder.encode(encryptedBase64, "UTF-8"));
            
            Log.d(ACTIVITY_TAG, "QQBrowser Activity URL: " + strUrl);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void QQPay(String strOfferId, String strSessionId, String strSessionType, String strToken)
    {
    }
    
    /**
     * The third-party manager always sees the result first. A URL-opening request (code 0) then
     * finishes this activity, and onDestroy ends the process.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        ThirdPartyAccessManger.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_ACTIVITY_REQUEST_TYPE_OPEN_URL)
        {
            finish();
        }
    }

    public void OnWeixinInviteReuslt(int iResult){
        m_LibControl.OnWeixinInviteReuslt(iResult);
    }
    
    /**
     * Asks for just the top task and compares its top activity's package with this one; an empty
     * task list means background.
     */
    public boolean isAppOnForeground(){
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1); 
        if (!tasks.isEmpty()) { 
            ComponentName topActivity = tasks.get(0).topActivity; 
            if (topActivity.getPackageName().equals(this.getPackageName())) {        
                return true;
            
            }
        } 

        return false;
    }
    
    /**
     * Order matters here. The title feature must be requested before setContentView, which
     * StartGameEngine calls. m_LibControl must exist before InitGameDir. The login listener is
     * attached before any login can start, and the screen receiver is registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        activity_instance = this;
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        DisplayMetrics dm = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_screenWidth = dm.widthPixels;
        m_screenHeight = dm.heightPixels;
        
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        
        m_LibControl = new QQXLHDNativeLib();
        
        m_MusicManager = new MusicManager();
        
        Log.i(ACTIVITY_TAG, "Start to InitGame Dir");
        InitGameDir();
        
        mLoginHelper = new WtloginHelper(getApplicationContext());
        mLoginHelper.SetListener(mWtloginListener);
        
        mLoginHelper.SetTkTimeOut(0);
		
        initMsdk();
        startPushService();
        startInterCall();
        startMTA();
        startRQD();
        
        ThirdPartyAccessManger.getInstance().init(new WDJAccess());
        StartGameEngine();
        registerScreenOffBroadcastreceiver();
    }
    /**
     * The game is resumed only when the delayed pause check has cleared the app-front flag. Sound
     * resumes on every onResume, and the flag is set back to true afterwards.
     */
    @Override
    protected void onResume(){
        super.onResume();
        m_isPause = false;
        m_isPaySdkOpen = false;
        
        Log.d("phil", "app onResume");
        if(!QQXLHDApp.getSelf().isAppFront()){
            onAppBackInfront();
            ThirdPartyAccessManger.getInstance().OnGameResume();
            Log.d("phil", "on App Front");
        }
        QQXLHDApp.getSelf().setAppFront(true);
        
        ThirdPartyAccessManger.getInstance().onResume();
        
        m_LibControl.resumeSound();
        
        showQMi();
    }
    
    /**
     * Screen on/off broadcasts reach only receivers registered at run time. This one is registered
     * on the application context, so onDestroy must unregister it explicitly.
     */
    public void registerScreenOffBroadcastreceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getApplicationContext().registerReceiver(mScreenOffReceiver, filter);
    }
    
    public void unregisterScreenoffBroacastreceiver(){
        getApplicationContext().unregisterReceiver(mScreenOffReceiver);
    }
    
    /**
     * Screen on resumes the game only while the app counts as in front. Screen off pauses it only
     * while the app already counts as in the background.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) { 
            String action = intent.getAction();  
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if(QQXLHDApp.getSelf().isAppFront()){
                    onAppBackInfront();  
                }
            }
            else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if(!QQXLHDApp.getSelf().isAppFront()){
                    onAppBackGround();   
                }
            }
        }  
    }; 
    
    /**
     * Sound stops on every pause, while the game pause itself waits for the delayed foreground
     * check.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d("phil", "app onPause");
        
        checkAppIfGoBackGround();
        
        ThirdPartyAccessManger.getInstance().onPause();
        m_LibControl.stopSound();

        hideQMi();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }
    
    /**
     * Unregisters the receiver and then kills this process, so the static state is lost and
     * nothing after this point runs.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterScreenoffBroacastreceiver();
       
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * All three menu callbacks return whatever the third-party manager decides.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return ThirdPartyAccessManger.getInstance().onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return ThirdPartyAccessManger.getInstance().onOptionsItemSelected(menuItem);
    }
    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return ThirdPartyAccessManger.getInstance().onPrepareOptionsMenu(menu);
    }
    
    /**
     * The first back press (repeat count 0) never reaches super, so the default back handling does
     * not run; it shows the cross-promotion list or the exit dialog instead, and swallows any
     * exception. Held-down repeats also return false without calling super. Other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {    
        boolean retb = false;
      if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
      {
          try {
              if(QQXLHDNativeLib.lib_instance.IsPromptInterCall()){
                  showInterCallGameList();
              }
              else{
                    m_ViewManager.callExitDialog();
              }
                
          } catch(Exception e) {
          }

      } else {
          retb = super.onKeyDown(keyCode,event);
      }

      return retb;
    }
    

    /**
     * Starts Java and native crash reporting only for packages accepted by isUseRQD; native crash
     * files go to a private app directory.
     */
    private void startRQD(){
        if(isUseRQD()){
            System.out.println("start RQD");
            CrashReport.initCrashReport(this);

            CrashReport.initNativeCrashReport(this, this.getDir("tomb", Context.MODE_PRIVATE).getAbsolutePath(), true);
            
        }
    }
    
    /**
     * Records one custom "onCreate" event each time the activity is created.
     */
    private void startMTA(){
        StatService.trackCustomEvent(this, "onCreate", "");  
    }
    
    public void startPushService(){
    }
    
    // ret 2: a verification picture must be shown, 0: success, -1000: ignored
    WtloginListener mWtloginListener = new WtloginListener(){


        // On 2 the picture is fetched again for native code. On 0 the vkey is kept and the
        // credentials are passed on. Any other code except -1000 reports the last error message
        // and clears the account's stored login data under WTLOGIN_APP_ID.
        @Override
        public void OnCheckPictureAndGetSt(String account, byte[] aSig, WUserSigInfo info, int ret) {
            if ( ret == 2 )
                m_LibControl.WtLoginShowVerifyCode(mLoginHelper.GetPictureData(account));
                     else if ( ret == 0 )
                     {
                         Log.i( ACTIVITY_TAG, "WTLogin Success!!!" );

                         // Stored before notifying native code, so a later
                         // OpenQQBrowserActivityUrl call can include it.
                         m_vkey = info._vkey;

                         m_LibControl.WtLoginSuccess(account, info._vkey, info._userA8, info._userStSig, info._sKey);
                     }
                     else if ( ret != -1000)
                     { 
                         Log.i( ACTIVITY_TAG, "WTLogin Failed!!!" );
                         m_LibControl.WtLoginFailed(mLoginHelper.GetLastErrMsg().getMessage(), ret);
                         mLoginHelper.ClearUserLoginData(account, WTLOGIN_APP_ID);
                     }
        }

        // Same handling as the picture check, but clearing uses the dwSdkAppid it receives.
        @Override
        public void OnGetStWithPasswd(String account, long dwSdkAppid,
                int dwAppidSubcmd, long dwAppPri, String sOpenKey,
                WUserSigInfo info, int ret) {
            if ( ret == 2 )
               m_LibControl.WtLoginShowVerifyCode(mLoginHelper.GetPictureData(account));
                 else if ( ret == 0 )
                 {
                     Log.i( ACTIVITY_TAG, "WTLogin Success!!!" );
                     
                     m_vkey = info._vkey;
                     
                     m_LibControl.WtLoginSuccess(account, info._vkey, info._userA8, info._userStSig, info._sKey);
                 }
                 else if ( ret != -1000 )
                 { 
                     Log.i( ACTIVITY_TAG, "WTLogin Failed!!!" );
                     m_LibControl.WtLoginFailed(mLoginHelper.GetLastErrMsg().getMessage(), ret);
                     mLoginHelper.ClearUserLoginData(account, dwSdkAppid);
                 }
            
        }

        // There is no picture branch here, so a result of 2 goes down the failure path and clears
        // the account's login data.
        @Override
        public void OnGetStWithoutPasswd(String account, long dwSdkAppid,
                long dwAppPri, int dwAppidSubcmd, long dwTimestamp,
                WUserSigInfo info, int ret) {
            if ( ret == 0 )
            {
                Log.i( ACTIVITY_TAG, "WTLogin Success!!!" );
                m_vkey = info._vkey;
                m_LibControl.WtLoginSuccess(account, info._vkey, info._userA8, info._userStSig, info._sKey);
            }
            else if ( ret != -1000 )
            { 
                Log.i( ACTIVITY_TAG, "WTLogin Failed!!!" );
                m_LibControl.WtLoginFailed(mLoginHelper.GetLastErrMsg().getMessage(), ret );
                mLoginHelper.ClearUserLoginData(account, dwSdkAppid);
            }
        }

        // On success the picture is read again with GetPictureData rather than taken from the pic
        // argument; other codes are ignored.
        @Override
        public void OnRefreshPictureData(String account, byte[] pic, int ret) {
            if ( ret == 0 )
                m_LibControl.WtLoginShowVerifyCode(mLoginHelper.GetPictureData(account));
        }
    };

}
