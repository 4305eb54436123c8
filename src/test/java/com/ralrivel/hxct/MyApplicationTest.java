/*
 * Checks that MyApplication, which Robolectric creates as the manifest's application, shows the
 * expiry toast exactly one second after start. One second after that it must kill the process and
 * stop the push service.
 */
package com.ralrivel.hxct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	@Test
	public void expiredGameToastsAfterOneSecondThenStopsPushAndKills() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Waiting 999 ms and then 1 ms pins the toast to exactly 1000 ms on the main looper's
		// clock.
		looper.idleFor(Duration.ofMillis(999));
		assertNull(ShadowToast.getTextOfLatestToast());
		looper.idleFor(Duration.ofMillis(1));
		assertEquals("游戏已过期，请上官网下载最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// The kill and the service stop come one second after the toast, not together with it.
		looper.idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals("com.ralrivel.sdk.MY_SERVICE", stopped.getAction());
	}
}
