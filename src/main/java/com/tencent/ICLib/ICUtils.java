package com.tencent.ICLib;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.tencent.ICLib.iosAdaptor.IOSImage;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ICUtils {
	/**
	 * Set by InterCallAgent; openApp and openDownloadPage start their activities from it.
	 */
	public static Context mContext;

	/**
	 * Absolute path of the app's private files directory, which keeps its files across launches
	 * until the app's data is cleared.
	 */
	public static String DocPath(Context context){
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Absolute path of the app's cache directory, which the system may clear when storage runs
	 * low.
	 */
	public static String CachesPath(Context context){
		return context.getCacheDir().getAbsolutePath();
	}

	/**
	 * Lowercase hex digest of the UTF-8 bytes, e.g. "" gives d41d8cd98f00b204e9800998ecf8427e.
	 */
	public static String MD5(String s){
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(32);
			for(byte b : digest){
				// b & 0xFF turns the byte into an int from 0 to 255, so each byte prints as
				// exactly two digits: byte -1 becomes 255 and prints ff.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so neither catch is expected to run.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The asset name + ".png"; null when there is none.
	 */
	public static IOSImage loadBundlePNGImage(Context context, String name){
		try {
			InputStream in = context.getAssets().open(name + ".png");
			try {
				return new IOSImage(new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in)));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			ICLog.Log("no image " + name + ".png");
			return null;
		}
	}

	/**
	 * Opens the scheme when an installed app takes it; false when none does.
	 */
	public static boolean openApp(String scheme){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
		// mContext need not be an activity, and starting an activity from a non-activity context
		// requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This check keeps startActivity from throwing ActivityNotFoundException when no installed
		// app handles the scheme.
		if(mContext.getPackageManager().resolveActivity(intent, 0) == null){
			return false;
		}
		mContext.startActivity(intent);
		return true;
	}

	public static void openDownloadPage(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
