/*
 * Sends custom key/value events and a debug switch to a statistics library that is found at run
 * time by reflection, but only while a saved enable flag is on. isCubeEnabled reads that flag once
 * from the default shared preferences into cubeEnableState. setCubeEnabled writes the flag and
 * loads the library first when enabling. initMta resolves the classes once, builds a report-info
 * object and caches the tracking method, and both public entry points call it before invoking
 * anything reflected.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.android.tpush.logging.TLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public class CubeMtaManager
{
  /**
   * The first caller's context fixes appContext for the life of the process.
   */
  private static CubeMtaManager instance = null;
  private Context appContext = null;
  private Class<?> statConfigClass = null;
  private Class<?> statServiceClass = null;
  private Class<?> statConstantsClass = null;
  private Class<?> specifyInfoClass = null;
  private Object specifyInfo = null;
  private Method trackEventMethod = null;

  /**
   * -1 means not yet read or never saved, 0 means disabled and 1 means enabled.
   */
  private int cubeEnableState = -1;
  private boolean initialized = false;

  private CubeMtaManager(Context appContext)
  {
    this.appContext = appContext.getApplicationContext();
  }

  /**
   * Later calls ignore their context and return the instance built on the first call.
   */
  public static synchronized CubeMtaManager getInstance(Context context)
  {
    if (instance == null)
      instance = new CubeMtaManager(context);
    return instance;
  }

  public void trackCustomKV(String eventId, Properties props)
  {
    if (!isCubeEnabled())
      return;

    try {
      initMta();
      // The receiver is null because the tracked method is static, and the arguments match the
      // signature cached in initMta.
      trackEventMethod.invoke(null, appContext, eventId, props, specifyInfo);
    }
    catch (Exception e) {
      TLog.e("Cube", "call trackCustomKVMethod failed", e);
    }
  }

  public void setDebugEnabled(boolean enabled) {
    if (!isCubeEnabled())
      return;

    try {
      initMta();
      Method method = statConfigClass.getMethod("setDebugEnable", Boolean.TYPE);
      method.invoke(null, enabled);
    }
    catch (Exception e) {
      TLog.e("Cube", "setDebugEnable for MTA failed", e);
    }
  }

  /**
   * initialized is set only after every step succeeds, so a failure partway through leaves later
   * calls to retry from the start.
   */
  private synchronized void initMta()
    throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
  {
    if (initialized)
      return;

    ClassLoader loader = appContext.getClassLoader();
    statConfigClass = loader.loadClass("com.tencent.stat.StatConfig");
    statServiceClass = loader.loadClass("com.tencent.stat.StatServiceImpl");
    statConstantsClass = loader.loadClass("com.tencent.stat.common.StatConstants");

    // Throws NoSuchFieldException when the MTA library has no game cube support
    statConstantsClass.getDeclaredField("GAME_CUBE_VERSION");
    specifyInfoClass = loader.loadClass("com.tencent.stat.StatSpecifyReportedInfo");
    specifyInfo = specifyInfoClass.newInstance();

    Method appKeyMethod = specifyInfoClass.getMethod("setAppKey", String.class);
    // The app key is XGPushConfig's access id with a fixed prefix.
    appKeyMethod.invoke(specifyInfo, "Axg" + XGPushConfig.getAccessId(appContext));

    Method sendImmediatelyMethod = specifyInfoClass.getMethod("setSendImmediately", Boolean.TYPE);
    sendImmediatelyMethod.invoke(specifyInfo, true);

    trackEventMethod = statServiceClass.getMethod("trackCustomKVEvent", Context.class, String.class, Properties.class, specifyInfoClass);

    initialized = true;

    TLog.i("Cube", "init mta success.");
  }

  public void setCubeEnabled(boolean enabled)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
  {
    // This is set in memory before initMta, so if loading throws, the flag stays 1 but is never
    // written to preferences.
    cubeEnableState = (enabled ? 1 : 0);
    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(appContext);

    if (cubeEnableState == 1) {
      initMta();
    }

    if (preference != null) {
      SharedPreferences.Editor editor = preference.edit();
      editor.putInt("XG_V2_ENABLE_CUBE", cubeEnableState);
      editor.commit();
    }
  }

  public boolean isCubeEnabled() {
    if (cubeEnableState == -1) {
      SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(appContext);

      // When the key is absent the state stays -1, so preferences are read again on the next call.
      cubeEnableState = preference.getInt("XG_V2_ENABLE_CUBE", -1);
    }

    return cubeEnableState == 1;
  }
}
