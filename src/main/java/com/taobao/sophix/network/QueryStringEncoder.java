/*
 * Encodes a parameter map as key=value pairs joined by '&' in the given charset; HttpRequest uses
 * the result as a URL query or a form body.
 */
package com.taobao.sophix.network;

import com.taobao.sophix.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class QueryStringEncoder {
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String encodeParams(Map<String, String> params, String charset) {
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder(64);

            try {
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Entries with null keys are skipped, and a null value becomes empty, so
                    // {a=null} gives "a=".
                    if (entry.getKey() != null) {
                        builder.append(URLEncoder.encode(entry.getKey(), charset));
                        builder.append("=");
                        // URLEncoder turns spaces into '+', and this replacement makes them %20
                        // instead; a literal '+' was already encoded as %2B and is unaffected. For
                        // example, "a b" gives a%20b.
                        builder.append(URLEncoder.encode(nullToEmpty(entry.getValue()), charset).replace("+", "%20"));
                        builder.append("&");
                    }
                }

                // drop the trailing '&'
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            } catch (UnsupportedEncodingException e) {
                Logger.warn("request", "encodeQueryParams", e, new Object[0]);
            }

            return builder.toString();
        } else {
            return "";
        }
    }
}
