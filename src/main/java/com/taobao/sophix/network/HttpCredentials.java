/*
 * Holds a username, password and proxy, and builds an HTTP Basic authorization value by
 * Base64-encoding the text "username:password" without line wrapping and prefixing it with "Basic
 * ".
 */
package com.taobao.sophix.network;

import android.util.Base64;

import java.net.Proxy;

public class HttpCredentials {
    public String username;
    public String password;
    public Proxy proxy;

    public String getBasicAuthHeader() {
        StringBuilder credentials = new StringBuilder(32);
        credentials.append(this.username).append(":").append(this.password);
        String encoded = Base64.encodeToString(credentials.toString().getBytes(), Base64.NO_WRAP);
        StringBuilder header = new StringBuilder(64);
        header.append("Basic ").append(encoded);
        return header.toString();
    }
}
