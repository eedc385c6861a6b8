/*
 * Stand-in for the Sophix hot-fix SDK (a patch service that can't be had here): there is no
 * patch server, so a query finds no new patch and loads nothing.
 */
package com.taobao.sophix;

public class SophixManager {
    private static final SophixManager instance = new SophixManager();

    public static SophixManager getInstance() {
        return instance;
    }

    public void queryAndLoadNewPatch() {
    }
}
