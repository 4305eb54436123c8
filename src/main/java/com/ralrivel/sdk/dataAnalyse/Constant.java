/*
 * Holds shared analytics settings: the channel slot that init fills and the upload URL built from
 * the ralrivel.server system property.
 */
package com.ralrivel.sdk.dataAnalyse;

public class Constant {
	public static String PACKAGE_NAME = "";
	// [1] is the channel, set by DataAnalyseManage.init
	public static String[] data_channel = { "channel", "" };
	public static String SERVER_URL = "http://" + System.getProperty("ralrivel.server", "203.0.113.10:9100") + "/data";
}
