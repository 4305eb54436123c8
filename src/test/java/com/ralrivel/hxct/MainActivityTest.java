/*
 * Drives MainActivity through Robolectric and checks its effects by reading the messages
 * UnityPlayer logs under the tag "Unity". The tests check that lifecycle callbacks reach the
 * engine in order and a push service is started, that script calls get answers, and that the exit
 * dialog either dismisses or kills the process.
 */
package com.ralrivel.hxct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Collects the engine's logged messages in log order, so indexOf gives the order in which they
	 * were sent.
	 */
	static List<String> engineMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void lifecycleReachesEngineAndStartsPushService() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		List<String> messages = engineMessages();
		int music = messages.indexOf("AudioMgr.MusicCallBack(1)");
		int resume = messages.indexOf("AudioMgr.OnResumeCallBack(1)");
		// Music must come before resume and resume before pause; a missing message gives -1 and
		// fails the check.
		assertTrue(messages.toString(), music >= 0 && music < resume
				&& resume < messages.indexOf("AudioMgr.OnPauseCallBack(1)"));

		Intent service = shadowOf(controller.get()).getNextStartedService();
		assertEquals("com.ralrivel.sdk.MY_SERVICE", service.getAction());
		assertEquals("com.ralrivel.hxct", service.getPackage());
	}

	@Test
	public void scriptCallsAreAnswered() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.pay("7");
		// Runs the queued main-looper tasks so any answer that pay posts there is logged before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(engineMessages().contains("AudioMgr.BuyCallBack(7|1|0|test|1)"));

		assertEquals("10001", activity.request("getgameid"));
		assertEquals("1.0", activity.request("getgameversion"));
		assertEquals("null", activity.request("moreGame"));
	}

	@Test
	public void exitDialogConfirmKillsAndCancelDismisses() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		AlertDialog cancel = showExitDialog(activity);
		assertEquals("确定要退出吗?", shadowOf(cancel).getMessage());
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Polls for up to 5 s (50 × 100 ms) for the dialog to close before asserting.
		for (int i = 0; i < 50 && cancel.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertFalse(cancel.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// The neutral button is the confirm choice, and the process kill is polled for up to 5 s.
		showExitDialog(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		for (int i = 0; i < 50 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			Thread.sleep(100);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Clears earlier dialogs first so the poll sees only the one dialog_Exit shows, waiting up to
	 * 5 s for it.
	 */
	private AlertDialog showExitDialog(MainActivity activity) throws InterruptedException {
		ShadowAlertDialog.reset();
		activity.dialog_Exit();
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
