/* Stand-in for the Aliyun log service SDK (see LOGClient): the answer to an asynchronous post. */
package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;

public interface CompletedCallback<R, T> {
    void onSuccess(R request, T result);

    void onFailure(R request, LogException exception);
}
