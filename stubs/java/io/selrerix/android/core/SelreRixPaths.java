/* Stand-in for the selrerix push SDK (see SdkInitializer): where its log files go ("slog-<time>_<n>.txt"). */
package io.selrerix.android.core;

import android.os.Environment;

public class SelreRixPaths {
    public static String LOG_DIR = Environment.getExternalStorageDirectory() + "/selrerix/log";
    public static String LOG_FILE_PREFIX = LOG_DIR + "/slog";
}
