/*
 * Forwards SDK log messages to logcat and can also collect formatted lines in memory for batch
 * writing to files. The level methods all return early unless SelreRixService.enabled is true and
 * isLoggable accepts the level; they then log under the fixed tag TAG_PREFIX with the caller's tag
 * in brackets. The file path runs writeMessage, which formats each line, into appendLine, which
 * buffers up to BUFFER_LIMIT lines and passes a full batch to a LogWriterThread; flushBuffer
 * passes a partial batch. The static buffer, flushing and storageWritable fields are shared with
 * that thread, which clears its batch and then calls deleteOldFiles.
 */
package io.selrerix.android.internal;

import android.util.Log;

import io.selrerix.android.core.SelreRixPaths;
import io.selrerix.android.core.SelreRixService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class SelreRixLogger {

	private static final String TAG_PREFIX = "SelreRix";

	private static final String LOG_TAG_FILE = "MbusLogger";

	private static final boolean DEBUG_ENABLED = false;

	private static final int BUFFER_LIMIT = 100;

	/**
	 * Pending formatted lines; replaced by a new list whenever a batch goes to a writer thread.
	 */
	static ArrayList<String> buffer = new ArrayList<String>();

	private static final int WARN_LEVEL = 5;

	private static final String SEPARATOR = " ";

	private static final String LEVEL_TRACE = "TRACE";

	private static final String LEVEL_DEBUG = "DEBUG";

	private static final String LEVEL_INFO = "INFO";

	private static final String LEVEL_WARN = "WARN";

	private static final String LEVEL_ERROR = "ERROR";

	/**
	 * Refreshed from DeviceUtil.isExternalStorageMounted only when appendLine fills a batch;
	 * flushBuffer reads the last stored value, so before the first full batch it is false and
	 * nothing is written.
	 */
	private static boolean storageWritable;

	private static final String DATE_PATTERN = "MM.dd_HH:mm:ss_SSS";

	/**
	 * One shared formatter gives every writeMessage entry a month.day_hour:minute:second_millis
	 * timestamp.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(SelreRixLogger.DATE_PATTERN);

	private static boolean initialized;

	/** writefile thread switch */
	private static boolean flushing;

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	private static void logVerbose(final String tag, final String msg) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.VERBOSE)) {
			return;
		}
		Log.v(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg);
	}

	/**
	 * Public debug entry: returns silently unless SelreRixService.enabled is true and
	 * isLoggable(Log.DEBUG) passes; a tag "Net" with message "up" reaches logcat as "[Net] up"
	 * under the tag TAG_PREFIX.
	 */
	public static void logDebug(final String tag, final String msg) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.DEBUG)) {
			return;
		}
		Log.d(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg);
	}

	/**
	 * Send a {@link android.util.Log#INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	private static void logInfo(final String tag, final String msg) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.INFO)) {
			return;
		}
		Log.i(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg);
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	private static void logWarn(final String tag, final String msg) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.WARN)) {
			return;
		}
		Log.w(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg);
	}

	/**
	 * Send an {@link android.util.Log#ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void logError(final String tag, final String msg) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.ERROR)) {
			return;
		}
		Log.e(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg);
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	private static void logVerbose(final String tag, final String msg, final Throwable tr) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.VERBOSE)) {
			return;
		}
		Log.v(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg, tr);
	}

	private static void logDebug(final String tag, final String msg, final Throwable tr) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.DEBUG)) {
			return;
		}
		Log.d(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg, tr);
	}

	/**
	 * Send a {@link android.util.Log#INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	private static void logInfo(final String tag, final String msg, final Throwable tr) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.INFO)) {
			return;
		}
		Log.i(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg, tr);
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void logWarn(final String tag, final String msg, final Throwable tr) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.WARN)) {
			return;
		}

		Log.w(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg, tr);
	}

	/**
	 * Send an {@link android.util.Log#ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void logError(final String tag, final String msg, final Throwable tr) {

		if (SelreRixService.enabled == false) {
			return;
		}

		if (!SelreRixLogger.isLoggable(Log.ERROR)) {
			return;
		}
		Log.e(SelreRixLogger.TAG_PREFIX, "[" + tag + "] " + msg, tr);
	}

	/**
	 * Passes levels at or above SelreRixService.logLevel, compared against the android.util.Log
	 * constants VERBOSE 2 through ERROR 6; if that field held 4, debug (3) would be dropped and
	 * info, warn and error kept.
	 */
	private static boolean isLoggable(final int level) {
		return level >= SelreRixService.logLevel;
	}

	/**
	 * Hands the current buffer, even a partial one, to a writer thread and starts a fresh list;
	 * when storageWritable is false the swapped-out lines are discarded.
	 */
	private static void flushBuffer() {
		SelreRixLogger.flushing = true;
		final ArrayList<String> persisting = SelreRixLogger.buffer;
		SelreRixLogger.buffer = new ArrayList<String>();
		if (SelreRixLogger.storageWritable) {
			SelreRixLogger.writeToFile(persisting);

		}
		SelreRixLogger.flushing = false;
	}

	/**
	 * Send the msg with a start label of level
	 * 
	 * @param level
	 *            "ERROR"/"INFO"/..., it should define before
	 * @param tag
	 *            Log tag
	 * @param msg
	 *            Log msg
	 * @param tr
	 *            Exception
	 */
	private static void writeMessage(final String level, final String tag, final String msg, final Throwable tr) {
		// A null or blank tag falls back to LOG_TAG_FILE.
		final String logTag = tag == null || tag.trim().equals("") ? SelreRixLogger.LOG_TAG_FILE : tag;
		final String timestamp = dateFormat.format(new Date());

		// msg must not be null, since StringReader rejects null; each line of a multi-line message
		// becomes its own entry sharing one timestamp, level and tag.
		final StringReader strReader = new StringReader(msg);
		final BufferedReader bfReader = new BufferedReader(strReader, 256);

		// The tag is passed to DeviceUtil.padRight once with width 24, and the level with width 5
		// for each line below.
		final String tagPadded = DeviceUtil.padRight("[" + logTag + "]", 24);

		try {
			String buffMsg;
			while ((buffMsg = bfReader.readLine()) != null) {
				final StringBuilder logText = new StringBuilder();
				logText.append(timestamp);
				logText.append(SelreRixLogger.SEPARATOR);
				logText.append(DeviceUtil.padRight(level, 5));
				logText.append(SelreRixLogger.SEPARATOR);
				logText.append(tagPadded);
				logText.append(SelreRixLogger.SEPARATOR);
				logText.append(buffMsg);
				SelreRixLogger.appendLine(logText.toString());
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// The stack trace is added as one multi-line entry, with the level joined directly to it,
		// unpadded and with no separator.
		if (tr != null) {
			final StringWriter strWriter = new StringWriter();
			tr.printStackTrace(new PrintWriter(strWriter));
			final String trStr = strWriter.toString();
			final StringBuilder logText = new StringBuilder();
			logText.append(timestamp);
			logText.append(SelreRixLogger.SEPARATOR);
			logText.append(level);
			logText.append(trStr);
			SelreRixLogger.appendLine(logText.toString());
		}

		return;
	}

	private static void appendLine(final String logText) {
		// While the flushing flag is true, set only by flushBuffer around the buffer swap and
		// thread start, new lines are dropped rather than queued.
		if (SelreRixLogger.flushing) {
			return;
		}
		SelreRixLogger.buffer.add(logText);
		// Equality with 100 right after an add fires once per batch, and the storage state is
		// re-read each time it does.
		if (SelreRixLogger.buffer.size() == SelreRixLogger.BUFFER_LIMIT) {
			final ArrayList<String> persisting = SelreRixLogger.buffer;
			SelreRixLogger.buffer = new ArrayList<String>();
			SelreRixLogger.storageWritable = DeviceUtil.isExternalStorageMounted();
			if (SelreRixLogger.storageWritable) {

				SelreRixLogger.writeToFile(persisting);

			} else {
				// Without mounted storage the full batch is discarded and only this verbose notice
				// reaches logcat.
				Log.v(SelreRixLogger.LOG_TAG_FILE, "no writable external storage");
			}
		}
	}

	/**
	 * Each batch gets its own thread, so several writers can run at the same time.
	 */
	private static void writeToFile(final ArrayList<String> persisting) {
		final Thread thread = new LogWriterThread(persisting);
		thread.start();
	}

	/**
	 * Reads a date from each file name at characters 5 up to 5 plus the length of
	 * TimestampFormatter.fileNameDatePattern, and deletes the files TimestampFormatter.isExpired
	 * reports as expired, passing WARN_LEVEL (5) as the second argument. An exception for one file,
	 * such as a name too short for that substring, skips only that file; one such as a null
	 * directory listing is caught outside the loop and ends the whole pass.
	 */
	static void deleteOldFiles() {
		try {
			final File dir = new File(SelreRixPaths.LOG_DIR);
			if (!dir.exists()) {
				return;
			}
			final int prefixInd = 5;
			final int dateInd = prefixInd + TimestampFormatter.fileNameDatePattern.length();

			for (final File file : dir.listFiles()) {
				try {
					final String name = file.getName().substring(prefixInd, dateInd);
					final Date date = TimestampFormatter.parseFileName(name);
					if (TimestampFormatter.isExpired(date, SelreRixLogger.WARN_LEVEL)) {
						file.delete();
					}
				} catch (final Exception e) {
					e.getMessage();
				}
			}
		} catch (final Exception e) {
			e.getMessage();
		}
	}

	/**
	 * These methods have empty bodies, so calls to them log nothing, whatever the level or the
	 * enabled flag.
	 */
	public static void noopVerbose() {
	}

	public static void noopDebug() {
	}

	public static void noopInfo() {
	}

	public static void noopWarn() {
	}

	public static void noopError() {
	}

	public static void noopVerboseTr() {
	}

	public static void noopDebugTr() {
	}

	public static void noopInfoTr() {
	}

	public static void noopWarnTr() {
	}

	private static void noopErrorTr() {
	}

	/** Left by the stripped debug logging that DeviceUtil still calls; they log nothing. */
	public static void noopB() {
	}

	public static void noopC() {
	}

	public static void noopD() {
	}

	public static void noopE() {
	}

	public static void noopG() {
	}

	public static void noopI() {
	}

}
