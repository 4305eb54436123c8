/*
 * Static helpers that write, read, delete and check files under one storage directory. init must
 * run first, because it stores the Context and sets CURRENT_STORAGE_PATH, and every other method
 * joins file names onto that path. Read and write errors are caught and printed rather than
 * thrown, and a failed read returns an empty string.
 */
package com.ralrivel.sdk.dataAnalyse.DataManage;

import android.content.Context;
import android.os.Environment;

import com.ralrivel.sdk.dataAnalyse.BaseDataTools;
import com.ralrivel.sdk.dataAnalyse.Constant;
import com.ralrivel.sdk.dataAnalyse.DataAnalyseManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DiskData {
	public static String CURRENT_STORAGE_PATH = "";
	public static Context mContext = null;
	
	public static void init(Context context) {
		mContext = context;
		CURRENT_STORAGE_PATH = getDataDir();
	}
	
	/**
	 * When append is true the data goes on the end of the file; when it is false the file is
	 * replaced. Bytes use the platform default charset.
	 */
	public static void writeBuffDataToDisk(String fileName, String data, boolean append) {  
		try (FileOutputStream fos = new FileOutputStream(new File(CURRENT_STORAGE_PATH, fileName), append)) {
            fos.write(data.getBytes());  
            
            DataAnalyseManage.showLogV("存储数据成功 name = " + fileName);
        } catch (Exception e) {
        	DataAnalyseManage.showLogV("存储数据失败 name = " + fileName);
            e.printStackTrace();  
        }
	}
	
	public static String readBuffDataFromDisk(String fileName) {
		String result = "";
		
		try (FileInputStream is = new FileInputStream(new File(CURRENT_STORAGE_PATH, fileName))) {
            // The buffer is sized from available() and filled with a single read call.
            byte[] b = new byte[is.available()]; // 一次读完  
            is.read(b);  
             
            result = new String(b);
        } catch (Exception e) {  
        	e.printStackTrace();
        } 
		return result;
 	}
	
	public static boolean deleteDiskFile(String filePath) {
		String path = CURRENT_STORAGE_PATH + "/" + filePath;
		File file = new File(path);
		boolean isOk = false;
		// Returns false when the path is missing or names a directory.
		if (file.isFile() && file.exists()) {
			isOk = file.delete();
		}
		
		return isOk;
	}
	
	 /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	/**
	 * 
	 * @return 存储目录：sdcard存在时在其根目录下，否则在应用的files目录下，以包名和渠道命名
	 */
	public static String getDataDir()  {
		String path = null;
		// Sets Constant.PACKAGE_NAME as a side effect, because the directory name below uses it.
		Constant.PACKAGE_NAME = BaseDataTools.getAppInfo();
		if (isSdCardExist()) {
			path = Environment.getExternalStorageDirectory().getPath();
		} else {
			path = mContext.getFilesDir().getPath();
		}
		// The directory is named from the package name, an underscore and the second entry of
		// Constant.data_channel.
		path = path + "/" + Constant.PACKAGE_NAME + "_" + Constant.data_channel[1];
		File record = new File(path);
		// mkdirs returns false if the directory already exists, so the log shows only real
		// creation; the path is returned either way.
		if(record.mkdirs()){
			DataAnalyseManage.showLogV("创建存储目录成功：" + path);
		}
		return path;
	}
	
	public static boolean fileIsExists(String name){
		boolean filehas = false;
        try{
        	 
        	File f = new File(CURRENT_STORAGE_PATH + "/" + name);  
            if(f.exists()){
            	filehas = true;
            }
            
        }catch (Exception e) {  
        } 
        return filehas;
    }
}
