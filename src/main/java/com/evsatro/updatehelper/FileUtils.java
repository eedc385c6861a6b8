/*
 * Covers file handling for the update flow: checking for a non-empty file, measuring free external
 * storage, building a save path while creating its directory, and appending timestamped log text
 * under a tfhelper folder.
 */
package com.evsatro.updatehelper;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	

	public static boolean isFileExists(String path)
	{
		File file = new File(path);
		Log.d("is file exists:"+path+":"+file.exists() + "space" + file.length(), "");
		// File.length() is 0 for a missing file, so both missing and empty files give false.
		boolean ret = file.length() > 0;
		Log.d("is file exists:"+path+":"+file.exists()+" space" + file.length(), "");
		return ret;
	}
	public static long getSDFreeSize() {
		File f = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(f.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4,096,000.
		return freeBlocks * blockSize; // 空闲空间大小Byte;
	}
	public static String getSaveFileFullPath(String dirPath, String localFileName)
	{
		// Only the directory is created, e.g. "/sdcard/app" and "a.apk" give "/sdcard/app/a.apk"
		// and no file is made.
		String loaclSaveFullPath = dirPath+"/"+localFileName;
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return loaclSaveFullPath;
	}

	public static void saveLog(String str) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String path = Environment.getExternalStorageDirectory().getPath() + "/" + "tfhelper";
			Log.d("path rnu:" + path, "");
			SaveDataFile saveDataFile = new SaveDataFile(path, "log");
			// The local time is added as a second line before the file is opened, written and
			// closed in that order.
			str = str + "\n" + "time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Date());
			saveDataFile.openFile(true);
			saveDataFile.saveDataToFile(str);
			saveDataFile.closeFile();
		}
	}
}
