/*
 * Tracks a queue of numbered data files named dataAnalyse<index>.txt, each holding up to
 * MAX_DATA_NUMBER records. m_startFileIndex is the oldest file still to send, m_endFileIndex is
 * the file being written and m_endFileDataNumber is its record count. BuffDataManage moves the
 * write side forward and deleteSendFile moves the send side. The three counters are saved in
 * config.txt by writeConfig and loaded by readConfig.
 */
package com.ralrivel.sdk.dataAnalyse.DataManage;

import com.ralrivel.sdk.dataAnalyse.DataAnalyseManage;
import com.ralrivel.sdk.dataAnalyse.Tools;

import java.util.Map;

public class DiskFileConfigManage {
	private static DiskFileConfigManage instance = null;
	public static final int MAX_DATA_NUMBER = 100;
	public static final String CONFIG_FILENAME = "config";
	public static final String DATAFILE_PREFIX = "dataAnalyse";
	
	public static DiskFileConfigManage getInstance() {
		if (instance == null) {
			instance = new DiskFileConfigManage();			
		}
		return instance;
	}
	
	public static boolean m_isFirst = false;
	
	void initFileConfig() {
		
		
	}
	
	public boolean isSending = false;
	public int m_endFileDataNumber = 0; // 结尾文件中已写入的条数
	public int m_startFileIndex = 0;
	int m_endFileIndex = 0;
	
	// 当前结尾文件是否被写满
	int m_endFileFull = 0;
	public void setEndFileFull(boolean full) {
		if (full) {
			m_endFileFull = 1;
		} else {
			m_endFileFull = 0;
		}
	}
	
	public boolean isEndFileFull() {
		boolean isFull = false;
		if (m_endFileFull == 1) {
			isFull = true;
		}
		return isFull;
	}
	
	// 获得将要写入的文件的名称
	public String getWriteFileName() {
		
		String name;
		// Moves to the next index when the end file holds 100 records or is flagged full; the flag
		// is cleared afterwards, so one flag causes one roll.
		if (m_endFileDataNumber < MAX_DATA_NUMBER && !isEndFileFull()) {
			name = DATAFILE_PREFIX + m_endFileIndex + ".txt";
		} else {
			m_endFileIndex += 1; 
			name = DATAFILE_PREFIX + m_endFileIndex + ".txt";
			
		}
		
		if (isEndFileFull()) {
			setEndFileFull(false);
		}
	    return name;
	}
	
	public String getSendFileName() {
		String name = "";
		// If start is behind end, the oldest file is named; if they are equal, the end file
		// itself; if start is past end, "" is returned.
		if (m_startFileIndex < m_endFileIndex) {
			name = DATAFILE_PREFIX + m_startFileIndex + ".txt";
		} else if (m_startFileIndex == m_endFileIndex) {
			name = DATAFILE_PREFIX + m_endFileIndex + ".txt";
		}
		return name;
	}
	
	public String getFileName(int index) {
		String name = DATAFILE_PREFIX + index + ".txt";
		return name;
	}
	
	// 删除一个文件
	public void deleteSendFile() {
		String name = getSendFileName();
		DiskData.deleteDiskFile(name);
		
		// When only one file remains, its index is kept and its count reset, so the same file is
		// written again.
		if (m_startFileIndex == m_endFileIndex) {
			m_endFileDataNumber = 0;
		} else {
			m_startFileIndex += 1; 
		}
				
	}
	
	// 是否还需要上传文件
	public boolean isNeedSend() {
		boolean isNeed = true;
		// Nothing is left to send when a single file remains and it holds no records.
		if (m_endFileDataNumber == 0 && m_startFileIndex == m_endFileIndex) {
			isNeed = false;
		} 
		DataAnalyseManage.showLogV("isNeed = " + isNeed);
		return isNeed;
	}
	
	public void writeConfig() {
		String buff = "m_endFileDataNumber=" + m_endFileDataNumber + "\n";
		buff += "m_startFileIndex=" + m_startFileIndex + "\n";
		buff += "m_endFileIndex=" + m_endFileIndex;
		DiskData.writeBuffDataToDisk(CONFIG_FILENAME + ".txt", buff, false);
	}
	
	public void readConfig() {
		String filePath = CONFIG_FILENAME + ".txt";
		if (DiskData.fileIsExists(filePath)) {
			String str = DiskData.readBuffDataFromDisk(filePath);
			Map<String, String> dataMap = Tools.getMapByString(str, "\n", "=");
			// Each of the three keys must be present and numeric, otherwise parseInt throws.
			m_endFileDataNumber = Integer.parseInt(dataMap.get("m_endFileDataNumber"));
			m_startFileIndex = Integer.parseInt(dataMap.get("m_startFileIndex"));
			m_endFileIndex = Integer.parseInt(dataMap.get("m_endFileIndex"));
			DataAnalyseManage.showLogV("m_maxFileDataNumber = " + dataMap.get("m_maxFileDataNumber"));
			
			
			// m_isFirst is true only when no config file exists yet.
			m_isFirst = false;
		} else {
			m_isFirst = true;
		}
	}
	
	// 获得文件个数
	public int getFileNumber() {
		// With start 3, end 5 and 40 records in the end file, this gives 2 + 1 = 3 files.
		int number = m_endFileIndex - m_startFileIndex;
		if (m_endFileDataNumber != 0) {
			number += 1;
		}
		return number;
	}
	
	// 文件过多时删除最早的一批文件
	public void checkFileIsFull() {
		// Above 1000 files, the 100 oldest are deleted and the new start index is saved at once.
		if (getFileNumber() > MAX_DATA_NUMBER*10) {
			for (int i=0; i<MAX_DATA_NUMBER; i++) {
				String fileName = DATAFILE_PREFIX + m_startFileIndex + ".txt";
				DiskData.deleteDiskFile(fileName);
				m_startFileIndex += 1;
			}
			
			writeConfig();
		}
	}
	
	
}
