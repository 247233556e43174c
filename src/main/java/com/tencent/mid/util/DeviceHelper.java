package com.tencent.mid.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Reads the device facts that DeviceInfo keeps; each gives null when it cannot be read.
 */
class DeviceHelper {

    static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The network operator's MCC and MNC, e.g. "46000".
     */
    static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperator();
    }

    /**
     * "available/total" megabytes of the mounted external storage.
     */
    static String getSdCardInfo(Context context) {
        // MEDIA_MOUNTED excludes read-only mounts, so a card mounted read-only also gives null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return storageInfo(Environment.getExternalStorageDirectory());
    }

    /**
     * "available/total" megabytes of the data partition.
     */
    static String getRomInfo() {
        return storageInfo(Environment.getDataDirectory());
    }

    private static String storageInfo(File dir) {
        try {
            // getAvailableBytes and getTotalBytes need API 18.
            StatFs stat = new StatFs(dir.getPath());
            // >> 20 divides bytes by 1,048,576 and rounds down. For example, 3,221,225,472 bytes
            // gives 3072.
            return (stat.getAvailableBytes() >> 20) + "/" + (stat.getTotalBytes() >> 20);
        } catch (Exception e) {
            return null;
        }
    }
}
