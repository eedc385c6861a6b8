/*
 * Writes one batch of log lines to a new file on a background thread, then prunes expired log
 * files.
 */
package io.selrerix.android.internal;

import android.util.Log;

import io.selrerix.android.core.SelreRixPaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

final class LogWriterThread extends Thread {
	private ArrayList lines;

	LogWriterThread(ArrayList al) {
		super();
		lines = al;
	}

	@Override
	public final void run() {

		BufferedWriter writer = null;
		try {
			// Names start as LOG_FILE_PREFIX-<formatNow>_1.txt; if that is taken, suffixes 2, 3
			// and on are tried, with the timestamp recomputed each time. After _11 is built the
			// loop stops even if that file exists, and FileWriter then overwrites it.
			String fileName = SelreRixPaths.LOG_FILE_PREFIX + "-" + TimestampFormatter.formatNow() + "_1.txt";
			File file = new File(fileName);
			file.getParentFile().mkdirs();
			int index = 2;
			while (file.exists()) {
				fileName = SelreRixPaths.LOG_FILE_PREFIX + "-" + TimestampFormatter.formatNow() + "_" + index + ".txt";
				file = new File(fileName);
				if (index > 10) {
					Log.w("MbusLogger", "Unexpected error here, so many existed error file.");
					break;
				}
				index++;
			}

			Log.v("MbusLogger", "Write log file: " + file.getName());
			writer = new BufferedWriter(new FileWriter(fileName));

			for (final Iterator iterator = lines.iterator(); iterator.hasNext();) {
				String line = (String) iterator.next();
				writer.write((new StringBuilder()).append(line).append("\n").toString());
			}

		} catch (IOException e) {
			Log.e("MbusLogger", "write logs to file error", e);
		} finally {
			try {
				lines.clear();
				if (writer != null)
					writer.close();
			} catch (IOException e2) {
				Log.e("MbusLogger", "close file stream error", e2);
			}
		}

		// remove expired log files
		SelreRixLogger.deleteOldFiles();
	}
}
