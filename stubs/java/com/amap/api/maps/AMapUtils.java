/*
 * Stand-in for AMap's AMapUtils (3D map SDK): getLatestAMapApp opens the AMap app's download page
 * in a browser, as the SDK does when the navigation app is missing.
 */
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AMapUtils {

    public static void getLatestAMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wap.amap.com/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
