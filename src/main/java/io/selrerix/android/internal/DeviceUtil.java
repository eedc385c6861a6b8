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

	private static String buildDeviceInfo(Context paramContext,
			String paramString) {
		String str2 = Build.VERSION.RELEASE + ","
				+ Integer.toString(Build.VERSION.SDK_INT);
		String str3 = Build.MODEL;
		String str4 = SystemPropertyReader.getStringProperty(paramContext,
				"gsm.version.baseband", "baseband");
		String str5 = Build.DEVICE;
		String str6 = isBlank(SdkInitializer.extraConfig) ? " "
				: SdkInitializer.extraConfig;
		StringBuilder localStringBuilder2 = new StringBuilder().append(
				str2 + "$$" + str3 + "$$" + str4 + "$$" + str5 + "$$"
						+ str6 + "$$" + paramString).append("$$");
		int i;
		String str7 = paramContext.getApplicationInfo().sourceDir;
		if (isBlank(str7)) {
			SelreRixLogger.noopE();
			i = 0;
		} else {
			new StringBuilder("Current pk installed path: ").append(str7);
			SelreRixLogger.noopB();
			if (str7.startsWith("/system/app/")) {
				i = 1;
			} else {
				if (!str7.startsWith("/data/app/"))
					SelreRixLogger.noopC();
				i = 0;
			}
		}
		StringBuilder localStringBuilder3 = localStringBuilder2.append(i)
				.append("$$");
		DisplayMetrics localDisplayMetrics = paramContext.getResources()
				.getDisplayMetrics();
		String str8;
		if (localDisplayMetrics == null)
			str8 = "0*0";
		else
			str8 = localDisplayMetrics.widthPixels + "*"
					+ localDisplayMetrics.heightPixels;
		return localStringBuilder3.append(str8).append("$$")
				.append(paramContext.getPackageName()).toString();
	}

	private static String getScreenSize(Context paramContext) {
		DisplayMetrics localDisplayMetrics = paramContext.getResources()
				.getDisplayMetrics();
		if (localDisplayMetrics == null)
			return "0*0";
		return localDisplayMetrics.widthPixels + "*"
				+ localDisplayMetrics.heightPixels;
	}

	private static String buildJsonInfo(Context paramContext, String paramString) {
		String str1 = Build.VERSION.RELEASE + ","
				+ Integer.toString(Build.VERSION.SDK_INT);
		String str2 = Build.MODEL;
		String str3 = SystemPropertyReader.getStringProperty(paramContext,
				"gsm.version.baseband", "baseband");
		String str4 = Build.DEVICE;
		String str5 = isBlank(SdkInitializer.extraConfig) ? " "
				: SdkInitializer.extraConfig;
		String str6 = getNetworkTypeName(paramContext);
		JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put("androidSdkVersion", str1);
			localJSONObject.put("model", str2);
			localJSONObject.put("baseband", str3);
			localJSONObject.put("device", str4);
			localJSONObject.put("channel", str5);
			localJSONObject.put("network", str6);
			localJSONObject.put("url", paramString);
		} catch (JSONException localJSONException) {
		}
		return localJSONObject.toString();
	}

	private static String getSystemProperty(Context paramContext,
			String paramString) throws IllegalArgumentException {
		String str = "";
		try {
			Class localClass = paramContext.getClassLoader().loadClass(
					"android.os.SystemProperties");
			str = (String) localClass.getMethod("get",
					new Class[] { String.class }).invoke(localClass,
					new Object[] { new String(paramString) });
		} catch (IllegalArgumentException localIllegalArgumentException) {
			throw localIllegalArgumentException;
		} catch (Exception localException) {
		}
		return str;
	}

	public static boolean hasPermission(Context paramContext,
			String permission) {
		if ((paramContext == null) || (TextUtils.isEmpty(permission)))
			throw new IllegalArgumentException("empty params");
		PackageManager localPackageManager = paramContext.getPackageManager();
		String str = paramContext.getPackageName();
		if (localPackageManager.checkPermission(permission, str) == 0)
			return true;
		return false;
	}

	private static boolean isPermissionDefined(Context paramContext,
			String permission) {

		if ((paramContext == null) || (TextUtils.isEmpty(permission)))
			throw new IllegalArgumentException("empty params");

		PackageManager localPackageManager = paramContext.getPackageManager();
		try {
			localPackageManager.getPermissionInfo(permission, 128);
			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {

		}
		return false;
	}

	private static boolean isReceiverDeclared(Context paramContext,
			String paramString) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		String str = paramContext.getPackageName();
		ComponentName localComponentName = new ComponentName(str, paramString);
		try {
			localPackageManager.getReceiverInfo(localComponentName, 128);
			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			return false;
		}
	}

	private static boolean isServiceDeclared(Context paramContext,
			String paramString) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		String str = paramContext.getPackageName();
		ComponentName localComponentName = new ComponentName(str, paramString);
		try {
			localPackageManager.getServiceInfo(localComponentName, 128);
			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			return false;
		}
	}

	private static boolean isActivityDeclared(Context paramContext,
			String paramString) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		String str = paramContext.getPackageName();
		ComponentName localComponentName = new ComponentName(str, paramString);
		try {
			localPackageManager.getActivityInfo(localComponentName, 128);
			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			return false;
		}
	}

	private static boolean hasBroadcastReceiver(Context paramContext,
			String paramString,
			boolean paramBoolean) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent(paramString);
		if (paramBoolean)
			localIntent.addCategory(paramContext.getPackageName());
		return localPackageManager.queryBroadcastReceivers(localIntent, 0)
				.isEmpty() ^ true;
	}

	private static boolean hasBroadcastReceiverForAction(Context paramContext,
			String paramString) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent(paramString);
		List localList = localPackageManager.queryBroadcastReceivers(
				localIntent, 0);
		if (localList.isEmpty())
			return false;
		return true;
	}

	private static boolean isReceiverForAction(Context paramContext,
			String paramString1, String paramString2) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent(paramString2);
		String str = paramContext.getPackageName();
		localIntent.setPackage(str);
		Iterator localIterator = localPackageManager
				.queryBroadcastReceivers(localIntent, 0).iterator();
		while (localIterator.hasNext()) {
			ResolveInfo localResolveInfo = (ResolveInfo) localIterator.next();
			if (localResolveInfo.activityInfo == null)
				continue;
			if (localResolveInfo.activityInfo.name.equals(paramString1))
				return true;
		}
		return false;
	}

	private static boolean hasServiceWithCategory(Context paramContext,
			String paramString,
			boolean paramBoolean) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent(paramString);
		localIntent.addCategory(paramContext.getPackageName());
		return localPackageManager.queryIntentServices(localIntent, 0)
				.isEmpty() ^ true;
	}

	private static List<ResolveInfo> queryServices(Context paramContext,
			String paramString) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent(paramString);
		return localPackageManager.queryIntentServices(localIntent, 0);
	}

	private static boolean isServiceRunning(Context paramContext,
			String paramString) {
		Iterator localIterator;
		ActivityManager localActivityManager = (ActivityManager) paramContext
				.getSystemService("activity");
		List localList = localActivityManager
				.getRunningServices(2147483647);
		if ((localList == null) || (localList.size() <= 0))
			return false;
		localIterator = localList.iterator();
		while (true) {
			if (!localIterator.hasNext())
				return false;
			if (((ActivityManager.RunningServiceInfo) localIterator.next()).service
					.getPackageName().equals(paramString))
				return true;
		}
	}

	private static void startServiceForPackage(Context paramContext,
			String paramString1, String paramString2) {
		String str = paramContext.getPackageName();
		if ((paramString2 != null) && (paramString2.equals(str)))
			return;

		Intent localIntent = new Intent();
		localIntent.setAction(paramString1);
		localIntent.addCategory(paramString2);

		paramContext.startService(localIntent);

	}

	public static void pullUpDaemonServices(Context paramContext) {
		try {

			PackageManager localPackageManager = paramContext
					.getPackageManager();
			Intent localIntent1 = new Intent("com.android.intent.daemon.pullup");
			String str = paramContext.getPackageName();
			localIntent1.addCategory(str);

			// Nothing to do unless this app declares its own daemon service.
			if (localPackageManager.queryIntentServices(localIntent1, 0)
					.isEmpty())
				return;

			PackageManager packageManager = paramContext.getPackageManager();
			Intent intent2 = new Intent("com.android.intent.daemon.pullup");
			List list = packageManager.queryIntentServices(intent2, 0);

			if (list == null)
				return;

			for (Iterator localIterator = list.iterator();; localIterator
					.hasNext()) {
				if (!localIterator.hasNext())
					return;
				ResolveInfo localResolveInfo = (ResolveInfo) localIterator
						.next();
				if (isServiceRunning(paramContext,
						localResolveInfo.serviceInfo.packageName)) {
					continue;
				}

				String packageName = localResolveInfo.serviceInfo.packageName;
				if ((packageName != null)
						&& (packageName.equals(paramContext.getPackageName())))
					continue;
				Intent localIntent3 = new Intent();
				localIntent3.setAction("com.android.intent.daemon.pullup");
				localIntent3.addCategory(packageName);
				paramContext.startService(localIntent3);

			}

		} catch (Exception localException) {
			SelreRixLogger.noopI();
		}

	}

	private static boolean hasActivityForAction(Context paramContext,
			String paramString) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		Intent localIntent = new Intent(paramString);
		localIntent.addCategory(paramContext.getPackageName());
		List localList = localPackageManager.queryIntentActivities(localIntent,
				0);
		if (localList.isEmpty())
			return false;
		return true;
	}

	private static boolean isNetworkConnected(Context paramContext) {
		try {
			NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (localNetworkInfo == null)
				return false;
			return localNetworkInfo.isConnected();
		} catch (Exception localException) {
		}
		return true;
	}

	public static boolean isExternalStorageMounted() {
		boolean bool = Environment.getExternalStorageState().equals("mounted");
		if (bool == false) {
			SelreRixLogger.noopB();
		}
		return bool;
	}

	private static boolean isPackageInstalled(Context paramContext,
			String paramString) {
		try {
			paramContext.getPackageManager().getApplicationInfo(paramString, 0);
			return true;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return false;
	}

	private static String byteToBinaryString(byte paramByte) {
		byte b1 = (byte) (1 & paramByte >> 7);
		byte b2 = (byte) (1 & paramByte >> 6);
		byte b3 = (byte) (1 & paramByte >> 5);
		byte b4 = (byte) (1 & paramByte >> 4);
		byte b5 = (byte) (1 & paramByte >> 3);
		byte b6 = (byte) (1 & paramByte >> 2);
		byte b7 = (byte) (1 & paramByte >> 1);
		byte b8 = (byte) (paramByte & 0x1);
		String str = "" + b1 + b2 + b3 + b4 + b5 + b6 + b7 + b8;
		return str;
	}

	private static int dpToPx(Context paramContext, float paramFloat) {
		DisplayMetrics localDisplayMetrics = paramContext.getResources()
				.getDisplayMetrics();
		float f = localDisplayMetrics.density * paramFloat;
		return (int) f;
	}

	private static boolean launchApp(Context paramContext,
			String paramString1,
			String paramString2) {
		Intent localIntent;
		if (paramContext == null)
			throw new IllegalArgumentException("NULL context");
		if (TextUtils.isEmpty(paramString1)) {
			new StringBuilder("Give up to start app for invalid params - packageName:")
					.append(paramString1);
			SelreRixLogger.noopD();
			return false;
		}

		localIntent = getLaunchIntent(paramContext, paramString1);

		try {
			if (localIntent == null) {
				if (TextUtils.isEmpty(paramString2)) {
					SelreRixLogger.noopB();
					return false;
				}
				localIntent = new Intent();
				localIntent.setClassName(paramString1, paramString2);
				localIntent.addCategory("android.intent.category.LAUNCHER");

			}
			localIntent.setFlags(268435456);
			paramContext.startActivity(localIntent);
			return true;
		} catch (Exception e) {
			SelreRixLogger.noopG();

		}

		return false;
	}

	private static Intent getLaunchIntent(Context paramContext,
			String paramString) {
		try {

			PackageManager localPackageManager = paramContext
					.getPackageManager();
			if (localPackageManager.getPackageInfo(paramString, 256) != null)
				return localPackageManager
						.getLaunchIntentForPackage(paramString);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{
		}
		return null;
	}

	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperator();
	}

	public static String getNetworkTypeName(Context paramContext) {

		try {
			NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (localNetworkInfo == null) {
				return "Unknown";
			}
			String str1 = localNetworkInfo.getTypeName();
			String str2 = localNetworkInfo.getSubtypeName();
			if (str1 == null) {
				str1 = "Unknown";
			} else if (str2 != null) {
				str1 = str1 + "," + str2;
			}
			return str1;
		} catch (Exception localException) {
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

	private static String getNetworkTypeUpper(Context paramContext) {
		try {
			NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (localNetworkInfo == null)
				return "";
			return localNetworkInfo.getTypeName().toUpperCase(
					Locale.getDefault());
		} catch (Exception localException) {
		}
		return "";
	}

	private static String getMacAddress2(Context context) {
		if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE))
			return null;
		try {
			WifiInfo localWifiInfo = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			String str1 = localWifiInfo.getMacAddress();
			if ((str1 != null) && (!str1.equals(""))) {
				new StringBuilder("MAC addr info---- ").append(str1);
				SelreRixLogger.noopC();
			} else {
				return null;
			}
			return md5Hex(str1 + Build.MODEL);
		} catch (Exception e) {
			SelreRixLogger.noopI();
		}
		return null;
	}

	private static String md5Hex(String paramString) {
		try {
			MessageDigest localMessageDigest = MessageDigest
					.getInstance("MD5");
			char[] arrayOfChar = paramString.toCharArray();
			byte[] arrayOfByte1 = new byte[arrayOfChar.length];
			for (int j = 0;; j++) {
				if (j >= arrayOfChar.length) {
					byte[] arrayOfByte2 = localMessageDigest
							.digest(arrayOfByte1);
					StringBuffer localStringBuffer = new StringBuffer();
					for (int i = 0;; i++) {
						if (i >= arrayOfByte2.length)
							return localStringBuffer.toString();

						int k = arrayOfByte2[i] & 0xFF;
						if (k < 16)
							localStringBuffer.append("0");
						localStringBuffer.append(Integer.toHexString(k));
					}
				}
				arrayOfByte1[j] = (byte) arrayOfChar[j];
			}
		} catch (Exception localException) {
			SelreRixLogger.noopB();
			return "";
		}

	}

	private static ArrayList<String> execCommand(String[] paramArrayOfString) {
		ArrayList localArrayList = new ArrayList();
		try {
			Process localProcess = Runtime.getRuntime().exec(paramArrayOfString);
			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(localProcess.getInputStream()));
			String str;
			while (true) {
				str = localBufferedReader.readLine();
				if (str == null) {
					break;
				}
				new StringBuilder("--> Line received: ").append(str);
				SelreRixLogger.noopB();
				localArrayList.add(str);
			}
			new StringBuilder("--> Full response was: ").append(localArrayList);
			SelreRixLogger.noopB();

		} catch (Exception localException) {
			return null;
		}

		return localArrayList;
	}

	private static void dumpProviderInfo(Context paramContext) {

		PackageManager paramManager = paramContext.getPackageManager();
		int i = PackageManager.GET_PROVIDERS;
		List list = paramManager.getInstalledPackages(i);
		if (list != null) {
			Iterator<PackageInfo> localIterator = list.iterator();
			for (;;) {
				if (!localIterator.hasNext()) {
					break;
				}
				PackageInfo info = localIterator.next();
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

	public static boolean isScreenOn(Context paramContext) {
		return ((PowerManager) paramContext.getSystemService("power"))
				.isScreenOn();
	}

	public static int getPluggedState(Context paramContext) {
		Intent localIntent = paramContext.registerReceiver(null,
				new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		int i = localIntent.getIntExtra("status", -1);
		int j = 1;
		if ((i != 2) && (i != 5))
			j = 0;
		if (j == 0)
			return -1;
		return localIntent.getIntExtra("plugged", -1);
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

	private static String getAndroidId(Context paramContext) {
		return Settings.Secure.getString(paramContext.getContentResolver(),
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

	private static String readDeviceIdFromSdcard(Context paramContext) {
		if ((!isExternalStorageMounted())
				|| (!hasPermission(
						paramContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
			SelreRixLogger.noopE();
			return null;
		}
		File localFile = new File(deviceIdFilePath);
		if (localFile.exists()) {
			try {
				Object localObject = readLines(new FileInputStream(localFile));
				if (((ArrayList) localObject).size() > 0) {
					String str = (String) ((ArrayList) localObject).get(0);
					new StringBuilder("Got sdcard file saved deviceId - ")
							.append(str);
					SelreRixLogger.noopC();
					return str;
				}
			} catch (FileNotFoundException localFileNotFoundException) {
				return null;
			}
		}
		return null;
	}

	private static String writeDeviceIdToSdcard(Context paramContext,
			String paramString) {
		if ((!isExternalStorageMounted())
				|| (!hasPermission(
						paramContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)))
			return null;
		File localFile = new File(deviceIdFilePath);
		if (localFile.exists())
			try {
				localFile.delete();
			} catch (SecurityException localSecurityException) {
				return null;
			}
		try {
			localFile.createNewFile();

			FileOutputStream localFileOutputStream = null;
			try {
				localFileOutputStream = new FileOutputStream(localFile);
				byte[] arrayOfByte = paramString.getBytes();
				localFileOutputStream.write(arrayOfByte);
				localFileOutputStream.flush();
				SelreRixLogger.noopC();
				return paramString;
			} catch (IOException localIOException2) {
				SelreRixLogger.noopI();
			} finally {
				if (localFileOutputStream != null)
					try {
						localFileOutputStream.close();
					} catch (IOException localIOException3) {
					}
			}
			return null;
		} catch (IOException localIOException1) {
			SelreRixLogger.noopI();
		}
		return null;
	}

	private static boolean canPersistDeviceId(Context paramContext) {
		boolean writeSettingsEnabled = hasPermission(paramContext,
				Manifest.permission.WRITE_SETTINGS);
		boolean externalStorageEnabled = DeviceUtil.isExternalStorageMounted()
				&& hasPermission(paramContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (!writeSettingsEnabled && !externalStorageEnabled) {
			return false;
		}

		if (externalStorageEnabled) {
			return true;
		} else if (writeSettingsEnabled) {
			// Read IMEI and save to system settings.
			return saveImeiToSettings(paramContext);
		}
		return true;
	}

	private static void enableIPv4Stack(Context paramContext, boolean enable) {
		try {

			SelreRixLogger.noopB();

			ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
					.getSystemService("connectivity");
			Class localObject1 = Class.forName(localConnectivityManager
					.getClass().getName());

			Field localField = localObject1.getDeclaredField("mService");
			localField.setAccessible(true);

			Object localObject2 = localField.get(localConnectivityManager);
			Class localObject3 = Class.forName(localObject2.getClass()
					.getName());

			Method localMethod = localObject3.getDeclaredMethod(
					"setMobileDataEnabled", new Class[] { boolean.class });
			localMethod.setAccessible(true);

			Object[] arrayOfObject = new Object[1];
			arrayOfObject[0] = Boolean.valueOf(enable);
			localMethod.invoke(localObject2, arrayOfObject);
			return;
		} catch (Throwable localThrowable) {
			SelreRixLogger.noopI();
		}

	}

	private static String readDeviceIdFromSettings(Context paramContext,
			String paramString) {
		boolean permitWriteSettings = hasPermission(paramContext,
				Manifest.permission.WRITE_SETTINGS);
		if (permitWriteSettings) {
			try {
				return Settings.System.getString(
						paramContext.getContentResolver(), "MSBUS_DeviceId");
			} catch (Exception localException) {
			}
		}
		SelreRixLogger.noopE();
		return paramString;
	}

	private static String writeDeviceIdToSettings(Context paramContext,
			String paramString) {
		String str1 = null;
		String str2;
		boolean permitWriteSettings = hasPermission(paramContext,
				Manifest.permission.WRITE_SETTINGS);
		if (permitWriteSettings) {
			try {
				boolean r = Settings.System.putString(
						paramContext.getContentResolver(), "MSBUS_DeviceId",
						paramString);
				if (r) {
					str2 = paramString;
				} else {
					str2 = str1;
				}
				return str2;
			} catch (Exception localException) {
			}
		}
		SelreRixLogger.noopE();
		return null;
	}

	private static boolean saveImeiToSettings(Context paramContext) {
		try {
			String str2 = Settings.System.getString(
					paramContext.getContentResolver(), "IMEI");
			if (TextUtils.isEmpty(str2)) {
				str2 = getDeviceIdOr(paramContext, "");
			}
			Settings.System.putString(paramContext.getContentResolver(),
					"IMEI", str2);
			return true;
		} catch (Exception localException) {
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

	private static boolean isSystemApp(Context paramContext) {
		String str = paramContext.getApplicationInfo().sourceDir;
		if (isBlank(str)) {
			SelreRixLogger.noopE();
			return false;
		}
		new StringBuilder("Current pk installed path: ").append(str);
		SelreRixLogger.noopB();
		if (str.startsWith("/system/app/")) {
			return true;
		}
		if (str.startsWith("/data/app/"))
			return false;
		SelreRixLogger.noopC();

		return false;
	}

	private static String getDeviceUdid(Context paramContext) {
		boolean storageIsMounted = isExternalStorageMounted();
		boolean enableWriteSettings = hasPermission(paramContext,
				Manifest.permission.WRITE_SETTINGS);
		boolean savedToAnyStorage = false;

		boolean sdcardEnabled = storageIsMounted
				&& hasPermission(paramContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (enableWriteSettings || sdcardEnabled) {
			savedToAnyStorage = true;
		}

		if (savedToAnyStorage) {
			if (!sdcardEnabled && enableWriteSettings) {
				savedToAnyStorage = saveImeiToSettings(paramContext);
			}
		}

		String deviceId = null;
		// 1. Read deviceId from preferences when neither system settings
		// nor sdcard can be used.
		if (!savedToAnyStorage) {
			deviceId = ServerConfigPrefs.getString(paramContext,
					msbusDeviceIdKey, null);
			if (!isBlank(deviceId)) {
				deviceIdSource = 3;
				return deviceId;
			}
		}

		// 2. Read deviceId from system settings.
		deviceId = readDeviceIdFromSettings(paramContext, deviceId);
		if (!isBlank(deviceId)) {
			deviceIdSource = 1;
		} else {
			// 3. Read deviceId from sdcard.
			deviceId = readDeviceIdFromSdcard(paramContext);
			if (!isBlank(deviceId)) {
				deviceIdSource = 2;
				writeDeviceIdToSettings(paramContext, deviceId);
				ServerConfigPrefs.putString(paramContext, msbusDeviceIdKey,
						deviceId);
			}
		}

		return deviceId;
	}

	public static void acquireWakeLock(Context paramContext) {
		try {
			PowerManager localPowerManager = (PowerManager) paramContext
					.getSystemService("power");
			int i = PowerManager.PARTIAL_WAKE_LOCK;
			PowerManager.WakeLock localWakeLock = localPowerManager.newWakeLock(
					i, "MQTTPUSH");
			WakeLockManager.getInstance().setWakeLock(localWakeLock);
			if (!WakeLockManager.getInstance().getWakeLock().isHeld()) {
				WakeLockManager.getInstance().getWakeLock().acquire();
			}
			SelreRixLogger.noopB();
			return;
		} catch (Exception localException) {
			SelreRixLogger.noopI();
		}
	}

	public static void releaseWakeLock() {
		try {
			PowerManager.WakeLock localWakeLock = WakeLockManager.getInstance()
					.getWakeLock();
			if (localWakeLock != null) {
				if (localWakeLock.isHeld()) {
					localWakeLock.release();
				}
				SelreRixLogger.noopB();
			}
			return;
		} catch (Exception localException) {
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
			JSONObject localJSONObject1 = new JSONObject();

			localJSONObject1.put("p", 0);

			// Application key
			String appKey = SdkInitializer.appKey;
			localJSONObject1.put("a", appKey);

			// i - <device id>
			String deviceId = getDeviceIdOr(context, " ");
			localJSONObject1.put("i", deviceId);

			// m - <mac info>
			String macInfo = getMacAddress2(context);
			localJSONObject1.put("m", macInfo);

			// n - falls back to the package name when blank
			String operator = SdkInitializer.getAppName(context);
			if (isBlank(operator)) {
				operator = context.getPackageName();
			}
			localJSONObject1.put("n", operator);

			// o - <device platform-specific UID>
			String localDeviceId = getAndroidId(context);
			localJSONObject1.put("o", localDeviceId);

			// s - <subscriber id>

			String subscriberId = getSubscriberId(context);
			localJSONObject1.put("s", subscriberId);

			localJSONObject1.put("v", 1);

			// c - <device info string>
			String str4 = Build.VERSION.RELEASE + ","
					+ Integer.toString(Build.VERSION.SDK_INT);
			String str5 = Build.MODEL;
			String str6 = SystemPropertyReader.getStringProperty(context,
					"gsm.version.baseband", "baseband");
			String buildDeviceName = Build.DEVICE;
			String str9 = isBlank(SdkInitializer.extraConfig) ? " "
					: SdkInitializer.extraConfig;
			StringBuilder localStringBuilder2 = new StringBuilder().append(
					str4 + "$$" + str5 + "$$" + str6 + "$$" + buildDeviceName + "$$"
							+ str9 + "$$" + "1.8.3").append("$$");
			int i;
			String str7 = context.getApplicationInfo().sourceDir;
			if (isBlank(str7)) {
				SelreRixLogger.noopE();
				i = 0;
			} else {
				new StringBuilder("Current pk installed path: ").append(str7);
				SelreRixLogger.noopB();
				if (str7.startsWith("/system/app/")) {
					i = 1;
				} else {
					if (!str7.startsWith("/data/app/"))
						SelreRixLogger.noopC();
					i = 0;
				}
			}
			StringBuilder localStringBuilder3 = localStringBuilder2.append(i)
					.append("$$");
			DisplayMetrics localDisplayMetrics = context.getResources()
					.getDisplayMetrics();
			String str8;
			if (localDisplayMetrics == null)
				str8 = "0*0";
			else
				str8 = localDisplayMetrics.widthPixels + "*"
						+ localDisplayMetrics.heightPixels;

			String deviceInfoString = localStringBuilder3.append(str8)
					.append("$$").append(context.getPackageName()).toString();
			localJSONObject1.put("c", deviceInfoString);

			// d - <device registration ID>
			String udid = getDeviceUdid(context);
			if (!isBlank(udid)) {
				localJSONObject1.put("d", udid);
			}

			int setDeviceId = deviceIdSource;
			// j - where the device id was found
			localJSONObject1.put("j", setDeviceId);

			String requestString = localJSONObject1.toString();
			new StringBuilder("RegisterRequest : ").append(requestString);
			SelreRixLogger.noopC();

			// Default url
			String urlOfResource = registerUrl;

			String left3 = resolveHostName("registrar.example");
			if (!isBlank(left3)) {
				urlOfResource = "http://" + left3 + ":" + registerPort + registerPath;
				new StringBuilder("HttpPostRegister URL = ").append(urlOfResource);
				SelreRixLogger.noopB();
			}

			String responseString = HttpUtil.postJson(context, urlOfResource,
					requestString,false);
			new StringBuilder("RegisterResponse : ").append(responseString);
			SelreRixLogger.noopC();

			JSONObject localJSONObject4 = new JSONObject(responseString);
			return localJSONObject4;
		} catch (Exception localException) {
			localException.getMessage();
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
			JSONObject localJSONObject1;
			JSONObject localJSONObject2;
			getDeviceUdid(context);
			localJSONObject1 = new JSONObject();
			localJSONObject1.put("platform", platform);

			if (!isBlank(SelreRixService.userName)
					&& !SelreRixService.userName.equals("yuba")) {
				localJSONObject1.put("selrerix_uid", SelreRixService.userName);
				localJSONObject1.put("selrerix_did", getDeviceUdid(context));

				if (platform == 1) {
					localJSONObject1.put("regid", token);
					localJSONObject1.put("appkey", SdkInitializer.xiaomiAppKey);
					localJSONObject1.put("appid", SdkInitializer.xiaomiAppId);
				} else if (platform == 2) {
					localJSONObject1.put("tmid", token);
				}

				localJSONObject1.put("rom", Build.MANUFACTURER);
				localJSONObject1.put("mod", Build.MODEL);
				localJSONObject1.put("release", Build.VERSION.RELEASE);
				localJSONObject1.put("brand", Build.BRAND);

				String result = HttpUtil.postJson(context,
						"http://push-gateway.example:8080/upload",
						localJSONObject1.toString(),false);
				localJSONObject2 = new JSONObject(result);
				if (localJSONObject2.optInt("code", -1) == 0) {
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

	public static void scheduleDelayed(Context context, int paramInt,
			String paramString) {
		WorkHandler.getInstance();
		ContextTask task = new ContextTask(context, paramInt, paramString);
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

	private static void enableComponent(Context paramContext, String name) {
		try {
			if (paramContext == null || name == null || name.trim().length() == 0) {
				return;
			}

			PackageManager pm = paramContext.getPackageManager();
			if (pm == null) {
				return;
			}

			ComponentName cn = new ComponentName(paramContext.getPackageName(),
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
			} catch (Exception localException) {
				return;
			}
		}

		private synchronized void setResult(String paramString) {
			this.result = paramString;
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
