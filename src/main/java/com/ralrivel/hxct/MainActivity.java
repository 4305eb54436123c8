/*
 * Hosts the Unity player and connects it to Android services. On creation it starts analytics, the
 * region lookup, the notification service and a remote config fetch, and passes results to the
 * Unity object "AudioMgr" through UnitySendMessage. The public methods pay, request and
 * dialog_Exit are entry points for outside callers. pay stores a point id and answers through a
 * main-thread handler, request maps action keys to manifest meta-data values, and dialog_Exit
 * shows a confirm dialog from a worker thread. The resume and pause callbacks notify the same
 * Unity object.
 */
package com.ralrivel.hxct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralrivel.pay.PayBase;
import com.ralrivel.pay.ralrivelUtils;
import com.ralrivel.sdk.data.util.GetRegionCallBackInterface;
import com.ralrivel.sdk.data.util.PhoneUtil;
import com.ralrivel.sdk.dataAnalyse.DataAnalyseManage;
import com.ralrivel.support.ralrivelGetConfig;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity implements
		GetRegionCallBackInterface {

	PayBase payBase;
	/**
	 * Static so the exit dialog, which is built on a worker thread, can use this activity as its
	 * context; it is set first in onCreate.
	 */
	public static Activity thisActivity;
	private String pointid;
	private String province; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;

		// Tells Unity to play music before any SDK setup runs.
		musicControl(true);


		DataAnalyseManage
		.getInstance()
		.init(this,
				ralrivelUtils.getMetaDataValue(this, "GAME_ID"),
				ralrivelUtils.getMetaDataValue(this, "DC_CHANNEL"),
				ralrivelUtils.getVersion(this),
				ralrivelUtils.getMetaDataValue(this, "VERSION_ARG"));
		Log.d("ralrivel",  ralrivelUtils.getMetaDataValue(this, "GAME_ID")+"//"+ralrivelUtils.getMetaDataValue(this, "DC_CHANNEL")
				+"//"+ralrivelUtils.getVersion(this)+"//"+
				ralrivelUtils.getMetaDataValue(this, "VERSION_ARG"));
		// Passes this activity as the region callback, so the lookup result arrives in
		// GetRegionCallBack.
		PhoneUtil.getInstance().init(this, this);
		// Starts MessageService through its action intent; the service then polls for scheduled
		// notification times.
		MessageService.init(this);
		
		ralrivelGetConfig.getInstance(this).Link2Network(
				ralrivelUtils.getMetaDataValue(this, "GAME_ID"),
				ralrivelUtils.getVersion(this),
				ralrivelUtils.getMetaDataValue(this, "DC_CHANNEL"),
				new ralrivelGetConfig.NetworkCallBack() {
					@Override
					public void onResult(String result) {
						Log.i("ralrivel", "调用NetWorkCallBack，result = " + result);
						// The fetched config string goes to Unity unchanged.
						UnityPlayer.UnitySendMessage("AudioMgr", "NetWorkCallBack", result);
					}
				});
	}

	private void musicControl(boolean isplay) {
		// Maps the flag to the string Unity receives: true sends "1" and false sends "0".
		if (isplay)
			UnityPlayer.UnitySendMessage("AudioMgr", "MusicCallBack", "1");
		else
			UnityPlayer.UnitySendMessage("AudioMgr", "MusicCallBack", "0");
	}
 
	@Override
	public void GetRegionCallBack(String province, String city, String district) {
		System.out.println("x-"+province);
		Log.d("ralrivel","---"+province);
		// Only the province is kept; city and district are discarded.
		this.province = province;
	}

	public void pay(String pointid)
	{
		// Stored in a field because the handler in payFree reads it when the message is handled,
		// not when it is posted, so a second pay call before then changes the id that is sent.
		this.pointid = pointid;
		Log.d("ralrivel","--"+pointid);
		payFree();
	}
	
	private void payFree()
	{
		// Binding the handler to the main looper makes the Unity callback run on the UI thread
		// even when pay is called from another thread.
		Handler handler = new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
            	Log.d("ralrivel","--"+pointid);
                // The reply is the point id followed by fixed pipe-separated fields.
                UnityPlayer.UnitySendMessage("AudioMgr", "BuyCallBack", pointid+"|1|0|test|1");
            }
        };
        handler.sendEmptyMessage(0);
	}
	
	/**
	 * Logs each action and its response around handleRequest and returns that result unchanged.
	 */
	public String request(String action) {
		  Log.d("ralrivel", "request---:" + action); 
		  String res = handleRequest(action);
		  Log.d("ralrivel", "reponse---:" + res); 
		  return res;	
	}

	/**
	 * Each known action returns one manifest meta-data value or the app version; for example
	 * "getgameid" returns GAME_ID. Unknown actions return the four-letter string "null", not a
	 * null reference, so callers must compare the text.
	 */
	private String handleRequest(String action) {
		  if ("getchannelid".equals(action)) {
			  return ralrivelUtils.getMetaDataValue(this, "DC_CHANNEL");
			} else if ("getgameid".equals(action)) {
			  return ralrivelUtils.getMetaDataValue(this, "GAME_ID");
			} else if("getgameversion".equals(action)){
				return ralrivelUtils.getVersion(this);
			} else if("getdataeyeappid".equals(action)){
				return ralrivelUtils.getMetaDataValue(this, "DC_APPID");
			} else if("gettgaappid".equals(action)){
				return ralrivelUtils.getMetaDataValue(this, "TGA_APPID");
			} else if("getbuglyappid".equals(action)){
				return ralrivelUtils.getMetaDataValue(this, "BUGLY_APPID");
			}else {
			  return "null";
			}
	}
	
	public void moreGame()
	{
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("---opresume");
		// Resume and pause are each reported to Unity with the value "1".
		UnityPlayer.UnitySendMessage("AudioMgr", "OnResumeCallBack", "1");
	}
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("---oppause");
		UnityPlayer.UnitySendMessage("AudioMgr", "OnPauseCallBack", "1");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	public void dialog_Exit(){
			// The dialog is built on a new thread, which needs its own Looper prepared before the
			// dialog's handlers exist; Looper.loop then blocks this thread until the dismiss
			// listener quits it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Looper.prepare();
								AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
							    builder.setMessage("确定要退出吗?");
							    builder.setTitle("提示");
							    builder.setIcon(android.R.drawable.ic_dialog_alert);
							    builder.setNeutralButton("确认",
							            new android.content.DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                    dialog.dismiss();
							                    // Confirming ends the whole process immediately,
							                    // without finishing the activity.
							                    android.os.Process.killProcess(android.os.Process.myPid()); 
							                }
							            });
							    builder.setNegativeButton("取消",
							            new android.content.DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                    dialog.dismiss();
							                }
							            });
								AlertDialog exitDialog = builder.create();
								// A dialog that goes away without exiting also ends this thread's loop.
								exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										Looper.myLooper().quit();
									}
								});
								exitDialog.show();
						Looper.loop();// 进入loop中的循环查看消息
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
  
}
