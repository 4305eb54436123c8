/*
 * Fetches a config string from a server and falls back to a locally cached copy. On first run the
 * constructor seeds the cache file from the defaultconfig.cfg asset and starts a region lookup
 * that fills provinceName. Each Link2Network call starts a thread that waits for that name, then
 * doPost sends the form and passes the server or cached result to the NetworkCallBack. Only one
 * callback field exists, so a later Link2Network call replaces the earlier callback.
 */
package com.ralrivel.support;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralrivel.sdk.data.util.GetRegionCallBackInterface;
import com.ralrivel.sdk.data.util.PhoneUtil;
import com.ralrivel.sdk.data.util.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class ralrivelGetConfig {
	/**
	 * Created on the first getInstance call; the activity passed to later calls is ignored.
	 */
	private static ralrivelGetConfig instance;
	private final static String TAG = ralrivelGetConfig.class.getSimpleName();
	private Context mContext;
	private String provinceName = "";
	private NetworkCallBack mCallBack;
	/**
	 * PhoneUtil fills provinceName asynchronously. Both Link2Network methods poll this field.
	 */
	private GetRegionCallBackInterface regionCallBack = new GetRegionCallBackInterface() {
		@Override
		public void GetRegionCallBack(String province, String city,
				String district) {
			provinceName = province;
			Log.i(TAG, provinceName);
		}
	};
	/**
	 * Cache file in the app's files directory; both the asset seed and server answers are written
	 * here.
	 */
	private String filename = "defalutconfig.cfg";
	
	public static ralrivelGetConfig getInstance(Activity activity){
		if(instance == null){
			instance = new ralrivelGetConfig(activity);
		}
		return instance;
	}
	
	public ralrivelGetConfig(Activity activity){
		this.mContext = activity;
		// Checks the same directory that openFileOutput writes to, and seeds only when the file is
		// missing, so a cached server answer survives restarts.
		if (!new File(activity.getFilesDir().getPath() + "/" + filename).exists()){
			ralrivelDataUtil.save2Local(mContext, filename, getDefaultJson());
		}
		// provinceName still holds its initial "" here, so the lookup always starts.
		if("".equals(provinceName)){
			PhoneUtil.getInstance().init(activity, regionCallBack);
		}
	}
	
	/**
	 * The province argument is sent as given, so the wait for provinceName only delays the post.
	 * isTest picks the default host, and the ralrivel.server system property overrides both.
	 */
	public void Link2Network(final String gameID,final String gameVersion,final String channelID,final int province,final boolean isTest,NetworkCallBack cb){
		this.mCallBack = cb;
		new Thread() {
			@Override
			public void run() {
				int count = 0;
				// Waits at most 8 one-second ticks for the province name, then posts anyway.
				while ("".equals(provinceName) && count < 8) {
					try {
						Thread.sleep(1000);
						count++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				String url;
				if (isTest) {
					url = "http://" + System.getProperty("ralrivel.server", "192.168.1.249:9100") + "/pay";
				} else {
					url = "http://" + System.getProperty("ralrivel.server", "203.0.113.10:9100") + "/pay";
				}
				doPost(gameID, gameVersion, channelID, province, url);
			}
		}.start();
	}
	
	/**
	 * Unlike the overload above, this one always uses the non-test default host.
	 */
	public void Link2Network(final String gameID,final String gameVersion,final String channelID,NetworkCallBack cb){
		this.mCallBack = cb;
		new Thread() {
			@Override
			public void run() {
				int count = 0;
				
				while ("".equals(provinceName) && count < 8) {
					try {
						Thread.sleep(1000);
						count++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The province id comes from whatever provinceName holds after the wait, which may still
				// be "".
				doPost(gameID, gameVersion, channelID, Tools.getIdByProvince(provinceName),
						"http://" + System.getProperty("ralrivel.server", "203.0.113.10:9100") + "/pay");
			}
		}.start();
	}
	
	/**
	 * A 200 answer is saved locally; any other answer or a failure hands on the local config
	 * instead. Returns what was handed to the callback.
	 */
	private String doPost(String gameID,String gameVersion,String channelID,int provinceID,String urlPath) {
		String result;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			OutputStream os = conn.getOutputStream();
			os.write(("gameID=" + URLEncoder.encode(gameID, "utf-8") + "&gameVersion=" + URLEncoder.encode(gameVersion, "utf-8")
					+ "&channelID=" + URLEncoder.encode(channelID, "utf-8") + "&provinceID=" + provinceID).getBytes("utf-8"));
			os.close();
			if (conn.getResponseCode() != 200) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// With the "\\A" delimiter, Scanner returns the whole body as one token; an empty body
			// throws, which falls back to the cache.
			result = new Scanner(conn.getInputStream(), "utf-8").useDelimiter("\\A").next();
			ralrivelDataUtil.save2Local(mContext, filename, result);
		} catch (Exception e) {
			Log.e(TAG, "doPost " + urlPath + ": " + e);
			result = ralrivelDataUtil.getLocalData(mContext, filename);
		}
		// Runs on the worker thread and uses whichever callback was set most recently.
		mCallBack.onResult(result);
		return result;
	}
	
	private String getDefaultJson(){
		return getFromAssets("defaultconfig.cfg");
	}
	
	public String getFromAssets(String fileName){
		String getstr = "";
		// Lines are joined without separators, so the asset's line breaks are dropped.
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(mContext.getResources().getAssets().open(fileName)))) {

		    String line; 
		    while((line = bufReader.readLine()) != null){
		        getstr += line;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		// A missing or empty asset raises NullPointerException, which leaves the constructor on
		// first run.
		if (getstr.equals("")) throw new NullPointerException("Can't find the defaultconfig.cfg files!");
		Log.i(TAG, "getFromAssets:" +getstr);
		return getstr;
	}
	
	
	/**
	 * 获取数据的回调
	 */
	public interface NetworkCallBack {
		/**
		 * Called on the background thread with the server text or the cached copy.
		 */
		void onResult(String jsonData);
	}
}
