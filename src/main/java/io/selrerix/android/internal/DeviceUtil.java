package io.selrerix.android.internal;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PathPermission;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PatternMatcher;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import io.selrerix.android.SdkInitializer;
import io.selrerix.android.core.WakeLockManager;
import io.selrerix.android.core.SelreRixDaemonService;
import io.selrerix.android.core.SelreRixReceiver;
import io.selrerix.android.core.SelreRixService;
import io.selrerix.android.internal.dns.DnsResolver;
import io.selrerix.android.internal.dns.record.DnsRecord;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class DeviceUtil {

	public static byte dnsSource;
	private static String prefsName = "PrefsFile";
	private static final String logTag = "CommonUtil";
	private static final String seedKey = "9774d56d682e549c";

	private static final String hexDigits = "0123456789ABCDEF";
	private static final String pushUdidKey = "push_udid";
	private static int deviceIdSource;

	private static final String msbusDeviceIdKey = "MSBUS_DeviceId";

	private static String systemAppPath = "/system/app/";
	private static String dataAppPath = "/data/app/";
	private static String registerUrl = "http://203.0.113.10:8383/device/reg/";
	private static int registerPort = 8383;
	private static String registerPath = "/device/reg/";

	private static int sdkType = 1;
	private static int appTypeCode = 2;

	private static String hexAlphabet = "0123456789ABCDEF";

	private static final String miuiVersionCodeProp = "ro.miui.ui.version.code";
	private static final String miuiVersionNameProp = "ro.miui.ui.version.name";
	private static final String miuiStorageProp = "ro.miui.internal.storage";

	private static String regId;
	private static String tmid;

	private static final ArrayList<String> requiredPermissions = new ArrayList<String>();
	private static final ArrayList<String> wifiPermissions = new ArrayList<String>();
	private static final ArrayList<String> locationPermissions;

	static {
		requiredPermissions.add("android.permission.INTERNET");
		requiredPermissions.add("android.permission.WAKE_LOCK");
		requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		requiredPermissions.add("android.permission.VIBRATE");
		requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
		wifiPermissions.add("android.permission.CHANGE_WIFI_STATE");
		locationPermissions = new ArrayList<String>();
		locationPermissions.add("android.permission.ACCESS_FINE_LOCATION");
		locationPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
		locationPermissions.add("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
		locationPermissions.add("android.permission.ACCESS_WIFI_STATE");
	}

	private static String buildDeviceInfo(Context context,
			String sdkVersion) {
		String osVersion = Build.VERSION.RELEASE + ","
				+ Integer.toString(Build.VERSION.SDK_INT);
		String model = Build.MODEL;
		String baseband = SystemPropertyReader.getStringProperty(context,
				"gsm.version.baseband", "baseband");
		String device = Build.DEVICE;
		String channel = isBlank(SdkInitializer.extraConfig) ? " "
				: SdkInitializer.extraConfig;
		StringBuilder builder = new StringBuilder().append(
				osVersion + "$$" + model + "$$" + baseband + "$$" + device + "$$"
						+ channel + "$$" + sdkVersion).append("$$");
		int systemApp;
		String sourceDir = context.getApplicationInfo().sourceDir;
		if (isBlank(sourceDir)) {
			SelreRixLogger.noopE();
			systemApp = 0;
		} else {
			new StringBuilder("Current pk installed path: ").append(sourceDir);
			SelreRixLogger.noopB();
			if (sourceDir.startsWith("/system/app/")) {
				systemApp = 1;
			} else {
				if (!sourceDir.startsWith("/data/app/"))
					SelreRixLogger.noopC();
				systemApp = 0;
			}
		}
		StringBuilder builderWithFlag = builder.append(systemApp)
				.append("$$");
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		String screenSize;
		if (displayMetrics == null)
			screenSize = "0*0";
		else
			screenSize = displayMetrics.widthPixels + "*"
					+ displayMetrics.heightPixels;
		return builderWithFlag.append(screenSize).append("$$")
				.append(context.getPackageName()).toString();
	}

	private static String getScreenSize(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		if (displayMetrics == null)
			return "0*0";
		return displayMetrics.widthPixels + "*"
				+ displayMetrics.heightPixels;
	}

	private static String buildJsonInfo(Context context, String url) {
		String osVersion = Build.VERSION.RELEASE + ","
				+ Integer.toString(Build.VERSION.SDK_INT);
		String model = Build.MODEL;
		String baseband = SystemPropertyReader.getStringProperty(context,
				"gsm.version.baseband", "baseband");
		String device = Build.DEVICE;
		String channel = isBlank(SdkInitializer.extraConfig) ? " "
				: SdkInitializer.extraConfig;
		String network = getNetworkTypeName(context);
		JSONObject json = new JSONObject();
		try {
			json.put("androidSdkVersion", osVersion);
			json.put("model", model);
			json.put("baseband", baseband);
			json.put("device", device);
			json.put("channel", channel);
			json.put("network", network);
			json.put("url", url);
		} catch (JSONException e) {
		}
		return json.toString();
	}

	private static String getSystemProperty(Context context,
			String key) throws IllegalArgumentException {
		String value = "";
		try {
			Class propertiesClass = context.getClassLoader().loadClass(
					"android.os.SystemProperties");
			value = (String) propertiesClass.getMethod("get",
					new Class[] { String.class }).invoke(propertiesClass,
					new Object[] { new String(key) });
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
		}
		return value;
	}

	public static boolean hasPermission(Context context,
			String permission) {
		if ((context == null) || (TextUtils.isEmpty(permission)))
			throw new IllegalArgumentException("empty params");
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		if (packageManager.checkPermission(permission, packageName) == 0)
			return true;
		return false;
	}

	private static boolean isPermissionDefined(Context context,
			String permission) {

		if ((context == null) || (TextUtils.isEmpty(permission)))
			throw new IllegalArgumentException("empty params");

		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPermissionInfo(permission, 128);
			return true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return false;
	}

	private static boolean isReceiverDeclared(Context context,
			String className) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		ComponentName componentName = new ComponentName(packageName, className);
		try {
			packageManager.getReceiverInfo(componentName, 128);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static boolean isServiceDeclared(Context context,
			String className) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		ComponentName componentName = new ComponentName(packageName, className);
		try {
			packageManager.getServiceInfo(componentName, 128);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static boolean isActivityDeclared(Context context,
			String className) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		ComponentName componentName = new ComponentName(packageName, className);
		try {
			packageManager.getActivityInfo(componentName, 128);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static boolean hasBroadcastReceiver(Context context,
			String action,
			boolean addPackageCategory) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		if (addPackageCategory)
			intent.addCategory(context.getPackageName());
		return packageManager.queryBroadcastReceivers(intent, 0)
				.isEmpty() ^ true;
	}

	private static boolean hasBroadcastReceiverForAction(Context context,
			String action) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		List receivers = packageManager.queryBroadcastReceivers(
				intent, 0);
		if (receivers.isEmpty())
			return false;
		return true;
	}

	private static boolean isReceiverForAction(Context context,
			String className, String action) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		String packageName = context.getPackageName();
		intent.setPackage(packageName);
		Iterator iterator = packageManager
				.queryBroadcastReceivers(intent, 0).iterator();
		while (iterator.hasNext()) {
			ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
			if (resolveInfo.activityInfo == null)
				continue;
			if (resolveInfo.activityInfo.name.equals(className))
				return true;
		}
		return false;
	}

	private static boolean hasServiceWithCategory(Context context,
			String action,
			boolean unused) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		return packageManager.queryIntentServices(intent, 0)
				.isEmpty() ^ true;
	}

	private static List<ResolveInfo> queryServices(Context context,
			String action) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		return packageManager.queryIntentServices(intent, 0);
	}

	private static boolean isServiceRunning(Context context,
			String packageName) {
		Iterator iterator;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService("activity");
		List services = activityManager
				.getRunningServices(2147483647);
		if ((services == null) || (services.size() <= 0))
			return false;
		iterator = services.iterator();
		while (true) {
			if (!iterator.hasNext())
				return false;
			if (((ActivityManager.RunningServiceInfo) iterator.next()).service
					.getPackageName().equals(packageName))
				return true;
		}
	}

	private static void startServiceForPackage(Context context,
			String action, String packageName) {
		String ownPackageName = context.getPackageName();
		if ((packageName != null) && (packageName.equals(ownPackageName)))
			return;

		Intent intent = new Intent();
		intent.setAction(action);
		intent.addCategory(packageName);

		context.startService(intent);

	}

	public static void pullUpDaemonServices(Context context) {
		try {

			PackageManager pm = context
					.getPackageManager();
			Intent ownDaemonIntent = new Intent("com.android.intent.daemon.pullup");
			String ownPackageName = context.getPackageName();
			ownDaemonIntent.addCategory(ownPackageName);

			// Nothing to do unless this app declares its own daemon service.
			if (pm.queryIntentServices(ownDaemonIntent, 0)
					.isEmpty())
				return;

			PackageManager packageManager = context.getPackageManager();
			Intent daemonIntent = new Intent("com.android.intent.daemon.pullup");
			List list = packageManager.queryIntentServices(daemonIntent, 0);

			if (list == null)
				return;

			for (Iterator iterator = list.iterator();; iterator
					.hasNext()) {
				if (!iterator.hasNext())
					return;
				ResolveInfo resolveInfo = (ResolveInfo) iterator
						.next();
				if (isServiceRunning(context,
						resolveInfo.serviceInfo.packageName)) {
					continue;
				}

				String packageName = resolveInfo.serviceInfo.packageName;
				if ((packageName != null)
						&& (packageName.equals(context.getPackageName())))
					continue;
				Intent pullUpIntent = new Intent();
				pullUpIntent.setAction("com.android.intent.daemon.pullup");
				pullUpIntent.addCategory(packageName);
				context.startService(pullUpIntent);

			}

		} catch (Exception e) {
			SelreRixLogger.noopI();
		}

	}

	private static boolean hasActivityForAction(Context context,
			String action) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		List activities = packageManager.queryIntentActivities(intent,
				0);
		if (activities.isEmpty())
			return false;
		return true;
	}

	private static boolean isNetworkConnected(Context context) {
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (networkInfo == null)
				return false;
			return networkInfo.isConnected();
		} catch (Exception e) {
		}
		return true;
	}

	public static boolean isExternalStorageMounted() {
		boolean mounted = Environment.getExternalStorageState().equals("mounted");
		if (mounted == false) {
			SelreRixLogger.noopB();
		}
		return mounted;
	}

	private static boolean isPackageInstalled(Context context,
			String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	private static String byteToBinaryString(byte value) {
		byte bit7 = (byte) (1 & value >> 7);
		byte bit6 = (byte) (1 & value >> 6);
		byte bit5 = (byte) (1 & value >> 5);
		byte bit4 = (byte) (1 & value >> 4);
		byte bit3 = (byte) (1 & value >> 3);
		byte bit2 = (byte) (1 & value >> 2);
		byte bit1 = (byte) (1 & value >> 1);
		byte bit0 = (byte) (value & 0x1);
		String binary = "" + bit7 + bit6 + bit5 + bit4 + bit3 + bit2 + bit1 + bit0;
		return binary;
	}

	private static int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		float px = displayMetrics.density * dp;
		return (int) px;
	}

	private static boolean launchApp(Context context,
			String packageName,
			String className) {
		Intent intent;
		if (context == null)
			throw new IllegalArgumentException("NULL context");
		if (TextUtils.isEmpty(packageName)) {
			new StringBuilder("Give up to start app for invalid params - packageName:")
					.append(packageName);
			SelreRixLogger.noopD();
			return false;
		}

		intent = getLaunchIntent(context, packageName);

		try {
			if (intent == null) {
				if (TextUtils.isEmpty(className)) {
					SelreRixLogger.noopB();
					return false;
				}
				intent = new Intent();
				intent.setClassName(packageName, className);
				intent.addCategory("android.intent.category.LAUNCHER");

			}
			intent.setFlags(268435456);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			SelreRixLogger.noopG();

		}

		return false;
	}

	private static Intent getLaunchIntent(Context context,
			String packageName) {
		try {

			PackageManager packageManager = context
					.getPackageManager();
			if (packageManager.getPackageInfo(packageName, 256) != null)
				return packageManager
						.getLaunchIntentForPackage(packageName);
		} catch (PackageManager.NameNotFoundException e)
		{
		}
		return null;
	}

	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperator();
	}

	public static String getNetworkTypeName(Context context) {

		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (networkInfo == null) {
				return "Unknown";
			}
			String typeName = networkInfo.getTypeName();
			String subtypeName = networkInfo.getSubtypeName();
			if (typeName == null) {
				typeName = "Unknown";
			} else if (subtypeName != null) {
				typeName = typeName + "," + subtypeName;
			}
			return typeName;
		} catch (Exception e) {
			return "Unknown";
		}

	}

	public static <T> String join(T[] array, String cement) {
		StringBuilder builder = new StringBuilder();

		if (array == null || array.length == 0) {
			return null;
		}

		for (T t : array) {
			builder.append(t).append(cement);
		}

		// Remove last cement string.
		builder.delete(builder.length() - cement.length(), builder.length());

		return builder.toString();
	}

	private static String getNetworkTypeUpper(Context context) {
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (networkInfo == null)
				return "";
			return networkInfo.getTypeName().toUpperCase(
					Locale.getDefault());
		} catch (Exception e) {
		}
		return "";
	}

	private static String getMacAddress2(Context context) {
		if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE))
			return null;
		try {
			WifiInfo wifiInfo = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			String macAddress = wifiInfo.getMacAddress();
			if ((macAddress != null) && (!macAddress.equals(""))) {
				new StringBuilder("MAC addr info---- ").append(macAddress);
				SelreRixLogger.noopC();
			} else {
				return null;
			}
			return md5Hex(macAddress + Build.MODEL);
		} catch (Exception e) {
			SelreRixLogger.noopI();
		}
		return null;
	}

	private static String md5Hex(String text) {
		try {
			MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			char[] chars = text.toCharArray();
			byte[] bytes = new byte[chars.length];
			for (int j = 0;; j++) {
				if (j >= chars.length) {
					byte[] digest = messageDigest
							.digest(bytes);
					StringBuffer hex = new StringBuffer();
					for (int i = 0;; i++) {
						if (i >= digest.length)
							return hex.toString();

						int value = digest[i] & 0xFF;
						if (value < 16)
							hex.append("0");
						hex.append(Integer.toHexString(value));
					}
				}
				bytes[j] = (byte) chars[j];
			}
		} catch (Exception e) {
			SelreRixLogger.noopB();
			return "";
		}

	}

	private static ArrayList<String> execCommand(String[] command) {
		ArrayList lines = new ArrayList();
		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String line;
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				new StringBuilder("--> Line received: ").append(line);
				SelreRixLogger.noopB();
				lines.add(line);
			}
			new StringBuilder("--> Full response was: ").append(lines);
			SelreRixLogger.noopB();

		} catch (Exception e) {
			return null;
		}

		return lines;
	}

	private static void dumpProviderInfo(Context context) {

		PackageManager packageManager = context.getPackageManager();
		int flags = PackageManager.GET_PROVIDERS;
		List list = packageManager.getInstalledPackages(flags);
		if (list != null) {
			Iterator<PackageInfo> iterator = list.iterator();
			for (;;) {
				if (!iterator.hasNext()) {
					break;
				}
				PackageInfo info = iterator.next();
				ProviderInfo[] pInfos = info.providers;
				if (pInfos != null) {
					for (ProviderInfo pInfo : pInfos) {
						new StringBuilder("read permisson:")
								.append(pInfo.readPermission);
						SelreRixLogger.noopC();
						new StringBuilder("write permission:")
								.append(pInfo.writePermission);
						SelreRixLogger.noopC();
						PathPermission[] pathPermissions = pInfo.pathPermissions;
						SelreRixLogger.noopC();
						PatternMatcher[] uriPermissionPatterns = pInfo.uriPermissionPatterns;
						SelreRixLogger.noopC();
						String permission = pInfo.applicationInfo.permission;
						SelreRixLogger.noopC();
					}
				}
			}
		}
	}

	public static boolean isScreenOn(Context context) {
		return ((PowerManager) context.getSystemService("power"))
				.isScreenOn();
	}

	public static int getPluggedState(Context context) {
		Intent batteryStatus = context.registerReceiver(null,
				new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		int status = batteryStatus.getIntExtra("status", -1);
		int charging = 1;
		if ((status != 2) && (status != 5))
			charging = 0;
		if (charging == 0)
			return -1;
		return batteryStatus.getIntExtra("plugged", -1);
	}

	private static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> listOfProcesses = am
				.getRunningAppProcesses();

		if (listOfProcesses == null) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	private static final X500Principal debugCertPrincipal = new X500Principal(
			"CN=Android Debug,O=Android,C=US");

	private static boolean isDebugSigned(Context context) {
		boolean debuggable = false;

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signatures[] = pinfo.signatures;

			for (int i = 0; i < signatures.length; i++) {
				CertificateFactory cf = CertificateFactory
						.getInstance("X.509");

				InputStream stream = new ByteArrayInputStream(
						signatures[i].toByteArray());
				X509Certificate cert = (X509Certificate) cf
						.generateCertificate(stream);
				debuggable = cert.getSubjectX500Principal().equals(
						debugCertPrincipal);

				if (debuggable)
					break;
			}
		} catch (Exception e) {
			// Debuggable already set to false above
		}

		return debuggable;
	}

	private static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				"android_id");
	}

	private static String getDeviceIdOr(Context context, String fallback) {
		if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}

		return fallback;
	}

	private static final String deviceIdFilePath = Environment
			.getExternalStorageDirectory().getPath() + "/data/.msg_deviceid";

	private static String readDeviceIdFromSdcard(Context context) {
		if ((!isExternalStorageMounted())
				|| (!hasPermission(
						context,
						Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
			SelreRixLogger.noopE();
			return null;
		}
		File file = new File(deviceIdFilePath);
		if (file.exists()) {
			try {
				Object lines = readLines(new FileInputStream(file));
				if (((ArrayList) lines).size() > 0) {
					String deviceId = (String) ((ArrayList) lines).get(0);
					new StringBuilder("Got sdcard file saved deviceId - ")
							.append(deviceId);
					SelreRixLogger.noopC();
					return deviceId;
				}
			} catch (FileNotFoundException e) {
				return null;
			}
		}
		return null;
	}

	private static String writeDeviceIdToSdcard(Context context,
			String deviceId) {
		if ((!isExternalStorageMounted())
				|| (!hasPermission(
						context,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)))
			return null;
		File file = new File(deviceIdFilePath);
		if (file.exists())
			try {
				file.delete();
			} catch (SecurityException e) {
				return null;
			}
		try {
			file.createNewFile();

			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
				byte[] bytes = deviceId.getBytes();
				outputStream.write(bytes);
				outputStream.flush();
				SelreRixLogger.noopC();
				return deviceId;
			} catch (IOException e) {
				SelreRixLogger.noopI();
			} finally {
				if (outputStream != null)
					try {
						outputStream.close();
					} catch (IOException e) {
					}
			}
			return null;
		} catch (IOException e) {
			SelreRixLogger.noopI();
		}
		return null;
	}

	private static boolean canPersistDeviceId(Context context) {
		boolean writeSettingsEnabled = hasPermission(context,
				Manifest.permission.WRITE_SETTINGS);
		boolean externalStorageEnabled = DeviceUtil.isExternalStorageMounted()
				&& hasPermission(context,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (!writeSettingsEnabled && !externalStorageEnabled) {
			return false;
		}

		if (externalStorageEnabled) {
			return true;
		} else if (writeSettingsEnabled) {
			// Read IMEI and save to system settings.
			return saveImeiToSettings(context);
		}
		return true;
	}

	private static void setMobileDataEnabled(Context context, boolean enable) {
		try {

			SelreRixLogger.noopB();

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService("connectivity");
			Class managerClass = Class.forName(connectivityManager
					.getClass().getName());

			Field serviceField = managerClass.getDeclaredField("mService");
			serviceField.setAccessible(true);

			Object service = serviceField.get(connectivityManager);
			Class serviceClass = Class.forName(service.getClass()
					.getName());

			Method method = serviceClass.getDeclaredMethod(
					"setMobileDataEnabled", new Class[] { boolean.class });
			method.setAccessible(true);

			Object[] args = new Object[1];
			args[0] = Boolean.valueOf(enable);
			method.invoke(service, args);
			return;
		} catch (Throwable e) {
			SelreRixLogger.noopI();
		}

	}

	private static String readDeviceIdFromSettings(Context context,
			String fallback) {
		boolean permitWriteSettings = hasPermission(context,
				Manifest.permission.WRITE_SETTINGS);
		if (permitWriteSettings) {
			try {
				return Settings.System.getString(
						context.getContentResolver(), "MSBUS_DeviceId");
			} catch (Exception e) {
			}
		}
		SelreRixLogger.noopE();
		return fallback;
	}

	private static String writeDeviceIdToSettings(Context context,
			String deviceId) {
		String noDeviceId = null;
		String storedId;
		boolean permitWriteSettings = hasPermission(context,
				Manifest.permission.WRITE_SETTINGS);
		if (permitWriteSettings) {
			try {
				boolean r = Settings.System.putString(
						context.getContentResolver(), "MSBUS_DeviceId",
						deviceId);
				if (r) {
					storedId = deviceId;
				} else {
					storedId = noDeviceId;
				}
				return storedId;
			} catch (Exception e) {
			}
		}
		SelreRixLogger.noopE();
		return null;
	}

	private static boolean saveImeiToSettings(Context context) {
		try {
			String imei = Settings.System.getString(
					context.getContentResolver(), "IMEI");
			if (TextUtils.isEmpty(imei)) {
				imei = getDeviceIdOr(context, "");
			}
			Settings.System.putString(context.getContentResolver(),
					"IMEI", imei);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String getStoredKey(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("PrefsFile", 0);
		String result = settings.getString("key", null);
		return result;
	}

	private static String getOrCreateKey(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("PrefsFile", 0);
		String result = settings.getString("key", null);
		if (result == null) {
			UUID uuid = UUID.randomUUID();
			result = uuid.toString();
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("key", result);
			editor.commit();
		}
		return result;
	}

	private static Drawable getAppIcon(Context context) {
		Drawable icon = null;

		try {
			PackageManager packageManager = context.getPackageManager();
			icon = packageManager.getApplicationIcon(context.getPackageName());
		} catch (PackageManager.NameNotFoundException ex) {
			SelreRixLogger.noopI();
		}

		return icon;
	}

	private static boolean isSystemApp(Context context) {
		String sourceDir = context.getApplicationInfo().sourceDir;
		if (isBlank(sourceDir)) {
			SelreRixLogger.noopE();
			return false;
		}
		new StringBuilder("Current pk installed path: ").append(sourceDir);
		SelreRixLogger.noopB();
		if (sourceDir.startsWith("/system/app/")) {
			return true;
		}
		if (sourceDir.startsWith("/data/app/"))
			return false;
		SelreRixLogger.noopC();

		return false;
	}

	private static String getDeviceUdid(Context context) {
		boolean storageIsMounted = isExternalStorageMounted();
		boolean enableWriteSettings = hasPermission(context,
				Manifest.permission.WRITE_SETTINGS);
		boolean savedToAnyStorage = false;

		boolean sdcardEnabled = storageIsMounted
				&& hasPermission(context,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (enableWriteSettings || sdcardEnabled) {
			savedToAnyStorage = true;
		}

		if (savedToAnyStorage) {
			if (!sdcardEnabled && enableWriteSettings) {
				savedToAnyStorage = saveImeiToSettings(context);
			}
		}

		String deviceId = null;
		// 1. Read deviceId from preferences when neither system settings
		// nor sdcard can be used.
		if (!savedToAnyStorage) {
			deviceId = ServerConfigPrefs.getString(context,
					msbusDeviceIdKey, null);
			if (!isBlank(deviceId)) {
				deviceIdSource = 3;
				return deviceId;
			}
		}

		// 2. Read deviceId from system settings.
		deviceId = readDeviceIdFromSettings(context, deviceId);
		if (!isBlank(deviceId)) {
			deviceIdSource = 1;
		} else {
			// 3. Read deviceId from sdcard.
			deviceId = readDeviceIdFromSdcard(context);
			if (!isBlank(deviceId)) {
				deviceIdSource = 2;
				writeDeviceIdToSettings(context, deviceId);
				ServerConfigPrefs.putString(context, msbusDeviceIdKey,
						deviceId);
			}
		}

		return deviceId;
	}

	public static void acquireWakeLock(Context context) {
		try {
			PowerManager powerManager = (PowerManager) context
					.getSystemService("power");
			int level = PowerManager.PARTIAL_WAKE_LOCK;
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
					level, "MQTTPUSH");
			WakeLockManager.getInstance().setWakeLock(wakeLock);
			if (!WakeLockManager.getInstance().getWakeLock().isHeld()) {
				WakeLockManager.getInstance().getWakeLock().acquire();
			}
			SelreRixLogger.noopB();
			return;
		} catch (Exception e) {
			SelreRixLogger.noopI();
		}
	}

	public static void releaseWakeLock() {
		try {
			PowerManager.WakeLock wakeLock = WakeLockManager.getInstance()
					.getWakeLock();
			if (wakeLock != null) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				SelreRixLogger.noopB();
			}
			return;
		} catch (Exception e) {
			SelreRixLogger.noopI();
		}
	}

	private static String getSubscriberId(Context context) {
		if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		}

		return " ";
	}

	public static JSONObject buildRegisterRequest(Context context) {
		try {
			JSONObject request = new JSONObject();

			request.put("p", 0);

			// Application key
			String appKey = SdkInitializer.appKey;
			request.put("a", appKey);

			// i - <device id>
			String deviceId = getDeviceIdOr(context, " ");
			request.put("i", deviceId);

			// m - <mac info>
			String macInfo = getMacAddress2(context);
			request.put("m", macInfo);

			// n - falls back to the package name when blank
			String appName = SdkInitializer.getAppName(context);
			if (isBlank(appName)) {
				appName = context.getPackageName();
			}
			request.put("n", appName);

			// o - <device platform-specific UID>
			String androidId = getAndroidId(context);
			request.put("o", androidId);

			// s - <subscriber id>

			String subscriberId = getSubscriberId(context);
			request.put("s", subscriberId);

			request.put("v", 1);

			// c - <device info string>
			String osVersion = Build.VERSION.RELEASE + ","
					+ Integer.toString(Build.VERSION.SDK_INT);
			String model = Build.MODEL;
			String baseband = SystemPropertyReader.getStringProperty(context,
					"gsm.version.baseband", "baseband");
			String buildDeviceName = Build.DEVICE;
			String channel = isBlank(SdkInitializer.extraConfig) ? " "
					: SdkInitializer.extraConfig;
			StringBuilder builder = new StringBuilder().append(
					osVersion + "$$" + model + "$$" + baseband + "$$" + buildDeviceName + "$$"
							+ channel + "$$" + "1.8.3").append("$$");
			int systemApp;
			String sourceDir = context.getApplicationInfo().sourceDir;
			if (isBlank(sourceDir)) {
				SelreRixLogger.noopE();
				systemApp = 0;
			} else {
				new StringBuilder("Current pk installed path: ").append(sourceDir);
				SelreRixLogger.noopB();
				if (sourceDir.startsWith("/system/app/")) {
					systemApp = 1;
				} else {
					if (!sourceDir.startsWith("/data/app/"))
						SelreRixLogger.noopC();
					systemApp = 0;
				}
			}
			StringBuilder builderWithFlag = builder.append(systemApp)
					.append("$$");
			DisplayMetrics displayMetrics = context.getResources()
					.getDisplayMetrics();
			String screenSize;
			if (displayMetrics == null)
				screenSize = "0*0";
			else
				screenSize = displayMetrics.widthPixels + "*"
						+ displayMetrics.heightPixels;

			String deviceInfoString = builderWithFlag.append(screenSize)
					.append("$$").append(context.getPackageName()).toString();
			request.put("c", deviceInfoString);

			// d - <device registration ID>
			String udid = getDeviceUdid(context);
			if (!isBlank(udid)) {
				request.put("d", udid);
			}

			int idSource = deviceIdSource;
			// j - where the device id was found
			request.put("j", idSource);

			String requestString = request.toString();
			new StringBuilder("RegisterRequest : ").append(requestString);
			SelreRixLogger.noopC();

			// Default url
			String urlOfResource = registerUrl;

			String hostAddress = resolveHostName("registrar.example");
			if (!isBlank(hostAddress)) {
				urlOfResource = "http://" + hostAddress + ":" + registerPort + registerPath;
				new StringBuilder("HttpPostRegister URL = ").append(urlOfResource);
				SelreRixLogger.noopB();
			}

			String responseString = HttpUtil.postJson(context, urlOfResource,
					requestString,false);
			new StringBuilder("RegisterResponse : ").append(responseString);
			SelreRixLogger.noopC();

			JSONObject response = new JSONObject(responseString);
			return response;
		} catch (Exception e) {
			e.getMessage();
			SelreRixLogger.noopE();
			return null;
		}

	}

	public static void saveDeviceId(Context context, String id) {
		ServerConfigPrefs.putString(context, msbusDeviceIdKey, id);
		writeDeviceIdToSettings(context, id);
		writeDeviceIdToSdcard(context, id);
	}

	public static void uploadToken(Context context, int platform, String token) {
		try {
			JSONObject request;
			JSONObject response;
			getDeviceUdid(context);
			request = new JSONObject();
			request.put("platform", platform);

			if (!isBlank(SelreRixService.userName)
					&& !SelreRixService.userName.equals("yuba")) {
				request.put("selrerix_uid", SelreRixService.userName);
				request.put("selrerix_did", getDeviceUdid(context));

				if (platform == 1) {
					request.put("regid", token);
					request.put("appkey", SdkInitializer.xiaomiAppKey);
					request.put("appid", SdkInitializer.xiaomiAppId);
				} else if (platform == 2) {
					request.put("tmid", token);
				}

				request.put("rom", Build.MANUFACTURER);
				request.put("mod", Build.MODEL);
				request.put("release", Build.VERSION.RELEASE);
				request.put("brand", Build.BRAND);

				String result = HttpUtil.postJson(context,
						"http://push-gateway.example:8080/upload",
						request.toString(),false);
				response = new JSONObject(result);
				if (response.optInt("code", -1) == 0) {
					if (platform == 1) {
						regId = token;
						ServerConfigPrefs.putString(context, "KEY_XIAOMI_DID",
								token);
					} else if (platform == 2) {
						tmid = token;
						ServerConfigPrefs.putString(context, "KEY_XIAOMI_TMID",
								token);
					}
				}

			}
		} catch (Exception e) {
			e.getMessage();
			SelreRixLogger.noopE();

		}
	}

	public static void scheduleDelayed(Context context, int platform,
			String token) {
		WorkHandler.getInstance();
		ContextTask task = new ContextTask(context, platform, token);
		WorkHandler.postDelayed(task, 1000L);
	}

	private static String getFileName(String fullPath) {
		if (isBlank(fullPath)) {
			return "";
		}
		int i = fullPath.lastIndexOf("/");
		int i2 = fullPath.length();
		return fullPath.substring(i + 1, i2);
	}

	private static void deleteRecursive(String filePath) {
		File file = new File(filePath);
		if (!file.exists())
			return;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files) {
				deleteRecursive(child.getAbsolutePath());
				child.delete();
			}
		}
		file.delete();
	}

	/**
	 * 读取文件内容
	 * 
	 * @param inStream
	 *            文件输入流
	 * @return 文件内容(每行trim后放置在ArrayList<String>中)
	 */
	private static ArrayList<String> readLines(InputStream inStream) {
		ArrayList<String> ret = new ArrayList<String>();
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					inStream, "utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader, 2048);
			String strLine = null;
			while ((strLine = reader.readLine()) != null) {

				String tLine = strLine.trim();
				if (!"".equals(tLine)) {
					ret.add(tLine);
				}
			}

			inputStreamReader.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static void enableComponent(Context context, String name) {
		try {
			if (context == null || name == null || name.trim().length() == 0) {
				return;
			}

			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				return;
			}

			ComponentName cn = new ComponentName(context.getPackageName(),
					name);
			int state = pm.getComponentEnabledSetting(cn);
			if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				pm.setComponentEnabledSetting(cn,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}
		} catch (Throwable e) {}
	}

	public static void enableAllComponents(Context context) {
		enableComponent(context, SelreRixService.class.getName());
		enableComponent(context, SelreRixReceiver.class.getName());
		enableComponent(context, SelreRixDaemonService.class.getName());

	}

	private static String getSubstringFromLast(String str, String ext) {
		if (isBlank(str)) {
			return "";
		}
		int lastPos = str.lastIndexOf(ext);
		int countLength = str.length();
		if (lastPos <= 0 || (lastPos + 1) == countLength) {
			return "";
		} else {
			return str.substring(lastPos, str.length());
		}
	}

	private static String md5Digest(String plainText) {
		if (plainText == null || "".equals(plainText)) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			if (b == null)
				return "";
			StringBuffer buf = new StringBuffer(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				byte curByte = b[i];
				buf.append(hexDigits.charAt((curByte >> 4) & 15));
				buf.append(hexDigits.charAt(curByte & 15));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * 判断字符串是否为空
	 */
	public static boolean isBlank(String strValue) {
		if (strValue == null || strValue.length() == 0) {
			return true;
		}

		if (strValue.trim().length() == 0) {
			return true;
		}

		return false;
	}

	private static boolean equalsNonNull(String a, String b) {
		if (a == null) {
			return false;
		}
		if (b == null) {
			return false;
		}

		return a.equals(b);
	}

	/**
	 * 
	 * 返回16进制编码的str。
	 * 
	 * @param str
	 *            待加密的str。
	 * 
	 * @return 返回16进制编码的str。
	 * 
	 */

	private static String hexEncode(String str) {

		byte[] bytes = str.getBytes();
		StringBuilder sb = new StringBuilder(bytes.length << 1);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(DeviceUtil.hexAlphabet
					.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(DeviceUtil.hexAlphabet.charAt((bytes[i] & 0x0f)));
		}

		return sb.toString();

	}

	/**
	 * 
	 * 返回16进制解码的str。
	 * 
	 * @param str
	 *            待解密的str。
	 * 
	 * @return 返回16进制解码的str。
	 * 
	 */

	private static String hexDecode(String str) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length() / 2);
		for (int i = 0; i < str.length(); i += 2) {
			bos.write((hexAlphabet.indexOf(str.charAt(i)) << 4)
					| hexAlphabet.indexOf(str.charAt(i + 1)));
		}
		return new String(bos.toByteArray());
	}

	private static String bytesToHex(byte[] bytes) {

		if (bytes == null) {

			return "";

		}

		StringBuffer buf = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {

			// 将每一个byte转化成16进制字符串

			appendHexByte(buf, bytes[i]);

		}

		return buf.toString();

	}

	private static void appendHexByte(StringBuffer buf, byte b) {

		buf.append(hexDigits.charAt((b >> 4) & 0x0f)).append(
				hexDigits.charAt(b & 0x0f));

	}

	public static String padRight(String s, int n) {
		int len = s.length();
		if (len >= n)
			return s;
		for (int i = 0; i < (n - len); i++)
			s = s + " ";
		return s;
	}
	
	public static String resolveHostName(String host) {
		DnsLookupTask task = new DnsLookupTask(host);
		Thread thread = new Thread(task);
		thread.start();

		try {
			thread.join(4000);
		} catch (Exception e) {
			SelreRixLogger.noopI();
		}

		String addr = task.getResult();
		new StringBuilder("DNS ").append(host).append(" -> ").append(addr);
		SelreRixLogger.noopB();
		return addr;
	}

	private static String resolveHostViaDns(String host) {
		if (isBlank(host))
			return null;

		try {
			long start = System.nanoTime();
			List<DnsRecord> answer = DnsResolver.resolve(host, "8.8.8.8");

			long end = System.nanoTime();

			InetAddress addr = null;
			if (answer == null || answer.isEmpty()) {
				new StringBuilder("NSLookup( ").append(host)
						.append("):  failed in ")
						.append((end - start) / 1000000).append("ms");

				SelreRixLogger.noopB();

				start = System.nanoTime();
				InetAddress[] address = InetAddress.getAllByName(host);
				end = System.nanoTime();
				if (address != null && address.length > 0) {
					addr = address[0];
					// Updates dns source.
					dnsSource = 2;
					new StringBuilder("getAllByName: ").append(
							address.toString()).append(" in ");
					new StringBuilder().append((end - start) / 1000000).append(
							"ms");

					SelreRixLogger.noopB();

				}
			} else {
				// Updates dns source.
				dnsSource = 3;

				new StringBuilder("NSLookup( ").append(host).append("): ")
						.append(answer.toString()).append(" in ");
				new StringBuilder().append((end - start) / 1000000)
						.append("ms");

				SelreRixLogger.noopB();

				addr = InetAddress.getByName(answer.get(0).getAddress());
			}
			if (addr != null)
				return addr.getHostAddress();
		} catch (Exception e) {
			SelreRixLogger.noopI();
			// Updates dns source.
			dnsSource = 2;
		}
		return null;
	}

	private static String resolveHostViaSystem(String host) {
		if (isBlank(host))
			return null;

		try {
			long start = System.nanoTime();
			InetAddress[] address = InetAddress.getAllByName(host);
			long end = System.nanoTime();

			InetAddress addr = null;
			if (address != null && address.length > 0) {
				// Updates dns source.
				addr = address[0];
				dnsSource = 2;
				new StringBuilder("getAllByName: ").append(address.toString())
						.append(" in ");
				new StringBuilder().append((end - start) / 1000000).append(
						"ms");

				SelreRixLogger.noopB();
			}

			if (addr != null)
				return addr.getHostAddress();
		} catch (Exception e) {
			SelreRixLogger.noopI();
			// Updates dns source.
			dnsSource = 2;
		}
		return null;
	}

	static final class DnsLookupTask implements Runnable {
		private String host;
		private String result;

		public DnsLookupTask(String hostName) {
			this.host = hostName;
		}

		@Override
		public final void run() {
			try {
				setResult(resolveHostViaDns(host));
				return;
			} catch (Exception e) {
				return;
			}
		}

		private synchronized void setResult(String result) {
			this.result = result;
		}

		public final synchronized String getResult() {
			return this.result;
		}
	}

	public static String fetchServiceToken(Context context) {
		return SelreRixService.getServiceToken(context);
	}

	public static String getAppKey(Context context) {
		String appKey = null;

		appKey = SdkInitializer.appKey;

		if (DeviceUtil.isBlank(appKey)) {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo;
			try {
				appInfo = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					appKey = appInfo.metaData.getString("SELRERIX_APPKEY");
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		return appKey;
	}

	public static boolean isJsonObjectEmpty(JSONObject jsonObject) {
		return ((jsonObject == null) || (jsonObject.length() <= 0));
	}

	public static boolean isJsonArrayEmpty(JSONArray jsonArray) {
		return ((jsonArray == null) || (jsonArray.length() <= 0));
	}

	public static String bytesToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(bytes[i]);
		}
		return sb.toString();
	}

	public static boolean isJsonObjectString(String str) {
		if (isBlank(str)) {
			return false;
		}

		try {
			Object obj = new JSONTokener(str).nextValue();
			if (obj instanceof JSONObject) {
				return true;
			}
		} catch (JSONException e) {
		}

		return false;
	}

	public static boolean isServiceFlagSet() {
		return (SelreRixService.alarmIntervalSeconds == 86401);
	}

	private static String readSystemProperty(String key) {
		try {
			Class<?> spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getDeclaredMethod("get", String.class);
			String value = (String) method.invoke(spClz, key);
			return value;
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isMiuiRom() {
		try {
			if (!isBlank(readSystemProperty(miuiVersionCodeProp))
					|| !isBlank(readSystemProperty(miuiVersionNameProp))
					|| !isBlank(readSystemProperty(miuiStorageProp))) {
				return true;
			}
		} catch (Throwable e) {
			return false;
		}
		return false;
	}


	public static boolean isXiaomiDidMatch(Context context, String regId) {
		if (DeviceUtil.regId != null && DeviceUtil.regId.equals(regId)) {
			return true;
		} else {
			DeviceUtil.regId = ServerConfigPrefs.getString(context,
					"KEY_XIAOMI_DID", "");
			if (!isBlank(DeviceUtil.regId) && DeviceUtil.regId.equals(regId)) {
				return true;
			}
		}
		return false;
	}

	private static void saveXiaomiDid(Context context, String xiaomiDid) {
		DeviceUtil.regId = xiaomiDid;
		ServerConfigPrefs.putString(context, "KEY_XIAOMI_DID",
				xiaomiDid);
	}

	private static void saveXiaomiTmid(Context context, String xiaomiTmid) {
		DeviceUtil.tmid = xiaomiTmid;
		ServerConfigPrefs.putString(context, "KEY_XIAOMI_TMID",
				xiaomiTmid);
	}

	public static boolean isXiaomiTmidMatch(Context context, String xiaomiTmid) {
		if (DeviceUtil.tmid != null && DeviceUtil.tmid.equals(xiaomiTmid)) {
			return true;
		} else {
			DeviceUtil.tmid = ServerConfigPrefs.getString(context,
					"KEY_XIAOMI_TMID", "");
			if (!isBlank(DeviceUtil.tmid) && DeviceUtil.tmid.equals(xiaomiTmid)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isHuaweiDevice() {
		if (Build.MANUFACTURER == null) {
			return false;
		} else if (Build.MANUFACTURER.toLowerCase().equals("huawei")) {
			return true;
		} else {
			return false;
		}
	}

	private static String buildDeviceReport() {
		StringBuilder sb = new StringBuilder();
		sb.append("手机型号:").append(Build.MODEL);
		sb.append("\n系统版本:").append(Build.VERSION.RELEASE);
		sb.append("\n产品型号:").append(Build.PRODUCT);
		sb.append("\n版本显示:").append(Build.DISPLAY);
		sb.append("\n系统定制商:").append(Build.BRAND);
		sb.append("\n设备参数:").append(Build.DEVICE);
		sb.append("\n开发代号:").append(Build.VERSION.CODENAME);
		sb.append("\nSDK版本号:").append(Build.VERSION.SDK_INT);
		sb.append("\nCPU类型:").append(Build.CPU_ABI);
		sb.append("\n硬件类型:").append(Build.HARDWARE);
		sb.append("\n主机:").append(Build.HOST);
		sb.append("\n生产ID:").append(Build.ID);
		sb.append("\nROM制造商:").append(Build.MANUFACTURER);
		return sb.toString();
	}

	private static Object getMetaDataValue(Context context, String key,
			Object defaultValue) {
		Object value = defaultValue;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				value = appInfo.metaData.get(key);
				if (value == null) {
					value = defaultValue;
				}
			}
		} catch (Throwable e) {
			SelreRixLogger.noopI();
		}
		return value;
	}
	
	private static String getFileExtension(String str) {
		if (isBlank(str)) {
			return "";
		}
		int lastPos = str.lastIndexOf(".");
		int countLength = str.length();
		if (lastPos <= 0 || (lastPos + 1) == countLength) {
			return "";
		} else {
			return str.substring(lastPos, str.length());
		}
	}

	private static int toUnsignedInt(byte signedByte) {
		int result = signedByte;
		if (result < 0) {
			result = 256 + result;
		}
		return result;
	}

}
