/*
 * Network helpers: a connectivity check, a form POST and an OkHttp GET that return the response
 * body as text, and a multipart upload of a local file that reports success as a boolean. Each
 * request method catches its I/O failures, prints the stack trace and returns an empty string or
 * false, so callers cannot tell an error from an empty reply. The POST shares the static
 * RunFastApplication.token, filling it from stored preferences when empty. The three request
 * methods block until the network answers, so they belong off the main thread.
 */
package com.evsatro.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.updatehelper.Global;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpGetUtils {   
	/**
	 * Action name of the platform broadcast sent when connectivity changes.
	 */
	public static final String netAction = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * False when the service is missing, no network is active, or any exception is thrown;
	 * otherwise reports whether the active network is available.
	 */
	public static boolean isOpenNetwork(Context context) { 
		try{
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connManager == null || connManager.getActiveNetworkInfo()==null)
				return false;
			return connManager.getActiveNetworkInfo().isAvailable();
		}catch(Exception e){
			return false;
		} 
	}


	/**
	 * Timeouts are 10 s to connect and 8 s per read; stringBody is written as-is with the platform
	 * default charset, so it must already be form-urlencoded.
	 */
	public static String getURLResponsePost(String pathUrl, String stringBody)
	{
		String responseStr = "";
		HttpURLConnection conn = null;
		DataOutputStream out = null;
		BufferedReader buffer = null;
			try {
				URL url = new URL(RunFastApplication.toServer(pathUrl));
				conn = (HttpURLConnection) url.openConnection();
				if (conn == null)
					return "";
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(8000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Accept-Encoding", "gzip");
				conn.setRequestProperty("Accept-Charset", "utf-8");
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				// A null or empty cached token is reloaded from the stored "token" preference and
				// kept in the static field for later calls; both branches send the same Bearer
				// header.
				if(RunFastApplication.token==null||RunFastApplication.token.equals("")){
					RunFastApplication.token= SharedPreferenceUtil.getString("token");
					conn.setRequestProperty("Authorization","Bearer " +RunFastApplication.token);
				}else {
					conn.setRequestProperty("Authorization","Bearer " +RunFastApplication.token);
				}
				conn.setRequestProperty("Device", "Android");
				conn.setRequestProperty("Version",CommonUtils.getVerName());
				conn.setRequestProperty("OEM",RunFastApplication.getAppInstance().getResources().getString(R.string.oem));
				conn.connect();
				out = new DataOutputStream(conn.getOutputStream());
				out.write(stringBody.getBytes());
				out.flush();
				InputStream inputStream = conn.getInputStream();
				String contentEncoding = conn.getContentEncoding();
				InputStreamReader streamReader = null;
				// Setting Accept-Encoding by hand turns off the connection's automatic unzipping,
				// so a gzip reply must be unwrapped here.
				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
					GZIPInputStream gzin = new GZIPInputStream(inputStream);
					streamReader = new InputStreamReader(gzin, "utf-8");
				} else {
					streamReader = new InputStreamReader(inputStream, "utf-8");
				}
				buffer = new BufferedReader(streamReader);
				String inputLine = "";
				StringBuffer resultBuffer = new StringBuffer();
				// readLine drops line breaks, so a multi-line reply comes back joined into one
				// line.
				while ((inputLine = buffer.readLine()) != null)
					resultBuffer.append(inputLine);
				responseStr = resultBuffer.toString();
				out.close();
				buffer.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(out);
				closeQuietly(buffer);
				if (conn != null)
					conn.disconnect();
			}
		return responseStr;
	}
	
	/**
	 * Runs the request synchronously with the common headers; an IOException yields an empty
	 * string, while other exceptions reach the caller.
	 */
	public static  String  getRequestGet(String url){
		String responseStr = "";
		try {
			Response   response= OkHttpUtils.get().url(url).headers(CommonUtils.getHeader()).build().execute();
			responseStr=response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  responseStr;
	}

	/**
	 * 上传坐标信息文件
	 */

	public static boolean postRequestUseFile(String filePath) {
		// True only when the file exists and is non-empty, the server answers 200,
		// Global.isConsiderUploadLocationFails is set, and the first reply line parses as a JSON
		// object whose code is 100; with that flag off the result is false even after a successful
		// upload.
		boolean sucess = false;
		HttpURLConnection httpConnection = null;
		DataOutputStream dos = null;
		FileInputStream inputStream = null;
		try {
			URL httpurl = new URL("https://www.courier-upload.example/Common/CourierMap/upload");
			File uploadFile = new File(filePath);
			if (!uploadFile.exists())
				return false;
			if (uploadFile.length() == 0)
				return false;
			// Body layout: a form field named pointColumn listing the column names, then the file
			// part, then the closing boundary.
			String BOUNDARY = "------formboundary";
			String pointColumn = "--" + BOUNDARY + "\r\n";
			pointColumn += "Content-Disposition: form-data; name=\"" + "pointColumn" + "\"\r\n\r\n";
			pointColumn += "longitude" + "," + "latitude" + "," + "user_id" + "," + "log_time" + "\r\n";
			String fileHeader = "--" + BOUNDARY + "\r\n";
			// Only the text after the last slash becomes the filename, so "/sdcard/a.csv" is sent
			// as "a.csv"; a path with no slash gives -1 and keeps the whole string.
			int fileNameStart = filePath.lastIndexOf("/");
			fileHeader += "Content-Disposition: form-data; name=\"" + "file"
					+ "\"; filename=\"" + filePath.substring(fileNameStart + 1)
					+ "\"\r\n";
			fileHeader += "Content-Type: " + "application/vnd.ms-excel" + "\r\n\r\n";
			byte[] before = (pointColumn + fileHeader).getBytes("UTF-8");
			byte[] after = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
			// 连接服务器
			httpConnection = (HttpURLConnection) httpurl.openConnection();
			httpConnection.setConnectTimeout(5 * 1000);
			httpConnection.setReadTimeout(5 * 1000);
			// 连接属性
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setUseCaches(false);
			// 设置请求方式。必须大写
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Charset", "UTF-8");
			httpConnection.setRequestProperty("Accept", "application/json");
			httpConnection.setRequestProperty("Content-Type","multipart/form-data;boundary=" + BOUNDARY);
			httpConnection.setRequestProperty("Accept-Encoding", "gzip");
			httpConnection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
			// Content-Length must equal the bytes actually written; before and after are measured
			// in UTF-8 bytes, not characters, so a non-ASCII filename still counts correctly.
			httpConnection.setRequestProperty("Content-Length", String.valueOf(uploadFile .length() + before.length + after.length));
			httpConnection.connect();
			dos = new DataOutputStream(httpConnection.getOutputStream());
			inputStream = new FileInputStream(uploadFile);
			// 头部键值对信息
			dos.write(before);
			int bytes = 0;
			byte[] bufferOut = new byte[1024 * 8];
			while ((bytes = inputStream.read(bufferOut)) != -1)
				dos.write(bufferOut, 0, bytes);
			// 文件尾部
			dos.write(after);
			// 关闭数据流
			inputStream.close();
			dos.flush();
			dos.close();
			// 返回服务器信息
			InputStream responseInputStream = httpConnection.getInputStream();
			// For an HTTP error status getInputStream has already thrown, so the method ends in
			// the catch block and returns false.
			boolean isConsiderUploadLocationFails = Global.isConsiderUploadLocationFails;
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK && isConsiderUploadLocationFails ) {
				InputStreamReader streamReader = null;
				if ("gzip".equalsIgnoreCase(httpConnection.getContentEncoding())) {
					GZIPInputStream gzin = new GZIPInputStream(responseInputStream);
					streamReader = new InputStreamReader(gzin, "utf-8");
				} else {
					streamReader = new InputStreamReader(responseInputStream,"utf-8");
				}
				BufferedReader ret = new BufferedReader(streamReader);
				String outStr = ret.readLine();
				Object jObj = new JSONTokener(outStr).nextValue();
				// A reply that is not a JSON object makes this cast throw, which is caught and
				// leaves the result false.
				JSONObject json = (JSONObject) jObj;
				int code = json.getInt("code");
				ret.close();
				if (code == 100) 
					sucess = true;
			}
			responseInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
			closeQuietly(dos);
			if (httpConnection != null)
				httpConnection.disconnect();
		}
		return sucess;
	}

	/**
	 * Ignores null and swallows close errors so cleanup in finally blocks cannot replace the
	 * method's result with an exception.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}


}
