package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/**
 * Reads an operation's result from its broadcast and tells the callback: extra "code" 0 (the
 * default) is success with "data" and the task's flag, any other code a failure with "msg".
 */
final class OperateCallbackTask implements Runnable
{
  private final XGIOperateCallback callback;
  private final Context context;
  private final Intent intent;
  private final int flag;

  /**
   * flag is passed unchanged to onSuccess; a failure does not receive it.
   */
  OperateCallbackTask(XGIOperateCallback callback, Context context, Intent intent, int flag)
  {
    this.callback = callback;
    this.context = context;
    this.intent = intent;
    this.flag = flag;
  }

  public void run()
  {
    // With no callback, nobody waits for the result, so the broadcast is dropped.
    if (callback == null)
      return;
    String data = intent.getStringExtra("data");
    int code = intent.getIntExtra("code", 0);
    if (code == 0)
      callback.onSuccess(data, flag);
    else
      callback.onFail(data, code, intent.getStringExtra("msg"));
  }
}
