package com.ralrivel.sdk.data.util;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class PhoneUtil {
	private static PhoneUtil instance;

	public static PhoneUtil getInstance() {
		if (instance == null) {
			instance = new PhoneUtil();
		}
		return instance;
	}

	/**
	 * Looks the phone's region up on its own thread and calls back on that thread. When the lookup
	 * fails the callback is not called.
	 */
	public void init(Activity activity, final GetRegionCallBackInterface callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL("http://"
							+ System.getProperty("ralrivel.server", "203.0.113.10:9100") + "/region").openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					JSONObject region = new JSONObject(new Scanner(conn.getInputStream(), "utf-8").useDelimiter("\\A").next());
					Log.d("ralrivel", "region: " + region);
					callBack.GetRegionCallBack(region.getString("province"), region.getString("city"),
							region.getString("district"));
				} catch (Exception e) {
					Log.e("ralrivel", "region lookup failed: " + e);
				}
			}
		}.start();
	}
}
