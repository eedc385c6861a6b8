package com.evsatro.updatehelper;

import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版apk，进度、结果通过uiHandler发送
 */
public class UpdateThread extends Thread {

	private Handler uiHandler;
	private String downUrl;
	private String savePath;

	public UpdateThread(Handler msgHandler, String url, String path) {
		uiHandler = msgHandler;
		downUrl = url;
		savePath = path;
	}

	public void run() {
		File dir = new File(savePath);
		dir.mkdirs();
		File apk = new File(dir, "update.apk");
		try (Response response = OkHttpUtils.getInstance().getOkHttpClient()
				.newCall(new Request.Builder().url(downUrl).build()).execute()) {
			if (!response.isSuccessful()) {
				uiHandler.sendEmptyMessage(Global.DOWNLOADUPDATEFAIL);
				return;
			}
			long total = response.body().contentLength();
			if (total > 0 && new StatFs(dir.getPath()).getAvailableBytes() < total) {
				uiHandler.sendEmptyMessage(Global.NOTENOUGHSTORAGESPACE);
				return;
			}
			long done = 0;
			int lastProgress = -1;
			byte[] buf = new byte[8192];
			try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						uiHandler.sendMessage(Message.obtain(uiHandler, Global.PROGRESSUPDATE, progress, 0));
					}
				}
			}
			uiHandler.sendMessage(Message.obtain(uiHandler, Global.DOWNLOADUPDATESUCCESS, apk.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(Global.DOWNLOADUPDATEFAIL);
		}
	}
}
