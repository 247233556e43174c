/*
 * Handles the broadcast that answers a register call. It logs the receiving package, unregisters
 * itself so it reacts only once, and submits an OperateCallbackTask built from the callback and
 * intent to TaskExecutor.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.common.ReceiverRegistry;
import com.tencent.android.tpush.common.TaskExecutor;
import com.tencent.android.tpush.logging.TLog;

final class RegisterCallbackReceiver extends BroadcastReceiver
{
  final XGIOperateCallback callback;

  RegisterCallbackReceiver(XGIOperateCallback _callback)
  {
    callback = _callback;
  }

  public void onReceive(Context ctx, Intent i)
  {
    TLog.d("TPush", ">>> register call back to " + ctx.getPackageName());
    ReceiverRegistry.unregisterReceiver(ctx, this);
    TaskExecutor.getInstance().submit(new OperateCallbackTask(callback, ctx, i, 1));
  }
}
