/*
 * Stand-in for the Aliyun log service SDK (see LOGClient): finds this device's address. With no
 * outside service to ask, it answers the first non-loopback IPv4 address of the device's own
 * interfaces ("" if none), as message 1530101 to the handler.
 */
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;
import android.os.Message;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IPService {
    private static final IPService instance = new IPService();

    public static IPService getInstance() {
        return instance;
    }

    public void asyncGetIp(String url, Handler handler) {
        new Thread(() -> {
            String ip = "";
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                        if (ip.isEmpty() && a instanceof Inet4Address && !a.isLoopbackAddress()) {
                            ip = a.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                ip = "";
            }
            Message.obtain(handler, 1530101, ip).sendToTarget();
        }).start();
    }
}
