package com.tencent.android.tpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.android.tpush.logging.TLog;

/**
 * Push settings read from the app's manifest.
 */
public class XGPushConfig
{
  /**
   * The meta-data XG_V2_ACCESS_ID, a number; 0 when it is absent or not a number.
   */
  public static long getAccessId(Context context)
  {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // String.valueOf lets an integer meta-data value parse as well as a string one. A value that
      // is not a number throws here and ends in the catch below.
      if ((info.metaData != null) && (info.metaData.get("XG_V2_ACCESS_ID") != null))
        return Long.parseLong(String.valueOf(info.metaData.get("XG_V2_ACCESS_ID")));
    }
    catch (Exception e) {
      TLog.e("XGPushConfig", "no access id", e);
    }
    return 0L;
  }
}
