/*
 * Tests the bookkeeping of the numbered dataAnalyse files. It covers when the write file moves on,
 * how chunks are sized to fill it, how deleting the send file moves the start index, the trim
 * above a thousand files, and readConfig's failure on a missing key. setUp zeroes the shared
 * singleton's indexes before each test.
 */
package com.ralrivel.sdk.dataAnalyse.DataManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskFileConfigManageTest {
	DiskFileConfigManage config;

	@Before
	public void setUp() {
		DiskData.init(RuntimeEnvironment.getApplication());
		config = DiskFileConfigManage.getInstance();
		config.m_startFileIndex = 0;
		config.m_endFileIndex = 0;
		config.m_endFileDataNumber = 0;
	}

	@Test
	public void writeFileMovesOnAtHundredLinesAndOnceForFullFlag() {
		// 99 lines keep file 0, and at 100 the write file moves to file 1.
		config.m_endFileDataNumber = 99;
		assertEquals("dataAnalyse0.txt", config.getWriteFileName());
		config.m_endFileDataNumber = 100;
		assertEquals("dataAnalyse1.txt", config.getWriteFileName());
		config.m_endFileDataNumber = 0;
		// The full flag advances the index only once: both calls give file 2.
		config.setEndFileFull(true);
		assertEquals("dataAnalyse2.txt", config.getWriteFileName());
		assertEquals("dataAnalyse2.txt", config.getWriteFileName());
	}

	@Test
	public void bufferFillsTheEndFileThenMovesOn() {
		BuffDataManage buff = new BuffDataManage();
		for (int i = 0; i < 150; i++) {
			buff.insertData("line" + i);
		}
		config.m_endFileDataNumber = 30;
		// With 30 lines already in the end file, 150 buffered lines split into a chunk of 70 that
		// fills it and 80 for the next file.
		assertEquals(2, buff.getBuffWriteFileNumber());
		assertEquals(70, buff.getBuffData().split("\n").length);
		buff.deleBuffData();
		assertEquals(1, config.m_endFileIndex);
		assertEquals(0, config.m_endFileDataNumber);
		assertTrue(buff.getBuffData().startsWith("line70\n"));
	}

	@Test
	public void deletingTheOnlyFileKeepsItsIndex() {
		DiskData.writeBuffDataToDisk("dataAnalyse0.txt", "a\n", true);
		config.m_endFileDataNumber = 1;
		assertTrue(config.isNeedSend());
		// With start and end both 0, the index stays put and isNeedSend turns false; with end at
		// 2, deletion advances start to 1.
		config.deleteSendFile();
		assertFalse(DiskData.fileIsExists("dataAnalyse0.txt"));
		assertEquals(0, config.m_endFileIndex);
		assertFalse(config.isNeedSend());

		config.m_endFileIndex = 2;
		config.deleteSendFile();
		assertEquals(1, config.m_startFileIndex);
		assertEquals("dataAnalyse1.txt", config.getSendFileName());
	}

	@Test
	public void aboveThousandFilesTheOldestHundredGo() {
		config.m_endFileIndex = 1000;
		assertEquals(1000, config.getFileNumber());
		config.checkFileIsFull();
		assertEquals(0, config.m_startFileIndex);

		config.m_endFileDataNumber = 5;
		// Five lines in the end file add it to the count, so 1000 becomes 1001 and the trim
		// removes the oldest hundred.
		assertEquals(1001, config.getFileNumber());
		config.checkFileIsFull();
		assertEquals(100, config.m_startFileIndex);
		config.readConfig();
		assertEquals(100, config.m_startFileIndex);
		assertFalse(DiskFileConfigManage.m_isFirst);
	}

	@Test
	public void readConfigWithMissingKeyThrows() {
		DiskData.writeBuffDataToDisk("config.txt", "m_startFileIndex=0\nm_endFileIndex=0", false);
		try {
			config.readConfig();
			fail();
		} catch (NumberFormatException e) {
			// parseInt(null)
		}
	}
}
