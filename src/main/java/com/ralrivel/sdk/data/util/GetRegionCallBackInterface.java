/*
 * Callback that receives a region as province, city and district names.
 */
package com.ralrivel.sdk.data.util;

public interface GetRegionCallBackInterface {
	void GetRegionCallBack(String province, String city, String district);
}
