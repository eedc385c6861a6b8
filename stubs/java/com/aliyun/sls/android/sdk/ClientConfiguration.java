/* Stand-in for the Aliyun log service SDK (see LOGClient): connection settings, which it doesn't use. */
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    public enum NetworkPolicy { WWAN_OR_WIFI, WIFI_ONLY }

    public void setConnectionTimeout(int millis) {
    }

    public void setSocketTimeout(int millis) {
    }

    public void setMaxConcurrentRequest(int count) {
    }

    public void setMaxErrorRetry(int count) {
    }

    public void setCachable(boolean cachable) {
    }

    public void setConnectType(NetworkPolicy policy) {
    }
}
