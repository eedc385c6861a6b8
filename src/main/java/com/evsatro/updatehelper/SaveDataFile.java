package com.evsatro.updatehelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把文本写入目录下的文件：openFile、saveDataToFile、closeFile
 */
public class SaveDataFile {

	private File file;
	private FileOutputStream out;

	public SaveDataFile(String dirPath, String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		file = new File(dir, fileName);
	}

	/** append为true时接在原内容后面写 */
	public void openFile(boolean append) {
		try {
			out = new FileOutputStream(file, append);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDataToFile(String data) {
		if (out == null) {
			return;
		}
		try {
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void closeFile() {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		out = null;
	}
}
