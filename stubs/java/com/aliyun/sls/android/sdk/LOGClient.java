/*
 * Stand-in for the Aliyun log service SDK (sls; a log service that can't be had here): the client
 * takes a project's log groups and the service's side keeps them in memory (received), answering
 * on a background thread as the SDK does.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LOGClient {
    /** What the service received, in order. */
    public static final List<PostLogRequest> received = Collections.synchronizedList(new ArrayList<>());

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials, ClientConfiguration conf) {
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (request.logGroup.getLogs().isEmpty()) {
            throw new LogException("empty log group");
        }
        new Thread(() -> {
            received.add(request);
            callback.onSuccess(request, new PostLogResult());
        }).start();
    }
}
