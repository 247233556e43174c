package com.tencent.android.tpush;

/**
 * The outcome of a push operation such as register or unregister.
 */
public interface XGIOperateCallback
{
  /**
   * flag is the value given to the task that delivered this result.
   */
  void onSuccess(Object data, int flag);

  void onFail(Object data, int errCode, String msg);
}
