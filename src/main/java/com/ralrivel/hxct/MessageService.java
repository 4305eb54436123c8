/*
 * Background service that shows a scheduled reminder notification. onCreate reads the times and
 * text from manifest meta-data, builds a single notification that opens MainActivity, and starts a
 * polling thread. Every 500 ms the thread checks whether the clock matches one of the configured
 * hour-minute-second times while the app is not in the foreground; on a match it posts the
 * notification and waits two more seconds. Activities start and stop the service with the static
 * init and del methods, and onDestroy clears the thread's running flag.
 */
package com.ralrivel.hxct;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.ralrivel.pay.ralrivelUtils;

import java.util.Iterator;
import java.util.List;

public class MessageService extends Service {

	/**
	 * These serve both as indexes into a split "h-m-s" entry and as the field selector passed to
	 * getSystemTime.
	 */
	public final int TIME_HOUR = 0;
	public final int TIME_MINUTE = 1;
	public final int TIME_SECOND = 2;

	/**
	 * m_time holds "@"-separated "h-m-s" entries from NOTIFY_TIME; m_content comes from
	 * NOTIFY_CONTENT, and when it is empty no notification is posted.
	 */
	String m_content = "";
	String m_gameName = "火线冲突";
	String m_time = "";

	private Intent messageIntent = null;
	private NotificationManager messageNotificationManager = null;
	private Notification messageNotification = null;
	/**
	 * A constant id, so each post replaces the previous notification instead of adding another.
	 */
	private int messageNotificationID = 1000;

	private PendingIntent messagePendingIntent = null;

	private MessageThread messageThread = null;
	String packName = "";



	public MessageService() {
	}
	
	
	public static void init(Activity thisActivity) {
		Intent intent = new Intent();
		intent.setAction("com.ralrivel.sdk.MY_SERVICE");
		// Setting the package limits the action intent to this app's own service.
		intent.setPackage(thisActivity.getPackageName());
		thisActivity.startService(intent);
	}

	public static void del(Activity thisActivity){
		Intent intent = new Intent("com.ralrivel.sdk.MY_SERVICE");
		intent.setPackage(thisActivity.getPackageName());
		thisActivity.stopService(intent); 
	}
	


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		packName = getPackageName();

		m_time = ralrivelUtils.getMetaDataValue(this, "NOTIFY_TIME");
		m_content = ralrivelUtils.getMetaDataValue(this, "NOTIFY_CONTENT");

		Log.i("push", "--notify:" + packName + "//" + m_time + "//" + m_content
				+ "//" + m_gameName);

		messageNotification = new Notification();
		messageNotification.icon = com.ralrivel.hxct.R.drawable.app_icon;
		messageNotification.tickerText = m_gameName;
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		messageIntent = new Intent(this, MainActivity.class);
		// Tapping the notification opens MainActivity.
		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent, 0);

		messageThread = new MessageThread();
		// The flag is set before start so the loop runs at once; onDestroy clears it.
		messageThread.isRunning = true;
		messageThread.start();

		super.onCreate();
	}

	/**
	 * Scans up to 100 running tasks and returns true only when one task has both its top and base
	 * activity in the given package.
	 */
	public static boolean isRunningApp(Context context, String packageName) {
		boolean isAppRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activityManager
				.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packageName)
					&& info.baseActivity.getPackageName().equals(packageName)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	public boolean isAppInForeground() {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String MY_PKG_NAME = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (appProcesses == null)
			return isRunning;
		final Iterator<ActivityManager.RunningAppProcessInfo> i = appProcesses.iterator();
		while (i.hasNext()) {
			final ActivityManager.RunningAppProcessInfo appProcess = i.next();
			// Matches the process named after the package, which is the app's default process, and
			// reports true only when its importance is foreground.
			if (appProcess.processName.equals(MY_PKG_NAME)) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isRunning = true;
				}
			}
		}
		return isRunning;
	}

	public void pushShow() {
		if (m_content != null && !"".equals(m_content)) {
			messageNotification.extras.putString(Notification.EXTRA_TITLE, m_gameName);
			messageNotification.extras.putString(Notification.EXTRA_TEXT, m_content);
			messageNotification.contentIntent = messagePendingIntent;
			messageNotificationManager.notify(messageNotificationID, messageNotification);
		}
	}

	// 多个时间用@分割
	public boolean isShowPush() {
		boolean isShow = false;
		// For example, "9-0-0@21-30-0" splits into two entries, and the result is true as soon as
		// either one matches the current clock.
		String[] pushTime = m_time.split("@");
		for (String pt : pushTime) {
			if (isEqualTime(pt)) {
				isShow = true;
				break;
			}
		}
		return isShow;
	}

	// 一个时间用-分割 分别是：时分秒
	public boolean isEqualTime(String pushTime) {
		// Each entry needs at least three numeric parts, or it throws; the polling loop catches
		// and prints the exception. "21-30-0" matches only during 21:30:00, a one-second window
		// that the 500 ms poll checks about twice.
		String[] time = pushTime.split("-");
		int hour = Integer.parseInt(time[TIME_HOUR]);
		int minute = Integer.parseInt(time[TIME_MINUTE]);
		int second = Integer.parseInt(time[TIME_SECOND]);
		return getSystemTime(TIME_HOUR, hour)
				&& getSystemTime(TIME_MINUTE, minute)
				&& getSystemTime(TIME_SECOND, second);
	}

	public boolean getSystemTime(int type, int time) {
		// The clock is read again on every call, and only the selected field is compared.
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		if (type == TIME_HOUR && hour == time) {
			return true;
		} else if (type == TIME_MINUTE && minute == time) {
			return true;
		} else if (type == TIME_SECOND && second == time) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// isRunning is volatile, so the thread sees the change and leaves its loop at the next
		// check.
		messageThread.isRunning = false;
		super.onDestroy();
	}

	class MessageThread extends Thread {
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				try {
					 if (isShowPush() && !isAppInForeground()) {
						 Log.v("push", "push = ==================");
					 pushShow();
					// The extra two seconds move past the matched second, so one scheduled time
					// posts once rather than on every 500 ms poll.
					Thread.sleep(2000);
					 }
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
