/* Stand-in for the Aliyun log service SDK (see LOGClient): a failed post. */
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    public LogException(String message) {
        super(message);
    }
}
