/*
 * Gathers the device's serving and neighbouring cell towers, nearby Wi-Fi access points and last
 * cached location fixes, and turns each into JSON. Each public getter first checks the Android
 * permission it needs and returns null without it. Otherwise it reads from a platform service and
 * converts the data through the nested CellInfo or AccessPoint value types or through
 * locationToJson. Exceptions are swallowed, so callers get null or a partly filled array rather
 * than a throw. No state is kept between calls, so the getters may be called in any order.
 */
package io.selrerix.android.internal;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationInfo {

	private static final String LOG_TAG = "YLocationManager";

	/**
	 * Holds one tower's identifiers as filled in by getCellInfos; for CDMA cells lac carries the
	 * network id and mnc the system id, so the field names fit only the GSM case.
	 */
	private static class CellInfo {

		private int mcc;

		private int mnc;

		private int cellId;

		private int lac;

		private String type;

		private double lng;

		private double lat;

		/**
		 * Writes cid, mcc, lac, mnc and type but leaves lat and lng out; returns null if a put
		 * throws.
		 */
		public final JSONObject toJson() {
			try {
				final JSONObject ret = new JSONObject();
				ret.put("cid", this.cellId);
				ret.put("mcc", this.mcc);
				ret.put("lac", this.lac);
				ret.put("mnc", this.mnc);
				ret.put("type", this.type);
				return ret;
			} catch (final JSONException e) {
				SelreRixLogger.noopError();
				return null;
			}
		}

		@Override
		public String toString() {
			try {
				// Includes lat and lng, which toJson omits, and inserts type without quotes; any
				// formatting exception yields an empty string.
				return String.format(
						"{\"cellId\":%d,\"mcc\":%d,\"lac\":%d,\"mnc\":%d,\"type\":%s,\"lat\":%f,\"lng\":%f}",
						this.cellId, this.mcc, this.lac, this.mnc, this.type, this.lat, this.lng);
			} catch (final Exception e) {
				return "";
			}
		}
	}

	/**
	 * One access point: BSSID, signal level in dBm as the platform reports it, and SSID.
	 */
	static final class AccessPoint implements Comparable {
		private String bssid;

		private int rssi;

		public final String ssid;

		/**
		 * Orders by signal strength, strongest first: with this.rssi -40 and the other -70 the
		 * result is -70 - (-40) = -30, so this entry sorts ahead. Because Comparable is raw, a
		 * non-AccessPoint argument fails with ClassCastException.
		 */
		@Override
		public final int compareTo(final Object o) {
			return ((AccessPoint) o).rssi - this.rssi;
		}

		private int rssiDelta(final AccessPoint other) {
			return other.rssi - this.rssi;
		}

		/**
		 * Uses the keys mac, s_s and ssid; a failing put goes to the no-op logger and the object
		 * is returned with whatever keys were already added.
		 */
		public final JSONObject toJson() {
			final JSONObject obj = new JSONObject();
			try {
				obj.put("mac", this.bssid);
				obj.put("s_s", this.rssi);
				obj.put("ssid", this.ssid);
			} catch (final Exception e) {
				SelreRixLogger.noopWarnTr();
			}
			return obj;
		}

		/**
		 * Copies BSSID, level and SSID from one scan entry.
		 */
		public AccessPoint(final ScanResult result) {
			super();
			this.bssid = result.BSSID;
			this.rssi = result.level;
			this.ssid = result.SSID;
		}

		/**
		 * Builds an entry from the connected network's values, which getWifiList reads from
		 * WifiInfo.
		 */
		public AccessPoint(final String bssid, final int rssi, final String ssid) {
			super();
			this.bssid = bssid;
			this.rssi = rssi;
			this.ssid = ssid;
		}
	}

	/**
	 * Returns null without ACCESS_COARSE_LOCATION; otherwise one object per cell from
	 * getCellInfos. If getCellInfos returns null or throws, the exception is caught here and the
	 * array comes back holding only what was added before, usually nothing.
	 */
	@SuppressWarnings("deprecation")
	public static JSONArray getCellsJson(final Context ctx) {
		if (!DeviceUtil.hasPermission(ctx, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
			SelreRixLogger.noopDebug();
			return null;
		}

		final JSONArray cellList = new JSONArray();
		try {
			final List<CellInfo> cells = LocationInfo.getCellInfos(ctx);
			for (final CellInfo cell : cells) {
				cellList.put(cell.toJson());
			}
		} catch (final Exception e) {
			SelreRixLogger.noopError();
		}

		return cellList;
	}

	/**
	 * Returns the network provider's cached last fix as JSON without requesting a new one; null
	 * when the permission is missing, nothing is cached or a call throws.
	 */
	public static JSONObject getNetworkLocationJson(final Context context) {
		if (!DeviceUtil.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return null;
		}

		try {
			final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			final Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				return LocationInfo.locationToJson(location);
			}
		} catch (final Exception e) {
			SelreRixLogger.noopError();
		}

		return null;
	}

	/**
	 * Returns the serving cell first, then up to three neighbours, all tagged gsm or cdma by phone
	 * type. Neighbours copy the serving cell's mcc, mnc and lac; only their cell id is read.
	 * Returns null when the platform reports no cell location, and a substring or number-parse
	 * failure on the operator string propagates to the caller.
	 */
	private static ArrayList<CellInfo> getCellInfos(final Context ctx) throws Exception {

		final TelephonyManager mTelNet = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		final ArrayList<CellInfo> cellList = new ArrayList<CellInfo>();
		final CellInfo cellinfo = new CellInfo();
		mTelNet.getNetworkType();
		final int phoneTypeOfCell = mTelNet.getPhoneType();

		SelreRixLogger.noopDebug();

		// every phone type other than CDMA is read as GSM
		if (phoneTypeOfCell != TelephonyManager.PHONE_TYPE_CDMA) {
			// The cast assumes a GSM cell location whenever the phone type is not CDMA.
			final GsmCellLocation location = (GsmCellLocation) mTelNet.getCellLocation();
			if (location == null) {
				SelreRixLogger.noopError();
				return null;
			}

			final int lac = location.getLac();
			// mcc is the first three characters of the operator code and mnc the rest: "12345"
			// gives mcc 123 and mnc 45, and a six-digit "123456" gives mnc 456.
			final String mcc = mTelNet.getNetworkOperator().substring(0, 3);
			final String mnc = mTelNet.getNetworkOperator().substring(3);
			location.getCid();
			cellinfo.cellId = location.getCid();
			cellinfo.mcc = Integer.valueOf(mcc);
			cellinfo.mnc = Integer.valueOf(mnc);
			cellinfo.lac = lac;
			cellinfo.type = "gsm";
			cellList.add(cellinfo);

			final List<NeighboringCellInfo> extraList = mTelNet.getNeighboringCellInfo();
			// The n >= 3 check caps neighbours at three however long the platform list is.
			for (int n = 0; extraList != null && n < extraList.size(); n++) {
				if (n >= 3)
					break;
				final CellInfo extraCellInfo = new CellInfo();
				extraCellInfo.cellId = extraList.get(n).getCid();
				extraCellInfo.mcc = Integer.valueOf(mcc);
				extraCellInfo.mnc = Integer.valueOf(mnc);
				extraCellInfo.lac = lac;
				extraCellInfo.type = "gsm";
				cellList.add(extraCellInfo);
			}
		} else { // CDMA TYPE
			final CdmaCellLocation cdmawp = (CdmaCellLocation) mTelNet.getCellLocation();
			if (cdmawp == null) {
				SelreRixLogger.noopError();
				return null;
			}

			// For CDMA the network id is stored as lac, the system id is parsed as mnc and the
			// base station id becomes the cell id, while mcc still comes from the operator string.
			final int nid = cdmawp.getNetworkId();
			final String mccCDMA = mTelNet.getNetworkOperator().substring(0, 3);
			final String mncCDMA = String.valueOf(cdmawp.getSystemId());
			final int cidCdma = cdmawp.getBaseStationId();
			cellinfo.cellId = cidCdma;
			cellinfo.mcc = Integer.valueOf(mccCDMA);
			cellinfo.mnc = Integer.valueOf(mncCDMA);
			cellinfo.lac = nid;
			cellinfo.type = "cdma";
			cellList.add(cellinfo);

			final List<NeighboringCellInfo> extraListCDMA = mTelNet.getNeighboringCellInfo();
			for (int n = 0; extraListCDMA != null && n < extraListCDMA.size(); n++) {

				if (n >= 3)
					break;

				final CellInfo extraCellInfo = new CellInfo();
				extraCellInfo.cellId = extraListCDMA.get(n).getCid();
				extraCellInfo.mcc = Integer.valueOf(mccCDMA);
				extraCellInfo.mnc = Integer.valueOf(mncCDMA);
				extraCellInfo.lac = nid;
				extraCellInfo.type = "cdma";
				cellList.add(extraCellInfo);
			}
		}

		return cellList;
	}

	/**
	 * Requires ACCESS_FINE_LOCATION and an enabled GPS provider, then asks for the best enabled
	 * provider with fine accuracy and low power, which need not be GPS itself, and returns that
	 * provider's last cached fix as JSON. Any exception yields null.
	 */
	public static JSONObject getGpsLocationJson(final Context ctx) {
		if (!DeviceUtil.hasPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			SelreRixLogger.noopDebug();
			return null;
		}

		try {
			final LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			final boolean gpsOpen = LocationInfo.isGpsEnabled(lm);
			if (!gpsOpen) {
				return null;
			}

			final Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			final String provider = lm.getBestProvider(criteria, true);

			final Location mLocGps = lm.getLastKnownLocation(provider);
			if (mLocGps != null) {
				return LocationInfo.locationToJson(mLocGps);
			}
		} catch (final Exception e) {
			SelreRixLogger.noopError();
		}

		return null;
	}

	/**
	 * Keys are lat, lng, alt, bear, acc and time, the fix time in milliseconds since the epoch; a
	 * null location or a failed put gives null.
	 */
	private static JSONObject locationToJson(final Location loc) {
		if (loc == null) {
			return null;
		}
		try {
			final JSONObject json = new JSONObject();
			json.put("lat", loc.getLatitude());
			json.put("lng", loc.getLongitude());
			json.put("alt", loc.getAltitude());
			json.put("bear", loc.getBearing());
			json.put("acc", loc.getAccuracy());
			json.put("time", loc.getTime());
			return json;
		} catch (final Exception e) {
			SelreRixLogger.noopError();
			return null;
		}
	}

	private static boolean isGpsEnabled(final LocationManager locationManager) {
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	/**
	 * Reports Wi-Fi as disabled when the service lookup or the query throws.
	 */
	private static boolean isWifiEnabled(final Context ctx) {
		boolean wifi;
		try {
			final WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			wifi = wifiMgr.isWifiEnabled();
		} catch (final Exception e) {
			SelreRixLogger.noopWarnTr();
			wifi = false;
		}
		return wifi;
	}

	/**
	 * Returns null without ACCESS_WIFI_STATE, an empty array when Wi-Fi is off, and otherwise one
	 * object per getWifiList entry in list order.
	 */
	public static JSONArray getWifiJson(final Context ctx) {
		if (!DeviceUtil.hasPermission(ctx, android.Manifest.permission.ACCESS_WIFI_STATE)) {
			SelreRixLogger.noopDebug();
			return null;
		}

		final JSONArray array = new JSONArray();
		try {
			final List<AccessPoint> wifis = LocationInfo.getWifiList(ctx);

			for (final AccessPoint wf : wifis) {
				final JSONObject obj = wf.toJson();
				array.put(obj);
			}
		} catch (final Exception e) {
			SelreRixLogger.noopWarnTr();
		}
		return array;
	}

	/**
	 * Builds at most ten entries: the connected network first, then scan results in the order the
	 * platform returns them.
	 */
	private static List<AccessPoint> getWifiList(final Context ctx) {
		if (!LocationInfo.isWifiEnabled(ctx)) {
			return new ArrayList<AccessPoint>();
		}

		final WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo info = wifi.getConnectionInfo();
		AccessPoint current = null;
		if (info != null) {
			final String ssid = info.getSSID();
			final int rssi = info.getRssi();
			final String mac = info.getBSSID();
			current = new AccessPoint(mac, rssi, ssid);
		}

		final List<AccessPoint> list = new ArrayList<AccessPoint>();
		if (current != null) {
			list.add(current);
		}

		final List<ScanResult> results = wifi.getScanResults();
		// With no scan results the list holds only the connected network.
		if (results == null || results.size() <= 0) {
			return list;
		}

		for (final ScanResult result : results) {
			// The size check runs before each add, so the list never grows past ten.
			if (list.size() >= 10) {
				return list;
			}
			final AccessPoint info2 = new AccessPoint(result);
			// Skips scan entries whose SSID equals the connected network's, so other access points
			// sharing that SSID are left out too.
			if (current != null && info2.ssid.equals(current.ssid)) {
				continue;
			}
			list.add(info2);
		}

		return list;
	}
}
