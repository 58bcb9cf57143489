/*
 * Reads app and device facts for the SDK's requests: the app's label, package and version, the
 * Android release, the device id, the Android id, the brand and the model.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AppUtils {

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// For an unknown package, the version comes back empty instead of throwing.
			return "";
		}
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return the device id, or "" without the permission to read it
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can also return null when the device has no id, so callers may get null
			// as well as "".
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		// From Android 8 on, this value differs per app signing key as well as per device.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}
}
