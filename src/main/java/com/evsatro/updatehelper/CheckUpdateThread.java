/*
 * Runs an update check off the UI thread: it fetches checkUrl, compares the returned versionName
 * with curVersion and posts one Message to uiHandler. The message starts as the no-new-version
 * code, and only a strictly higher remote version switches it to the new-version code, with
 * downUrl in obj and the description under "des".
 */
package com.evsatro.updatehelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.http.HttpGetUtils;

import org.json.JSONObject;

public class CheckUpdateThread extends Thread{
	
	private Handler uiHandler;
	private String curVersion;
	private String checkUrl;
	public CheckUpdateThread(Handler msgHandler, String ver, String utl){
		uiHandler = msgHandler;
		curVersion = ver;
		checkUrl = utl;
	}
	public void run(){
		checkUpdate();
	}
	/**
	 *检查app更新，结果通过uiHandler发送
	 */
	private void checkUpdate(){
		
		String result = HttpGetUtils.getRequestGet(checkUrl);
		Log.e("update", result);



		Message msg = Message.obtain();
		msg.what = Global.CHECKNOTHASNEWSVERSION;
		if(!result.equals("")) {
			try {
				JSONObject obj = new JSONObject(result);
				//兼容
				if (RunFastApplication.getAppInstance().getResources().getInteger(R.integer.is_oem) != 1) {
					obj = obj.getJSONObject("data");
				}
				if (obj != null) {
					String newVersion = (String) obj.get("versionName");
					if (null != newVersion) {
						// Dots are removed and the digits compared as integers, e.g. "1.2.3" gives
						// 123 and "1.3.0" gives 130, so 123 < 130 reports an update.
						int curVerCode = Integer.parseInt(curVersion.replace(".", ""));
						int newVerCode = Integer.parseInt(newVersion.replace(".", ""));
						if (curVerCode < newVerCode) {
							msg.what = Global.CHECKHASNEWSVERSION;
							String downUrl = obj.getString("downUrl");

							msg.obj = downUrl;

							Bundle bundle = new Bundle();
							bundle.putString("des", obj.getString("description"));
							msg.setData(bundle);
							System.out.println("version ok");
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		uiHandler.sendMessage(msg);
	}
}
