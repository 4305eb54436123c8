package com.ralrivel.sdk.dataAnalyse;

import java.util.HashMap;
import java.util.Map;

public class Tools {
	/**
	 * Splits str into parts by split1 and each part into key and value at its first split2; a
	 * part without split2 is passed over.
	 */
	public static Map<String, String> getMapByString(String str, String split1, String split2) {
		Map<String, String> map = new HashMap<String, String>();
		for (String part : str.split(split1)) {
			String[] pair = part.split(split2, 2);
			if (pair.length == 2) {
				map.put(pair[0], pair[1]);
			}
		}
		return map;
	}
}
