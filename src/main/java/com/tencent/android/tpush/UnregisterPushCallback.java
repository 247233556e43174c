/*
 * An operation callback that logs the result of a push unregistration at warning level: only the
 * flag on success, and the data, code and message on failure.
 */
package com.tencent.android.tpush;

import com.tencent.android.tpush.logging.TLog;

final class UnregisterPushCallback
  implements XGIOperateCallback
{
  public void onSuccess(Object data, int flag)
  {
    TLog.w("TPush", "+++ unregisterPush push sucess. flag:" + flag);
  }

  public void onFail(Object data, int errCode, String msg)
  {
    TLog.w("TPush", "+++ unregisterPush push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
  }
}
