/*
 * Acts as the launch screen: it shows the app version, checks connectivity, then starts a
 * background update check whose results come back as messages on updateHandler on the main thread.
 * A no-new-version message, or a missing version name, leads to launchMainActivity, which picks
 * the next screen from three stored flags and an OEM resource flag. A new-version message shows a
 * dialog. Accepting it starts a download thread that reports progress and completion through the
 * same handler and ends in an install request; a failed download or lack of storage instead opens
 * the download URL in a browser. mUpdateDownloadUrl is set only by the new-version message, and
 * both the download and the browser paths read it.
 */
package com.evsatro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jiuyi.distributor.R;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.updatehelper.CheckUpdateThread;
import com.evsatro.updatehelper.Global;
import com.evsatro.updatehelper.UpdateThread;
import com.evsatro.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StartActivity extends Activity{

	private TextView versionName;
	private long exitTime = 0;
	private ProgressDialog progressDialog = null;
	private Button btn;
	private String mUpdateDownloadUrl = null;
	private boolean isLogin;
	private boolean isOne;
	private boolean isReLogin;
	private TextView mTextView;
	/**
	 * Bound to the main looper so the worker threads can post results that touch dialogs and start
	 * activities.
	 */
	private Handler updateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Global.DOWNLOADUPDATESUCCESS:
				String filePath = (String) msg.obj;
				// A null path skips installing and goes straight to the next screen.
				if (filePath != null) {
					try {
						File saveFile  = new File(filePath);
						AndPermission
								.with(StartActivity.this)
								.install()
								.file(saveFile)
								.start();
					}catch (Exception e){
						e.printStackTrace();
					}

				    }else{
					launchMainActivity();
				    }
				break;
			case Global.CHECKHASNEWSVERSION:
				Bundle data = msg.getData();
				// Kept for later use by both the download thread and the browser fallback.
				mUpdateDownloadUrl = (String) msg.obj;	//下载地址
				String des = data.getString("des");
				showUpdateHint(des);
				break;
			case Global.CHECKNOTHASNEWSVERSION:
				launchMainActivity();
				break;
			case Global.PROGRESSUPDATE:
				//更新更新进度条
				if (progressDialog!=null){
					progressDialog.setProgress(msg.arg1);
					// createProgressDialog sets the maximum to 100, so any arg1 of 100 or more
					// closes the dialog.
					if (progressDialog.getProgress()>=100){
						progressDialog.dismiss();
					}
				}
				break;
			// A failed download and too little storage are handled the same way: open the URL in a
			// browser and close this screen.
			case Global.DOWNLOADUPDATEFAIL:
				softUpdateByBroswer();
				break;
			case Global.NOTENOUGHSTORAGESPACE:
				softUpdateByBroswer();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		initView();
		// Starts the update check at once; the refresh button repeats it when the network was
		// down.
		checkNetWork();
        closeAndroidPDialog();

	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so a late worker result cannot start an activity or touch a
		// dialog after this screen is gone.
		updateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only a second press within 2000 ms exits. For example, presses at t=0 and t=1500
			// finish on the second press, while presses at t=0 and t=2500 each just show the hint.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 创建更新进度条
	 */
	private void createProgressDialog(){
		progressDialog = new ProgressDialog(StartActivity.this);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("app升级下载");
		// Sets the progress to the negative of its current value, which is 0 on a new dialog, so
		// the bar starts empty.
		progressDialog.setProgress(-progressDialog.getProgress());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIcon(R.mipmap.ic_launcher);
		progressDialog.setMessage("下载中，请稍后...");
		progressDialog.show();
	}
	private void initView() {
		btn = (Button) findViewById(R.id.flush_btn);
		mTextView = (TextView) findViewById(R.id.error_textview);
		versionName = (TextView) findViewById(R.id.servison_tv);
		btn.setOnClickListener(v -> StartActivity.this.checkNetWork());

		String text = getVersionName();
		versionName.setText(String.format("版本V%s", text));
		// Each flag defaults to true when it has not been stored, so a fresh install counts as a
		// first launch that needs login.
		isLogin = SharedPreferenceUtil.getBoolean("jizhulogin", true);

		isOne = SharedPreferenceUtil.getBoolean("isone", true);

		isReLogin = SharedPreferenceUtil.getBoolean("isrelogin", true);
	}
	/**
	 * 检查网络
	 */
	private void checkNetWork() {
			if(!HttpGetUtils.isOpenNetwork(getApplicationContext()))//判断网络是否连接
			{
				btn.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.VISIBLE);
				return;
			} else{
				btn.setVisibility(View.GONE);
				mTextView.setVisibility(View.GONE);
				String versionStr = getVersionName();
				if (versionStr != null) {
					// The check thread gets the current version, the update URL from resources,
					// and updateHandler to receive its result messages.
					CheckUpdateThread checkThread = new CheckUpdateThread(
							updateHandler, versionStr,getResources().getString(R.string.url_updata));
					checkThread.start();
				} else {
					// With no version name there is nothing to compare, so startup goes on as if
					// no update existed.
					updateHandler.sendEmptyMessage(Global.CHECKNOTHASNEWSVERSION);
				}
			}
	}


	/**
	 * 跳转到主界面
	 */
	private void launchMainActivity() {
		// When the OEM flag is 1, a first launch goes to login; otherwise it goes to the ViewPager
		// screen. Later launches open normal mode only when both login flags are false. For
		// example, isLogin=false and isReLogin=true still opens login.
		if (getResources().getInteger(R.integer.is_oem)==1){
			if (isOne) {
				Intent intent1 = new Intent(StartActivity.this, LoginActivity.class);
				// Clears every preference before writing isone as false. Reversing the order would
				// erase that write and repeat the first-launch path on the next start.
				SharedPreferenceUtil.clear(); // 始启动一次后清除SharedPreferences里的数据
				startActivity(intent1);
				SharedPreferenceUtil.putBoolean("isone", false);
				finish();
			}else{
				if(!isLogin&&!isReLogin){
					Intent ii1=new Intent(StartActivity.this,NormalModeActivity.class);
					startActivity(ii1);
					finish();
				}else{
					Intent ii1=new Intent(StartActivity.this,LoginActivity.class);
					startActivity(ii1);
					finish();
				}
			}
		}else {
			if (isOne) {
				Intent intent1 = new Intent(StartActivity.this, ViewPagerActivity.class);
				SharedPreferenceUtil.clear(); // 始启动一次后清除SharedPreferences里的数据
				startActivity(intent1);
				SharedPreferenceUtil.putBoolean("isone", false);
				finish();
			}else{
				if(!isLogin&&!isReLogin){
					Intent ii1=new Intent(StartActivity.this, NormalModeActivity.class);
					startActivity(ii1);
					finish();
				}else{
					Intent ii1=new Intent(StartActivity.this,LoginActivity.class);
					startActivity(ii1);
					finish();
				}
			}
		}

	}
	//********************************检查更新**********************************
	/**
	 * 开始更新
	 */
	private void appUpdate(){
		try {
		    // 不能使用SD卡时通过浏览器打开下载页面
			if(!isCanUseSD()){
				softUpdateByBroswer();
				return;
			}
			startDownloadThread();
		} catch (Exception e) {
			softUpdateByBroswer();
		}
	}
	private void  startDownloadThread(){
		//开启线程下载服务器新版APK
		String saveDownPath= Environment.getExternalStorageDirectory().getAbsolutePath();
		saveDownPath +="/tfhelper";
		UpdateThread updateThread = new UpdateThread(updateHandler, mUpdateDownloadUrl, saveDownPath);
		updateThread.start();
		createProgressDialog();
	}

	/**
	 * 提示更新app对话框
	 */
	@SuppressLint("NewApi")
	private void showUpdateHint(String des) {
		String hintMsg = "";
		// des is dereferenced here, so it must not be null. An empty description gets a generic
		// message.
		if (des.equals("")) {
			hintMsg = "检测到新版本";
		} else {
			hintMsg = "更新内容如下：" + "\n" + des;
		}
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(StartActivity.this,AlertDialog.THEME_HOLO_LIGHT);
		mAlertDialog.setTitle("检测到新版本");
		mAlertDialog.setMessage(hintMsg);
		mAlertDialog.setPositiveButton("升级", (dialog, which) -> {
			//开启线程下载新版APK
			appUpdate();
			dialog.dismiss();
		});
		mAlertDialog.setNegativeButton("取消", (dialog, which) -> {
			// Routes like launchMainActivity, except that the first-launch target is chosen inline
			// from the OEM flag.
			if (isOne) {
				Intent intent1 = new Intent(StartActivity.this, getResources().getInteger(R.integer.is_oem)==1 ? LoginActivity.class : ViewPagerActivity.class);
				SharedPreferenceUtil.clear(); // 始启动一次后清除SharedPreferences里的数据
				startActivity(intent1);
				SharedPreferenceUtil.putBoolean("isone", false);
				finish();
			}
			else if(!isLogin&&!isReLogin){
				Intent ii1=new Intent(StartActivity.this, NormalModeActivity.class);
				startActivity(ii1);
				dialog.dismiss();
				finish();
			}else{
				Intent ii1=new Intent(StartActivity.this, LoginActivity.class);
				startActivity(ii1);
				dialog.dismiss();
				finish();
			}
		});
		// Back presses route the same way. isLogin||isReLogin is the exact negation of the
		// normal-mode test used by the Cancel button.
		mAlertDialog.setOnCancelListener(dialog -> {
			if (isOne) {
				Intent intent1 = new Intent(StartActivity.this, getResources().getInteger(R.integer.is_oem)==1 ? LoginActivity.class : ViewPagerActivity.class);
				SharedPreferenceUtil.clear(); // 始启动一次后清除SharedPreferences里的数据
				startActivity(intent1);
				SharedPreferenceUtil.putBoolean("isone", false);
				finish();
			}else if(isLogin||isReLogin){
				dialog.cancel();
				Intent ii1=new Intent(StartActivity.this, LoginActivity.class);
				startActivity(ii1);
				dialog.dismiss();
				finish();
			}else{
				dialog.cancel();
				Intent ii1=new Intent(StartActivity.this, NormalModeActivity.class);
				startActivity(ii1);
				dialog.dismiss();
				finish();
			}
		});
		// A description carrying the end-of-support notice makes the dialog non-cancelable and
		// replaces Cancel with a button that only closes the app, so the user must upgrade or
		// exit.
		if(!TextUtils.isEmpty(des) && des.contains("您当前使用的版本过低，已停止维护，请更新到最新应用。")){
			mAlertDialog.setCancelable(false);
			mAlertDialog.setNegativeButton("退出应用", (dialog, which) -> StartActivity.this.finish());
		}
		mAlertDialog.create().show();

		// Requests storage permission while the dialog is showing, before the user can start a
		// download to external storage.
		AndPermission.with(this)
				.runtime()
				.permission(Permission.Group.STORAGE)
				.start();
	}
	/**
	 * 软件手动升级
	 */
	private void softUpdateByBroswer(){
		// Hands the download URL to whichever app handles a view intent, then closes this screen.
		Uri uri = Uri.parse(mUpdateDownloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		StartActivity.this.startActivity(intent);
		StartActivity.this.finish();
	}
	/**
	 * 判断SD卡是否可用
	 */
	private boolean isCanUseSD() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取版本VersionName
	 */
	private String getVersionName() {
		try {
			PackageManager pm = this.getPackageManager();
			// Any lookup failure returns null, which checkNetWork treats as no update available.
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			return pi.versionName;			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StartActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
    /**
     * Works through reflection. The first block looks up a constructor on a hidden platform class
     * and makes it accessible. The second gets the current ActivityThread and sets its
     * mHiddenApiWarningShown field to true. Each block catches and prints its own exception, so a
     * failure in one does not stop the other or onCreate.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
