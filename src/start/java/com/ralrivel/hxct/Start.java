package com.ralrivel.hxct;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.ralrivel.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start: launches the manifest's launcher activity under the manifest's application, as a
 * phone would, with the stand-in server on ralrivel.server, and runs the main thread in real time
 * until the app kills its process or 10 s pass.
 * mvn -q test -Dtest=Start -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer.startOnSetting();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(android.app.Activity.class), launch).setup();
		String toast = null;
		for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("Toast: " + toast);
			}
		}
		System.out.println(ShadowProcess.wasKilled(Process.myPid()) ? "process killed" : "10 s passed");
	}
}
