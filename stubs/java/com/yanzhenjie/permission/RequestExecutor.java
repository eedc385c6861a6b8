/* Stand-in for AndPermission's executor handed to a rationale (see AndPermission). */
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
