/*
 * Each broadcast reschedules the registry's 5000 ms timeout and reads the packName extra. An
 * invalid name or this app's own name keeps the receiver waiting; any other package purges
 * cancelled tasks from the registry timer and unregisters the receiver.
 */
package com.tencent.android.tpush.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.logging.TLog;

class StalePackageReceiver extends BroadcastReceiver
{
  public void onReceive(Context ctx, Intent i)
  {
    if ((ctx != null) && (i != null)) {
      TLog.v("XGService", "@@ onReceive(" + ctx + "," + i + ")");
      ReceiverRegistry.scheduleTimeout(5000L);
      String pkgName = i.getStringExtra("packName");
      if ((!ReceiverRegistry.isValidPackageName(pkgName)) || (pkgName.equals(ctx.getPackageName()))) {
        ReceiverRegistry.scheduleTimeout(5000L);
      } else {
        ReceiverRegistry.timer.purge();
        ReceiverRegistry.unregisterReceiver(ctx, this);
      }
    }
  }
}
