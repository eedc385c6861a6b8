/* Stand-in for the selrerix push SDK (see io.selrerix.android.SdkInitializer): reads a system property. */
package io.selrerix.android.internal;

import android.content.Context;

class SystemPropertyReader {

    static String getStringProperty(Context context, String key, String def) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
