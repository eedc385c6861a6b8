/* Stand-in for the selrerix push SDK (see io.selrerix.android.SdkInitializer): log-file time stamps. */
package io.selrerix.android.internal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TimestampFormatter {
    static String fileNameDatePattern = "yyyyMMdd-HHmmss";

    static String formatNow() {
        return new SimpleDateFormat(fileNameDatePattern, Locale.US).format(new Date());
    }

    static Date parseFileName(String s) throws ParseException {
        return new SimpleDateFormat(fileNameDatePattern, Locale.US).parse(s);
    }

    /** Whether the date is more than the given number of days ago. */
    static boolean isExpired(Date date, int days) {
        return System.currentTimeMillis() - date.getTime() > days * 86400_000L;
    }
}
