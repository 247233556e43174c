/*
 * A broadcast receiver that serves one delivery: on the first broadcast it unregisters itself,
 * then submits an OperateCallbackTask with the intent to TaskExecutor instead of running the
 * callback inside onReceive.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.common.ReceiverRegistry;
import com.tencent.android.tpush.common.TaskExecutor;

final class OneShotCallbackReceiver extends BroadcastReceiver
{
  final XGIOperateCallback callback;

  OneShotCallbackReceiver(XGIOperateCallback _callback)
  {
    callback = _callback;
  }

  public void onReceive(Context ctx, Intent i)
  {
    ReceiverRegistry.unregisterReceiver(ctx, this);
    TaskExecutor.getInstance().submit(new OperateCallbackTask(callback, ctx, i, 1));
  }
}
