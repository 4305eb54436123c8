/*
 * With StubServer running, starting MainActivity must get its launch line uploaded and its data
 * file deleted. With no server, the line must stay in dataAnalyse0.txt and the config must count
 * one line; the last test covers how getMapByString splits.
 */
package com.ralrivel.sdk.dataAnalyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralrivel.hxct.MainActivity;
import com.ralrivel.sdk.dataAnalyse.DataManage.DiskData;
import com.ralrivel.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataAnalyseManageTest {
	@Test
	public void launchLineIsUploadedAndItsFileDeleted() throws Exception {
		HttpServer stub = StubServer.startOnSetting();
		try {
			Robolectric.setupActivity(MainActivity.class);
			File data = new File(DiskData.CURRENT_STORAGE_PATH, "dataAnalyse0.txt");
			String line = null;
			// Polls for up to 10 s until a line has arrived and the data file is gone, since
			// deletion follows the 200 answer.
			for (int i = 0; i < 100 && (line == null || data.exists()); i++) {
				Thread.sleep(100);
				line = StubServer.received.isEmpty() ? null : StubServer.received.get(StubServer.received.size() - 1);
			}
			Map<String, String> launch = Tools.getMapByString(line, "&", "=");
			assertEquals("10001", launch.get("gameId"));
			assertEquals("official", launch.get("channel"));
			assertEquals("1.0", launch.get("version"));
			assertFalse(data.exists());
		} finally {
			stub.stop(0);
		}
	}

	@Test
	public void withoutServerTheLineStaysInItsFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DataAnalyseManage.getInstance().init(app, "10001", "official", "1.0", "release");
		File data = new File(DiskData.CURRENT_STORAGE_PATH, "dataAnalyse0.txt");
		for (int i = 0; i < 150 && !data.exists(); i++) {
			Thread.sleep(100);
		}
		// The data file appears before writeConfig runs, so the extra 500 ms gives the config time
		// to be saved.
		Thread.sleep(500);
		assertTrue(DiskData.readBuffDataFromDisk("dataAnalyse0.txt").contains("gameId=10001&channel=official"));
		// An m_endFileDataNumber of 1 means the single launch line is counted in the end file.
		assertEquals("1", Tools.getMapByString(DiskData.readBuffDataFromDisk("config.txt"), "\n", "=").get("m_endFileDataNumber"));
	}

	@Test
	public void mapByStringPassesOverPartsWithoutSeparator() {
		// "b" has no '=' and is passed over, while "c" splits at its first '=' only, giving "x=y".
		Map<String, String> map = Tools.getMapByString("a=1\nb\nc=x=y", "\n", "=");
		assertEquals(2, map.size());
		assertEquals("1", map.get("a"));
		assertEquals("x=y", map.get("c"));
	}
}
