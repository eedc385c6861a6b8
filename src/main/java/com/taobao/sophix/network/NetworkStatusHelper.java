/*
 * Tracks the device's current connection type and APN in static volatile fields. These are
 * refreshed from ConnectivityManager whenever init is called or a connectivity-change broadcast
 * arrives. checkNetworkStatus maps the active NetworkInfo to a NetworkType; when the type or APN
 * changes, notifyListeners passes the status to the registered listeners on one background thread.
 * The other helpers derive the proxy mode, the Wi-Fi proxy host and port, BSSID, SSID and a text
 * summary from that state or from the live network info. init must run with a Context first,
 * because the Wi-Fi and connectivity helpers read the stored appContext; until then they report no
 * Wi-Fi and no connection.
 */
package com.taobao.sophix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.sophix.log.Logger;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkStatusHelper {
    /**
     * Holds the mobile subtype name with spaces removed, "wifi", or "unknown" after a disconnect.
     */
    private static volatile String subtypeName = "unknown";
    private static volatile String apn = "unknown";
    /**
     * Set only after registerReceiver succeeds, so a failed registration is tried again on the
     * next init.
     */
    private static volatile boolean registered = false;
    static Context appContext = null;
    /**
     * Fetched from appContext on first use by fetchNetworkInfo and reused afterwards.
     */
    static ConnectivityManager connectivityManager;
    private static ExecutorService executor = null;
    /**
     * Starts as NONE, becomes NO when no connected network is found, and is otherwise G2, G3, G4
     * or WIFI.
     */
    private static volatile NetworkType status = NetworkType.NONE;
    /**
     * A copy-on-write set, so the executor thread iterates a snapshot while the set may change,
     * and the same listener is held only once.
     */
    private static CopyOnWriteArraySet<NetworkStatusListener> listeners = new CopyOnWriteArraySet<>();
    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiverImplentation();

    public static NetworkType getStatus() {
        return status;
    }

    /**
     * Sorts the mobile subtype code from NetworkInfo.getSubtype into 2G, 3G or 4G buckets. Codes 0
     * and 16, and any code not listed, give NONE; for example, 13 gives G4 and 3 gives G3.
     */
    private static NetworkType networkTypeOfSubtype(int subtype) {
        switch (subtype) {
            case 0:
            case 16:
            default:
                return NetworkType.NONE;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return NetworkType.G2;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return NetworkType.G3;
            case 13:
                return NetworkType.G4;
        }
    }

    /**
     * Lowercases the text and returns the first known APN token it contains, checked in this
     * order, so the wap names are tested before the net names. For example, "CMWAP:x" gives cmwap.
     * Null, empty or unmatched text gives "unknown", so the APN is never null.
     */
    private static String parseApnName(String extraInfo) {
        if (!TextUtils.isEmpty(extraInfo)) {
            extraInfo = extraInfo.toLowerCase();
            if (extraInfo.contains("cmwap")) {
                return "cmwap";
            } else if (extraInfo.contains("uniwap")) {
                return "uniwap";
            } else if (extraInfo.contains("3gwap")) {
                return "3gwap";
            } else if (extraInfo.contains("ctwap")) {
                return "ctwap";
            } else if (extraInfo.contains("cmnet")) {
                return "cmnet";
            } else if (extraInfo.contains("uninet")) {
                return "uninet";
            } else if (extraInfo.contains("3gnet")) {
                return "3gnet";
            } else {
                return extraInfo.contains("ctnet") ? "ctnet" : "unknown";
            }
        } else {
            return "unknown";
        }
    }

    /**
     * Registers the receiver at most once across calls; being synchronized prevents two concurrent
     * first calls from both registering. The network state is re-read on every call.
     */
    public static synchronized void init(Context context) {
        if (!registered) {
            appContext = context;
            registerReceiver(context);
        }

        checkNetworkStatus(context);
    }

    public static String getApn() {
        return apn;
    }

    /**
     * Takes the previous status and APN first, so the change test at the end compares against the
     * values from before this call.
     */
    public static void checkNetworkStatus(Context context) {
        NetworkType lastStatus = status;
        String lastApn = apn;
        if (context != null) {
            NetworkInfo info = null;

            try {
                // Locks on the context, the same monitor registerReceiver uses when registering.
                synchronized (context) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
                    if (manager != null) {
                        try {
                            info = manager.getActiveNetworkInfo();
                        } catch (Throwable ignored) {
                        }
                    }
                }

                // A disconnect sets NO but leaves the APN at its last value.
                if (info == null || !info.isConnected()) {
                    status = NetworkType.NO;
                    subtypeName = "unknown";
                    Logger.warn("NetworkStatusHelper", "NO NETWORK");
                }

                if (info != null && info.isConnected()) {
                    Logger.debug("NetworkStatusHelper", "checkNetworkStatus", "info.isConnected", info.isConnected(), "info.isAvailable", info.isAvailable());
                    // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI. Any other
                    // connected type leaves status and subtypeName unchanged.
                    if (info.getType() == 0) {
                        status = networkTypeOfSubtype(info.getSubtype());
                        subtypeName = info.getSubtypeName();
                        if (!TextUtils.isEmpty(subtypeName)) {
                            subtypeName = subtypeName.replace(" ", "");
                        }

                        // The APN is refreshed only on mobile networks; on Wi-Fi it keeps the last
                        // mobile value.
                        apn = parseApnName(info.getExtraInfo());
                    } else if (info.getType() == 1) {
                        status = NetworkType.WIFI;
                        subtypeName = "wifi";
                    }
                }

                // Notifies when the type changed or the APN differs ignoring case. For example,
                // WIFI to G4 notifies even with the same APN, while cmwap to CMWAP on the same
                // type does not.
                if (status != lastStatus || apn != null && !apn.equalsIgnoreCase(lastApn)) {
                    Logger.debug("NetworkStatusHelper", "Network Status Change from", "lastStatus", lastStatus, "newStatus", status);
                    notifyListeners();
                }
            } catch (Exception e) {
                Logger.warn("NetworkStatusHelper", "checkNetworkStatus", e, new Object[0]);
            }

        }
    }

    /**
     * Listens for CONNECTIVITY_CHANGE; registration failures are logged, and registered then stays
     * false.
     */
    private static void registerReceiver(Context context) {
        if (context != null) {
            synchronized (context) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

                try {
                    context.registerReceiver(connectivityReceiver, filter);
                    registered = true;
                } catch (Exception e) {
                    Logger.warn("NetworkStatusHelper", "registerReceiver failed", e, new Object[0]);
                }

            }
        }
    }

    /**
     * True on Wi-Fi with a system proxy, or on any other status whose last APN contains "wap",
     * such as cmwap. That includes NO and NONE, because the APN survives a disconnect.
     */
    public static boolean usesProxy() {
        return status == NetworkType.WIFI && getWifiProxy() != null || status.isNotWifi() && apn.contains("wap");
    }

    /**
     * Uses the same precedence as usesProxy and returns "proxy", "wap" or an empty string.
     */
    public static String getProxyMode() {
        return status == NetworkType.WIFI && getWifiProxy() != null ? "proxy" : (status.isNotWifi() && apn.contains("wap") ? "wap" : "");
    }

    /**
     * The context only gates the null case; the lookup itself goes through fetchNetworkInfo and
     * the stored appContext.
     */
    private static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context != null) {
            try {
                NetworkInfo info = fetchNetworkInfo();
                if (info != null) {
                    connected = info.isConnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return connected;
    }

    /**
     * Reports a proxy only while the cached status is WIFI. From HONEYCOMB on, it reads the
     * http.proxyHost and http.proxyPort system properties, and a missing or non-numeric port
     * throws NumberFormatException, which yields null.
     */
    public static Pair<String, Integer> getWifiProxy() {
        if (status != NetworkType.WIFI) {
            return null;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // older platforms expose the proxy through android.net.Proxy
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            return host != null ? Pair.create(host, port) : null;
        } else {
            try {
                String host = System.getProperty("http.proxyHost");
                return !TextUtils.isEmpty(host) ? Pair.create(host, Integer.parseInt(System.getProperty("http.proxyPort"))) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * Checks the live network through isWifi rather than the cached status; any exception gives
     * null.
     */
    public static String getBssid() {
        if (isWifi()) {
            try {
                WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
                if (wifiManager != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        return connectionInfo.getBSSID();
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Follows the same path as getBssid but returns the SSID from the same connection info.
     */
    public static String getSsid() {
        if (isWifi()) {
            try {
                WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
                if (wifiManager != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        return connectionInfo.getSSID();
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    public static boolean isConnected() {
        return isNetworkConnected(appContext);
    }

    /**
     * Reads the active network on every call, so it can disagree with getStatus until the next
     * broadcast is handled.
     */
    public static boolean isWifi() {
        NetworkInfo info = fetchNetworkInfo();
        return info != null && info.getType() == 1;
    }

    /**
     * Produces, for example, " Network detail:  status=WIFI apn=unknown BSSID=... SSID=...", with
     * proxy details appended when usesProxy is true. Any exception yields an empty string.
     */
    public static String getNetworkDetail() {
        try {
            StringBuilder builder = new StringBuilder(" Network detail: ");
            builder.append(" status=");
            builder.append(getStatus());
            builder.append(" apn=");
            builder.append(getApn());
            if (isWifi()) {
                builder.append(" BSSID=");
                builder.append(getBssid());
                builder.append(" SSID=");
                builder.append(getSsid());
            }

            if (usesProxy()) {
                builder.append(" proxy=");
                builder.append(getProxyMode());
                Pair pair = getWifiProxy();
                if (pair != null) {
                    builder.append(" proxyHost=");
                    builder.append((String) pair.first);
                    builder.append(" proxyPort=");
                    builder.append(pair.second);
                }
            }

            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Does nothing when there are no listeners. Otherwise it creates the single-thread executor on
     * first use, so callbacks run in order off the caller's thread.
     */
    private static synchronized void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Each listener receives the status current at the time the task runs, which
                    // may be newer than the change that queued it.
                    Iterator<NetworkStatusListener> iterator = NetworkStatusHelper.listeners.iterator();

                    while (iterator.hasNext()) {
                        NetworkStatusHelper.NetworkStatusListener listener = iterator.next();
                        System.currentTimeMillis();
                        // An exception from one listener is swallowed, so the remaining listeners
                        // are still called.
                        try {
                            listener.onStatusChanged(NetworkStatusHelper.status);
                        } catch (Exception ignored) {
                        }
                    }

                }
            });
        }

    }

    /**
     * Catches Throwable, so a null appContext before init logs a warning and returns null instead
     * of crashing.
     */
    private static NetworkInfo fetchNetworkInfo() {
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
            }

            return connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            Logger.warn("NetworkStatusHelper", "getNetworkInfo", e, new Object[0]);
            return null;
        }
    }

    public interface NetworkStatusListener {
        void onStatusChanged(NetworkStatusHelper.NetworkType status);
    }

    /**
     * NONE is the initial value and the result for unknown subtypes, while NO means no connected
     * network was found.
     */
    public static enum NetworkType {
        NONE, NO, G2, G3, G4, WIFI;

        public boolean isNotWifi() {
            return this != WIFI;
        }
    }

    /**
     * Each broadcast starts a new thread to run checkNetworkStatus, keeping the system lookups and
     * listener dispatch off the thread that calls onReceive.
     */
    private static class BroadcastReceiverImplentation extends BroadcastReceiver {
        private BroadcastReceiverImplentation() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    NetworkStatusHelper.checkNetworkStatus(context);
                }
            })).start();
        }
    }
}
