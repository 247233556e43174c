/*
 * Gathers device and app properties and writes them into a JSON object under short keys for
 * reporting. The constructor reads display, app version, operator, time zone, storage, package and
 * ROM data once. fillJson then writes those fields, and also queries Wi-Fi state through Util each
 * time it runs, so network details reflect the moment of serialization rather than construction.
 */
package com.tencent.mid.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端信息封装类，把SDK需要用到的数据都保存在类的属性里。
 */

class DeviceInfo {
    DisplayMetrics displayMetrics;
    String appVersion;
    String operator;
    String timeZone;
    String sdCard;
    String channel;
    String packageName = null;
    Context context = null;
    /**
     * String.valueOf(2.01f) yields the text "2.01".
     */
    String sdkVersion = String.valueOf(2.01f);
    int osVersion = android.os.Build.VERSION.SDK_INT;
    String model = Build.MODEL;
    String manufacturer = Build.MANUFACTURER;
    String language = Locale.getDefault().getLanguage();
    /**
     * Zero means not reported: fillJson writes "jb" only when this is nonzero.
     */
    int jailbreak = 0;
    private String sensor = null;
    private String cpu = null;
    private String ram = null;
    private String rom = null;

    DeviceInfo(Context context) {
        // The context is kept because fillJson queries network and Wi-Fi state through it later.
        this.context = context;
        this.displayMetrics = DeviceHelper.getDisplayMetrics(context);
        this.appVersion = DeviceHelper.getAppVersion(context);
        this.operator = DeviceHelper.getOperator(context);
        this.timeZone = TimeZone.getDefault().getID();
        this.sdCard = DeviceHelper.getSdCardInfo(context);
        this.packageName = context.getPackageName();
        this.rom = DeviceHelper.getRomInfo();
    }

    void fillJson(JSONObject jsonObject) throws JSONException {
        // Resolution is written as width*height, e.g. 1080 by 1920 pixels gives "1080*1920";
        // displayMetrics must be non-null here.
        jsonObject.put("sr", displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
        Util.jsonPut(jsonObject, "av", appVersion);
        Util.jsonPut(jsonObject, "ch", channel);
        Util.jsonPut(jsonObject, "mf", manufacturer);
        Util.jsonPut(jsonObject, "sv", sdkVersion);
        // The numeric API level is stored as text, e.g. 19 becomes "19".
        Util.jsonPut(jsonObject, "ov", Integer.toString(osVersion));
        jsonObject.put("os", 1);
        Util.jsonPut(jsonObject, "op", operator);
        Util.jsonPut(jsonObject, "lg", language);
        Util.jsonPut(jsonObject, "md", model);
        Util.jsonPut(jsonObject, "tz", timeZone);
        if (jailbreak != 0) {
            jsonObject.put("jb", jailbreak);
        }
        Util.jsonPut(jsonObject, "sd", sdCard);
        Util.jsonPut(jsonObject, "apn", packageName);
        // Wi-Fi identifiers are gathered only when a network is available and it is Wi-Fi; the
        // nested object is stored as a string under "wf" only if at least one entry was added to
        // it.
        if (Util.isNetworkAvailable(context) && Util.isWifiNet(context)) {
            //wifi bbsid and ssid
            JSONObject json = new JSONObject();
            Util.jsonPut(json, "bs", Util.getWiFiBBSID(context));
            Util.jsonPut(json, "ss", Util.getWiFiSSID(context));
            if(json.length() > 0)
                Util.jsonPut(jsonObject, "wf", json.toString());
        }

        // The list is queried with a limit of 10 whatever the current network type, and is stored
        // as a string only when it is non-null and non-empty.
        JSONArray wifilist = Util.getWifiTopN(context, 10);
        if(wifilist != null && wifilist.length() > 0)
            Util.jsonPut(jsonObject, "wflist", wifilist.toString());
        Util.jsonPut(jsonObject, "sen", sensor);
        Util.jsonPut(jsonObject, "cpu", cpu);
        Util.jsonPut(jsonObject, "ram", ram);
        Util.jsonPut(jsonObject, "rom", rom);
    }
}
