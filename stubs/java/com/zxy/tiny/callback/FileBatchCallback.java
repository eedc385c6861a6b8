/* Stand-in for Tiny's batch file result callback (see com.zxy.tiny.Tiny): the compressed files' paths. */
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
