/*
 * Stand-in part of AndPermission (see AndPermission): the file provider that shares the apk with the
 * installer, declared in the manifest with authority "<package>.andpermission" and res/xml/andpermission_paths.
 */
package com.yanzhenjie.permission;

public class FileProvider extends android.support.v4.content.FileProvider {
    static final String SUFFIX = ".andpermission";
}
