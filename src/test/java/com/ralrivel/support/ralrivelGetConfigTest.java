/*
 * Tests that the region-based game config reaches the engine as NetWorkCallBack and is saved to
 * defalutconfig.cfg. Without a server, the default config with provinceID 0 must reach the
 * callback. It also checks that a missing asset throws, and how Tools.getIdByProvince matches
 * names.
 */
package com.ralrivel.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.ralrivel.hxct.MainActivity;
import com.ralrivel.sdk.data.util.Tools;
import com.ralrivel.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ralrivelGetConfigTest {
	static final String PREFIX = "AudioMgr.NetWorkCallBack(";

	@Test
	public void configOfTheLookedUpRegionReachesEngineAndIsSaved() throws Exception {
		HttpServer stub = StubServer.startOnSetting();
		try {
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			String config = null;
			for (int i = 0; i < 100 && config == null; i++) {
				Thread.sleep(100);
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
					if (item.msg.startsWith(PREFIX)) {
						// Strips the prefix and the closing parenthesis to leave the JSON
						// argument; the last matching log wins.
						config = item.msg.substring(PREFIX.length(), item.msg.length() - 1);
					}
				}
			}
			// provinceID 44 is the id getIdByProvince gives for 广东 names, so the region answer
			// must have named that province.
			assertEquals("{\"gameID\":\"10001\",\"gameVersion\":\"1.0\",\"channelID\":\"official\",\"provinceID\":\"44\"}", config);
			assertEquals(config, ralrivelDataUtil.getLocalData(activity, "defalutconfig.cfg"));
		} finally {
			stub.stop(0);
		}
	}

	@Test
	public void withoutServerTheDefaultConfigIsHandedOn() throws Exception {
		final BlockingQueue<String> results = new ArrayBlockingQueue<String>(1);
		Activity activity = Robolectric.setupActivity(Activity.class);
		new ralrivelGetConfig(activity).Link2Network("10001", "1.0", "official", new ralrivelGetConfig.NetworkCallBack() {
			@Override
			public void onResult(String jsonData) {
				results.add(jsonData);
			}
		});
		// With no server the lookup fails, and the config with empty fields and provinceID 0 must
		// arrive within 15 s or poll returns null.
		assertEquals("{\"gameID\":\"\",\"gameVersion\":\"\",\"channelID\":\"\",\"provinceID\":\"0\"}", results.poll(15, TimeUnit.SECONDS));
	}

	@Test
	public void missingAssetThrows() {
		ralrivelGetConfig config = new ralrivelGetConfig(Robolectric.setupActivity(Activity.class));
		try {
			config.getFromAssets("missing.cfg");
			fail();
		} catch (NullPointerException e) {
			// The message names defaultconfig.cfg rather than the requested file.
			assertTrue(e.getMessage().contains("defaultconfig.cfg"));
		}
	}

	@Test
	public void provinceIdMatchesWithOrWithoutItsEnding() {
		// Matching is by prefix, so endings such as 省 or 壮族自治区 still match, while empty and
		// unknown names give 0.
		assertEquals(44, Tools.getIdByProvince("广东省"));
		assertEquals(44, Tools.getIdByProvince("广东"));
		assertEquals(45, Tools.getIdByProvince("广西壮族自治区"));
		assertEquals(0, Tools.getIdByProvince(""));
		assertEquals(0, Tools.getIdByProvince("火星"));
	}
}
