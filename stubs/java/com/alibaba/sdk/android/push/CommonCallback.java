/* Stand-in for Aliyun push (see CloudPushService): the result of a tag call. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
