/*
 * Each case reads its own bundle keys and hands the work to ViewManager, the current QQXLHD
 * activity, ThirdPartyAccessManger, the Weixin or QQ share APIs, or StatService. Results from
 * sharing and from the openid lookup go back to the engine through QQXLHDNativeLib.lib_instance.
 * The constructor publishes the handler in mainhandler_instance, so one must be built before
 * anything can post to it. Type 1017 moves its blocking HTTP lookup to a new thread, since Android
 * does not allow network calls on the main thread.
 */
package com.tencent.qqxl2.wdj;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qqshare.QQShareApi;
import com.tencent.stat.StatService;
import com.tencent.weixin.WeixinApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs on the UI thread what QQXLHDNativeLib posts from the engine; the bundle's "msg_type" says
 * what to do.
 */
class MainHandler extends Handler {

	/**
	 * Set by the constructor; a handler built later replaces the earlier one.
	 */
	public static MainHandler mainhandler_instance = null;

	private static final String NOTIFY_CHANNEL_ID = "qqxlhd_push";

	MainHandler(Looper looper)
	{
		super(looper);
		mainhandler_instance = this;
	}

	@Override
	public void handleMessage(Message msg)
	{
		final Bundle bd = msg.getData();
		// Read on every message rather than stored, so each case uses whatever activity is current
		// when it runs.
		final QQXLHD activity = QQXLHD.activity_instance;
		ThirdPartyAccessManger access = ThirdPartyAccessManger.getInstance();
		// A bundle without msg_type reads as 0, which no case handles, so it ends in the warning
		// of the default branch.
		int type = bd.getInt("msg_type");
		switch (type)
		{
		case 10:
			ViewManager.viewmanager_instance.SetTextEditVisible(bd.getInt("msg_textboxtype"),
					bd.getInt("msg_maxlength"), bd.getInt("msg_maxvalue"),
					bd.getInt("msg_posX"), bd.getInt("msg_posY"),
					bd.getInt("msg_width"), bd.getInt("msg_height"), bd.getString("msg_curtext"));
			break;
		case 11:
			ViewManager.viewmanager_instance.SetTextEditInVisible();
			break;
		case 1001:
			activity.QQPay(bd.getString("userId"), bd.getString("userKey"), bd.getString("zoneid"), bd.getString("pfid"));
			break;
		case 1002:
			access.openLoginPage();
			break;
		case 1003:
			access.openChargePage(bd.getInt("msg_login_serverid"), bd.getString("msg_role_name"));
			break;
		case 1004:
			WeixinApi weixin = new WeixinApi(activity, QQXLHDApp.getSelf().getWeixinAppId());
			// Without Weixin installed, the player gets a toast and nothing is shared.
			if (!weixin.isInstalled())
			{
				Toast.makeText(activity, R.string.weixin_not_install, Toast.LENGTH_SHORT).show();
				break;
			}
			weixin.shareWebPage(bd.getByteArray("msg_image_data"), bd.getString("msg_image_title"),
					bd.getString("msg_image_desc"), bd.getString("msg_jump_url"), new WeixinApi.ShareListener() {
				public void onResult(int errCode) {
					activity.OnWeixinInviteReuslt(errCode);
				}
			});
			break;
		case 1005:
			access.showFloatButton();
			break;
		case 1006:
			access.hideFloatButton();
			break;
		case 1007:
			access.onSwitchAccount();
			break;
		case 1008:
			showNotification(activity, bd.getString("msg_notify_title"), bd.getString("msg_notify_text"));
			break;
		case 1009:
			access.onCreateNewRole(bd.getInt("msg_login_serverid"), bd.getString("msg_role_name"));
			break;
		case 1010:
			access.onSelectedLoginServer();
			break;
		case 1013:
			StatService.trackCustomEvent(activity, "login", String.valueOf(bd.getInt("mta_uin")),
					String.valueOf(bd.getBoolean("mta_isqq")));
			break;
		case 1014:
			StatService.trackCustomEvent(activity, "charge", String.valueOf(bd.getInt("mta_money")));
			break;
		case 1015:
		case 1016:
			QQShareApi share = new QQShareApi(QQXLHDApp.getSelf().getQQShareAppId());
			// 1015 shares to Qzone and 1016 to QQ; both read the same share_to_* keys, and only a
			// successful Qzone share is reported to the engine.
			final boolean toQzone = (type == 1015);
			QQShareApi.ShareListener listener = new QQShareApi.ShareListener() {
				public void onResult(boolean shared) {
					if (shared && toQzone) {
						QQXLHDNativeLib.lib_instance.OnShareQzoneSuc();
					}
				}
			};
			if (toQzone)
				share.shareToQzone(activity, bd.getString("share_to_qzone"), bd.getString("share_to_desc"),
						bd.getString("share_to_jumpurl"), bd.getString("share_to_previewurl"), listener);
			else
				share.shareToQQ(activity, bd.getString("share_to_qzone"), bd.getString("share_to_desc"),
						bd.getString("share_to_jumpurl"), bd.getString("share_to_previewurl"), listener);
			break;
		case 1017:
			// bd is final so that the new thread can still read it after handleMessage has
			// returned.
			new Thread(new Runnable() {
				public void run() {
					openIdToUin(bd.getString("url_template"), bd.getString("openid"));
				}
			}).start();
			break;
		default:
			Log.w("MainHandler", "unknown msg_type " + type);
		}
	}

	private void showNotification(Context context, String title, String text)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// Notification channels exist from Android O on; creating one again with the same id keeps
		// the existing channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			manager.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(NOTIFY_CHANNEL_ID);
		}
		Intent intent = new Intent(context, QQXLHD.class);
		// SINGLE_TOP brings back the running game activity instead of stacking a second copy when
		// it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with UPDATE_CURRENT reuses one PendingIntent for every notification;
		// IMMUTABLE is required from Android 12 on.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = builder
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		// The fixed id means each new notification replaces the previous one instead of adding
		// another.
		manager.notify(1008, notification);
	}

	/**
	 * GETs the template with "%s" replaced by the openid; a 200 answer whose body is the uin goes
	 * to the engine, anything else is only logged.
	 */
	private static void openIdToUin(String urlTemplate, String openid)
	{
		HttpURLConnection conn = null;
		try
		{
			// Every "%s" is replaced, so openid ABC turns "...?openid=%s" into "...?openid=ABC"; a
			// null template or openid throws here, and the catch below only logs it.
			conn = (HttpURLConnection) new URL(urlTemplate.replace("%s", openid)).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Log.w("MainHandler", "OpenIdToUin answered " + conn.getResponseCode());
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			// Reads the whole body in 256-byte chunks until read returns -1 at the end of the
			// stream.
			for (int n; (n = in.read(buf)) != -1;)
			{
				body.write(buf, 0, n);
			}
			in.close();
			// Trimming drops surrounding whitespace such as a trailing newline; a body that is not
			// a whole number throws NumberFormatException, so the engine hears nothing.
			QQXLHDNativeLib.lib_instance.OnOpenTo2UinSuc(Long.parseLong(body.toString("UTF-8").trim()));
		} catch (Exception e)
		{
			Log.w("MainHandler", "OpenIdToUin failed", e);
		} finally
		{
			// conn stays null only when building the URL or opening the connection failed.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
