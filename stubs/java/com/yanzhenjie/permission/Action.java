/* Stand-in for AndPermission's result callback (see AndPermission): gets the permissions concerned. */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
