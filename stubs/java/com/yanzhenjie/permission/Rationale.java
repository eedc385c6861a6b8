/* Stand-in for AndPermission's rationale (see AndPermission): explains, then executes or cancels. */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
