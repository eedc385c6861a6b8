/* Stand-in for the Aliyun log service SDK (see LOGClient): its own logging switch. */
package com.aliyun.sls.android.sdk;

public class SLSLog {
    public static void enableLog() {
    }
}
