/*
 * Queues a launch line and runs one background loop. Every five seconds the loop moves buffered
 * lines into numbered disk files and posts the oldest ones, compressed, to Constant.SERVER_URL.
 * The buffer and the file bookkeeping live in the BuffDataManage and DiskFileConfigManage
 * singletons, which init prepares before the loop starts. A file is deleted and the config saved
 * only after a 200 answer, so unsent files wait on disk for a later round.
 */
package com.ralrivel.sdk.dataAnalyse;

import android.content.Context;
import android.util.Log;

import com.ralrivel.sdk.dataAnalyse.DataManage.BuffDataManage;
import com.ralrivel.sdk.dataAnalyse.DataManage.DiskData;
import com.ralrivel.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.ralrivel.sdk.dataAnalyse.netWork.ZipUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataAnalyseManage {
	private static DataAnalyseManage instance = null;
	private static final int ROUND_TIME = 5000;
	private Thread worker = null;

	public static DataAnalyseManage getInstance() {
		if (instance == null) {
			instance = new DataAnalyseManage();
		}
		return instance;
	}

	public static void showLogV(String msg) {
		Log.v("dataAnalyse", msg);
	}

	/**
	 * Records the launch and starts the one worker thread that stores buffered lines in files and
	 * uploads them.
	 */
	public void init(Context context, String gameId, String channel, String version, String versionArg) {
		Constant.data_channel[1] = channel;
		DiskData.init(context);
		DiskFileConfigManage.getInstance().readConfig();
		BuffDataManage.getInstance().insertData("gameId=" + gameId + "&channel=" + channel + "&version=" + version
				+ "&versionArg=" + versionArg + "&isFirst=" + DiskFileConfigManage.m_isFirst + "&time="
				+ System.currentTimeMillis());
		// A second init queues another launch line but never starts a second worker.
		if (worker == null) {
			worker = new Thread() {
				@Override
				public void run() {
					while (true) {
						writeFiles();
						sendFiles();
						try {
							Thread.sleep(ROUND_TIME);
						} catch (InterruptedException e) {
							// Interrupting the worker ends the loop, and nothing else stops it.
							return;
						}
					}
				}
			};
			worker.start();
		}
	}

	private void writeFiles() {
		BuffDataManage buff = BuffDataManage.getInstance();
		DiskFileConfigManage config = DiskFileConfigManage.getInstance();
		// Each pass writes one chunk that BuffDataManage sizes to fit the current write file. For
		// example, 150 buffered lines with 30 already on file give two chunks, the first of 70
		// lines. The pass then drops that chunk from the buffer, saves the config and lets
		// checkFileIsFull trim old files.
		for (int i = buff.isHaveData() ? buff.getBuffWriteFileNumber() : 0; i > 0; i--) {
			String data = buff.getBuffData();
			DiskData.writeBuffDataToDisk(config.getWriteFileName(), data, true);
			buff.deleBuffData();
			config.writeConfig();
			config.checkFileIsFull();
		}
	}

	private void sendFiles() {
		DiskFileConfigManage config = DiskFileConfigManage.getInstance();
		// Stops at the first failed send, so that file is tried again next round.
		while (config.isNeedSend() && !config.isSending && send(config.getSendFileName())) {
			config.deleteSendFile();
			config.writeConfig();
		}
	}

	// One POST of the file compressed; true when the server took it.
	private boolean send(String fileName) {
		DiskFileConfigManage.getInstance().isSending = true;
		boolean sent = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.SERVER_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			OutputStream os = conn.getOutputStream();
			os.write(ZipUtil.compress(DiskData.readBuffDataFromDisk(fileName).getBytes()));
			os.close();
			sent = conn.getResponseCode() == 200;
			showLogV("上传 " + fileName + " = " + conn.getResponseCode());
		} catch (Exception e) {
			showLogV("上传失败 " + fileName + ": " + e);
		}
		DiskFileConfigManage.getInstance().isSending = false;
		return sent;
	}
}
