/*
 * Tests MessageService's notification logic under Robolectric by editing the app's meta-data and
 * the list of running processes that the ActivityManager reports. A NOTIFY_TIME entry one second
 * ahead, with the game in the background, must post one notification that opens MainActivity, and
 * destroying the service must end its thread. An empty NOTIFY_CONTENT posts nothing, and the
 * foreground check follows the reported process importance.
 */
package com.ralrivel.hxct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the package's live meta-data bundle, so values put here are seen by code that reads
	 * the meta-data afterwards.
	 */
	Bundle metaData() {
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Replaces the reported processes with a single one named after the package, at the given
	 * importance.
	 */
	void gameIn(int importance) {
		ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
		game.processName = app.getPackageName();
		game.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
	}

	@Test
	public void atAListedTimeInBackgroundTheContentIsPostedUntilDestroyed() throws Exception {
		Time soon = new Time();
		soon.setToNow();
		// normalize carries the added second into the minute and hour, so 10:59:59 becomes
		// 11:00:00.
		soon.second += 1;
		soon.normalize(false);
		metaData().putString("NOTIFY_TIME", "3-0-0@" + soon.hour + "-" + soon.minute + "-" + soon.second);
		gameIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		ServiceController<MessageService> controller = Robolectric.buildService(MessageService.class).create();
		// Moves the shadow clock past the listed second, and the loop then gives the service
		// thread up to 4 s to post.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		for (int i = 0; i < 40 && shadowOf(notifications()).size() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, shadowOf(notifications()).size());
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("火线冲突", shadowOf(notification).getContentTitle());
		assertEquals("体力已回满，快来战斗吧！", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// The thread is taken before destroy so it can be joined afterwards to check that destroy
		// stopped it.
		Thread thread = ReflectionHelpers.getField(controller.get(), "messageThread");
		controller.destroy();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void emptyContentPostsNothing() {
		metaData().putString("NOTIFY_CONTENT", "");
		MessageService service = Robolectric.buildService(MessageService.class).create().get();
		service.pushShow();
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void gameInForegroundIsSeen() {
		MessageService service = Robolectric.buildService(MessageService.class).create().get();
		gameIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		assertTrue(service.isAppInForeground());
		gameIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		assertFalse(service.isAppInForeground());
	}
}
