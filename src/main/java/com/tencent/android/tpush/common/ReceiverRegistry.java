package com.tencent.android.tpush.common;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tencent.android.tpush.logging.TLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Shared helpers of the push SDK's broadcast receivers.
 */
public class ReceiverRegistry
{
  /**
   * This is a daemon thread, so a pending timeout never keeps the process alive.
   */
  public static final Timer timer = new Timer("ReceiverRegistry", true);

  /**
   * matches() needs the whole name to fit the pattern. For example, com.example.app passes, while
   * app and 1com.a fail.
   */
  private static final Pattern PACKAGE_NAME = Pattern.compile("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+");

  static TimerTask timeoutTask = null;

  /**
   * Quiet when the receiver is not registered.
   */
  public static void unregisterReceiver(Context context, BroadcastReceiver receiver)
  {
    try {
      context.unregisterReceiver(receiver);
    }
    catch (IllegalArgumentException e) {
      TLog.d("ReceiverRegistry", "receiver not registered");
    }
  }

  /**
   * Replaces the pending timeout with one due after delay milliseconds.
   */
  public static synchronized void scheduleTimeout(long delay)
  {
    // At most one timeout is pending at a time. Because the method is synchronized, two callers
    // cannot both leave a task scheduled.
    if (timeoutTask != null)
      timeoutTask.cancel();
    timeoutTask = new TimerTask() {
      public void run() {
        TLog.i("ReceiverRegistry", "wait ended");
      }
    };
    timer.schedule(timeoutTask, delay);
  }

  /**
   * Two or more dot-separated parts, each a letter then letters, digits or underscores.
   */
  public static boolean isValidPackageName(String name)
  {
    return (name != null) && PACKAGE_NAME.matcher(name).matches();
  }
}
