/*
 * Saves and loads UTF-8 text in the app's private internal files through the Context, logging
 * failures and closing each stream in finally via closeStream.
 */
package com.ralrivel.support;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ralrivelDataUtil {
	private final static String TAG = ralrivelDataUtil.class.getSimpleName();
	
	public static void save2Local(Context context,String filename,String content) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing content of the file.
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(content.getBytes("utf-8"));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			closeStream(fos);
		}
	}
	
	public static String getLocalData(Context context,String filename){
		InputStream is = null;
		try {
			is = context.openFileInput(filename);
			if (is != null) {
				int len = is.available();
				// A missing file, an empty file or any failure all return "".
				if (len > 0) {
					byte[] data = new byte[len];
					is.read(data);
					return new String(data, "utf-8");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			closeStream(is);
		}
		return "";
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
