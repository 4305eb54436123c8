/*
 * Gives the package name of the context that DiskData holds.
 */
package com.ralrivel.sdk.dataAnalyse;

import com.ralrivel.sdk.dataAnalyse.DataManage.DiskData;

public class BaseDataTools {
	public static String getAppInfo() {
		return DiskData.mContext.getPackageName();
	}
}
