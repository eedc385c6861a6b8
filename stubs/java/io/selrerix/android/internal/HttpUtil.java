/* Stand-in for the selrerix push SDK (see io.selrerix.android.SdkInitializer): posts JSON, answers the body or null. */
package io.selrerix.android.internal;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

class HttpUtil {

    /** With retry, a failed post is tried once more. */
    static String postJson(Context context, String url, String json, boolean retry) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10_000);
            c.setReadTimeout(10_000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            return retry ? postJson(context, url, json, false) : null;
        }
    }
}
