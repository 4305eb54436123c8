package com.ralrivel.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ralrivelUtils {
	/**
	 * Any meta-data value of the application as a string (aapt stores "10001" as an Integer);
	 * "" when the key is missing.
	 */
	public static String getMetaDataValue(Context context, String name) {
		try {
			Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(name);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			Log.e("ralrivel", "getMetaDataValue " + name + ": " + e);
			return "";
		}
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ralrivel", "getVersion: " + e);
			return "";
		}
	}
}
