/*
 * Compresses a byte array with a default-settings Deflater (zlib format), draining it 1024 bytes
 * at a time. If draining throws, the input array is returned unchanged.
 */
package com.ralrivel.sdk.dataAnalyse.netWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class ZipUtil {
	public static byte[] compress(byte[] data) {
		Deflater compresser = new Deflater();
		compresser.reset();
		compresser.setInput(data);
		// finish marks the input as complete, so finished() eventually turns true and the loop
		// ends.
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		byte[] output = null;
		try {
			byte[] buf = new byte[1024];
			while (!compresser.finished()) {
				int i = compresser.deflate(buf);
				bos.write(buf, 0, i);
			}
			output = bos.toByteArray();
		} catch (Exception e) {
			output = data;
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		compresser.end();
		return output;
	}
}
