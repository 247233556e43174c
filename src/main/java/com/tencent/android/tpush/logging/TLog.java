/*
 * Static wrappers that pass a tag and message straight to android.util.Log at verbose, debug,
 * info, warn or error level; only the error level also takes a throwable.
 */
package com.tencent.android.tpush.logging;

import android.util.Log;

/**
 * The push SDK's log, written to android.util.Log.
 */
public class TLog
{
  public static void v(String tag, String msg)
  {
    Log.v(tag, msg);
  }

  public static void d(String tag, String msg)
  {
    Log.d(tag, msg);
  }

  public static void i(String tag, String msg)
  {
    Log.i(tag, msg);
  }

  public static void w(String tag, String msg)
  {
    Log.w(tag, msg);
  }

  public static void e(String tag, String msg, Throwable t)
  {
    Log.e(tag, msg, t);
  }
}
