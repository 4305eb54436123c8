/*
 * Holds pending records in memory and hands them out in batches sized to fit the end data file.
 * getBuffData joins at most the room left in that file and stores the count in onceSize, and
 * deleBuffData must follow it to drop exactly those records. It then moves the shared
 * DiskFileConfigManage counters forward, rolling to the next file index once the file reaches
 * MAX_DATA_NUMBER.
 */
package com.ralrivel.sdk.dataAnalyse.DataManage;

import com.ralrivel.sdk.dataAnalyse.DataAnalyseManage;

import java.util.Vector;

public class BuffDataManage {
	private static BuffDataManage instance = null;
	Vector m_buffData = new Vector();
	
	public static BuffDataManage getInstance() {
		if (instance == null) {
			instance = new BuffDataManage();
			
		}
		return instance;
	}
	
	
	int onceSize = 0;
	public String getBuffData() {
		String data = "";
	    // With a limit of 100 and 70 records already written, at most 30 go out; with only 12
	    // buffered, onceSize becomes 12.
	    int maxNumber = DiskFileConfigManage.MAX_DATA_NUMBER - DiskFileConfigManage.getInstance().m_endFileDataNumber;
		if (m_buffData.size() <= maxNumber) {
			maxNumber = m_buffData.size();
		}
		onceSize = maxNumber;
		
		DataAnalyseManage.showLogV("onceSize = " + onceSize);
		
		
		for (int i=0; i<onceSize; i++) {
			data += m_buffData.get(i);
			data += "\n";
		}
		return data;
	}
	
	public boolean isHaveData() {
		boolean isHave = false;
		if (m_buffData.size() > 0) {
			isHave = true;
		}		
		return isHave;
	}
	
	public void deleBuffData() {
		// Removing from the highest index down keeps the lower indices valid while the Vector
		// shrinks.
		for (int i=onceSize-1; i>=0; i--) {
			m_buffData.remove(i);
		}
		
		DataAnalyseManage.showLogV("onceSize = " + onceSize);
		
		DiskFileConfigManage.getInstance().m_endFileDataNumber += onceSize;
		if (DiskFileConfigManage.getInstance().m_endFileDataNumber == DiskFileConfigManage.MAX_DATA_NUMBER) {
			DiskFileConfigManage.getInstance().m_endFileIndex += 1;
			DiskFileConfigManage.getInstance().m_endFileDataNumber = 0;
		}
	}
	
	public int getBuffWriteFileNumber() {
		int endFileDataNumber = DiskFileConfigManage.getInstance().m_endFileDataNumber; // 已经写的个数
		if (DiskFileConfigManage.getInstance().isEndFileFull()) { // 写入的文件被满
			endFileDataNumber = 0;
		}
		
		// This is a ceiling division: 150 buffered records plus 0 written gives 1.5, which rounds
		// up to 2 files.
		float number = (m_buffData.size() + endFileDataNumber)/(float)DiskFileConfigManage.MAX_DATA_NUMBER;
		
		if (number > (int)number) {
			number += 1;
		}
		
		return (int)number;
	}
	
    public void insertData(String data) {
    	m_buffData.add(data);
    }
}
