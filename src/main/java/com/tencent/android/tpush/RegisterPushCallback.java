/*
 * An operation callback that only logs the result of a push registration: the token on success, or
 * the token, error code and message on failure.
 */
package com.tencent.android.tpush;

import com.tencent.android.tpush.logging.TLog;

final class RegisterPushCallback
  implements XGIOperateCallback
{
  public void onSuccess(Object data, int flag)
  {
    TLog.d("TPush", "+++ register push sucess. token:" + data);
  }

  public void onFail(Object data, int errCode, String msg)
  {
    TLog.d("TPush", "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
  }
}
