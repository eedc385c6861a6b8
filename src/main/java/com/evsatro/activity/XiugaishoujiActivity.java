/*
 * Lets a logged-in user replace their phone number using an image captcha from the server, an SMS
 * code, and the new number typed twice. Button clicks and a delayed message at startup are routed
 * through mHandler, which calls sendJiaoYanMa, sendShortMessage or changeTel. sendJiaoYanMa
 * displays the captcha image and stores the vid returned with it, and sendShortMessage sends that
 * vid along with the typed captcha text. A successful change clears the stored preferences, stops
 * push and opens the login screen in a fresh task. Message 520 restores the change button after an
 * attempt.
 */
package com.evsatro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.runfast.BaseActivity;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.PushHelper;
import com.evsatro.util.SharedPreferenceUtil;
import com.evsatro.views.TimeView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class XiugaishoujiActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton, changeTelButton;
	private EditText phonenuber, newTelAgain, newTel, yanzhengEditText, duanxin;
	private ImageView codeButton;
	private TimeView sendduanxin;
	private Handler mHandler;
	private String getCode = null, jiaoYanMa, phoneNumber, shortMessage,
			passWord, getcode;
	/**
	 * Captcha id from the last image response. It is sent with the SMS request to pair the typed
	 * code with that image.
	 */
	private String vid = "";

	/**
	 * Message codes for mHandler. Code 520 is handled in the same switch without a constant and
	 * resets the change button.
	 */
	private final int GET_JIAOYAN = 101;
	private final int GET_MESSAGE = 102;
	private final int CHANGE_TEL = 104;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaishouji);
		init();
		inithandler();
		// Loads the first captcha image one second after creation. Clicking the image reloads it.
		mHandler.sendEmptyMessageDelayed(GET_JIAOYAN, 1000);
	}

	private void init() {
		backButton = (Button) findViewById(R.id.xiugaishouji_back);
		codeButton = (ImageView) findViewById(R.id.xiugaishouji_code);
		backButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		phonenuber = (EditText) findViewById(R.id.xiugaishouji_yuan); // 手机号码
		yanzhengEditText = (EditText) findViewById(R.id.xiugaishouji_jiaoyan); // 验证码
		changeTelButton = (Button) findViewById(R.id.xiugaishouji); // 修改手机号
		changeTelButton.setOnClickListener(this);
		duanxin = (EditText) findViewById(R.id.xiugaishouji_duanxin); // 短信验证码
		newTel = (EditText) findViewById(R.id.xiugaishouji_mima); // 新手机号码
		newTelAgain = (EditText) findViewById(R.id.xiugaishouji_chongfu); // 确认手机号码
		sendduanxin = (TimeView) findViewById(R.id.xiugaishouji_sendmessage); // 发送短信验证码
		sendduanxin.setOnClickListener(this);
		// 这里需要将原来的手机号拿过来
		phonenuber.setText(RunFastApplication.mUser.getTel());
		// The current number is filled from the logged-in user and cannot be focused by touch, so
		// it is sent back unchanged as tel.
		phonenuber.setFocusableInTouchMode(false);
	}

	private void inithandler() {
		// Bound to the main looper, so the network methods it calls and the button reset start on
		// the UI thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_MESSAGE:
					sendShortMessage();
					break;
				case GET_JIAOYAN:
					sendJiaoYanMa();
					break;
				case CHANGE_TEL:
					changeTel();
					break;
				case 520:
					changeTelButton.setText("修改手机号");
					changeTelButton.setClickable(true);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiugaishouji_back:
			this.finish();
			break;
		case R.id.xiugaishouji:
			// The button is disabled and relabelled before the request. changeTel posts 520 on its
			// failure paths and after a parsed response, which undoes this.
			changeTelButton.setText("正在修改手机号...");
			changeTelButton.setClickable(false);
			mHandler.sendEmptyMessage(CHANGE_TEL);
			break;
		case R.id.xiugaishouji_sendmessage:
			mHandler.sendEmptyMessage(GET_MESSAGE);
			break;
		case R.id.xiugaishouji_code:
			mHandler.sendEmptyMessage(GET_JIAOYAN);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取图形验证码
	 */
	private void sendJiaoYanMa() {
		if (HttpGetUtils.isOpenNetwork(XiugaishoujiActivity.this)) {
			String type = "http://www.courier-api.example/Api/Verify/getImageVerify";
			OkHttpUtils.get().url(type).headers(CommonUtils.getHeader())
					.tag(XiugaishoujiActivity.class).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							CommonUtils.toast("沒有获取数据，请重新获取！");
						}

						@Override
						public void onResponse(String response, int id) {
							try {
								JSONObject json = new JSONObject(response);
								// Replaces json with its data object, from which image and vid are
								// read.
								json = json.getJSONObject("data");
								if (json != null) {
									String image = json.getString("image");
									if (image != "") {
										// Cuts off the first 22 characters of the image string and
										// decodes the rest as Base64.
										String image_base64 = image
												.substring(22);
										getPic(image_base64);
									}
									// Overwrites the previous captcha id, so only the latest image
									// matches an SMS request.
									vid = "";
									vid = json.getString("vid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			CommonUtils.toast("无网络连接，请连接网络后重试！");
		}

	}

	/**
	 * 将Base64编码的图片解码后显示
	 * 
	 * @param base64
	 */
	@SuppressLint("NewApi")
	private void getPic(String base64) {
		// Decodes with Base64.DEFAULT and lets BitmapFactory build the image. The bitmap goes on
		// the same view that reloads the captcha when clicked.
		byte[] result = Base64.decode(base64, Base64.DEFAULT);
		Bitmap mBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
		codeButton.setImageBitmap(mBitmap);
	}

	/**
	 * 发送短信验证码
	 */
	private void sendShortMessage() {
		if (HttpGetUtils.isOpenNetwork(XiugaishoujiActivity.this)) {
			String tel = phonenuber.getText().toString().trim();
			String image_code = yanzhengEditText.getText().toString().trim();
			// An empty captcha field only shows a toast, and no request is made.
			if (image_code.equals("")) {
				Toast.makeText(this, "请填写图形校验码！", Toast.LENGTH_SHORT).show();
			} else if (vid != "") {
				String urlString = "http://www.courier-api.example/Api/Verify/sendMessage";
				// Posts the current number, the captcha id and the typed captcha text, with fixed
				// mess_type and login_terminal values.
				OkHttpUtils.post().url(urlString)
						.headers(CommonUtils.getHeader())
						.tag(XiugaishoujiActivity.class)
						.addParams("tel", tel).addParams("vid", vid)
						.addParams("image_code", image_code)
						.addParams("mess_type", "2")
						.addParams("login_terminal", "1").build()
						.execute(new StringCallback() {

							@Override
							public void onError(Call call, Exception e, int id) {
							}

							@Override
							public void onResponse(String response, int id) {
								try {
									JSONObject json = new JSONObject(response);
									if (json.getInt("code") == 200) {
										CommonUtils.toast("短信发送成功");
										// Starts the countdown on the send view only after the
										// server reports code 200.
										sendduanxin.daoJiShi();
									} else {
										CommonUtils.toast(json.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		} else {
			CommonUtils.toast("没有网络连接，请连接网络");
		}
	}

	/**
	 * 修改手机号
	 */
	private void changeTel() {
		if (HttpGetUtils.isOpenNetwork(XiugaishoujiActivity.this)) {
			String image_code = yanzhengEditText.getText().toString().trim();
			String code = duanxin.getText().toString().trim();
			String new_tel = newTel.getText().toString().trim();
			String new_tel2 = newTelAgain.getText().toString().trim();
			// The checks run in order: all four fields filled, both new numbers equal, then a
			// length of exactly 11. For example, 10 digits typed the same in both fields fail only
			// the last check.
			if (image_code.equals("") || code.equals("") || new_tel.equals("")
					|| new_tel2.equals("")) {
				mHandler.sendEmptyMessage(520);
				Toast.makeText(this, "请把信息填写完整", Toast.LENGTH_SHORT).show();
			} else if (!new_tel.equals(new_tel2)) {
				mHandler.sendEmptyMessage(520);
				Toast.makeText(this, "两次手机号不匹配，请重新输入！", Toast.LENGTH_SHORT)
						.show();
			} else if (new_tel.length() != 11) {
				mHandler.sendEmptyMessage(520);
				Toast.makeText(this, "手机号码长度需为11位！", Toast.LENGTH_SHORT).show();
			} else {
				String urlString = "http://www.courier-api.example/Api/Auth/updateAccount";
				// Sends the old number from the read-only field together with the new number and
				// the SMS code. image_code is required above but is not among these parameters.
				OkHttpUtils.post().url(urlString)
						.headers(CommonUtils.getHeader())
						.tag(XiugaishoujiActivity.class)
						.addParams("tel", phonenuber.getText().toString())
						.addParams("new_tel", new_tel).addParams("code", code)
						.addParams("login_terminal", "1").build()
						.execute(new StringCallback() {

							@Override
							public void onError(Call call, Exception e, int id) {
								// 恢复按钮状态
								mHandler.sendEmptyMessage(520);
							}

							@Override
							public void onResponse(String response, int id) {
								try {
									JSONObject json = new JSONObject(response);
									if (json.getInt("code") == 200) {
										mHandler.sendEmptyMessage(520);
										CommonUtils.toast("手机号码修改成功！");
										// After a successful change the session is ended, so the
										// user must log in again.
										quitLogin();
									} else {
										mHandler.sendEmptyMessage(520);
										CommonUtils.toast(json
												.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		} else {
			mHandler.sendEmptyMessage(520);
			CommonUtils.toast("没有网络连接，请连接网络");
		}
	}

	/**
	 * 退出登录
	 */
	private void quitLogin() {
		// Clears every stored preference, then writes back the two flags below so they survive the
		// logout.
		SharedPreferenceUtil.clear();
		SharedPreferenceUtil.putBoolean("havesetphone", true);
		SharedPreferenceUtil.putBoolean("isone", false);
		// Unbinds the push tags, and stops JPush if it is running, before the login screen opens.
		PushHelper.INSTANCE.aliyunUnbindTag();
		if (!JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.stopPush(getApplicationContext());
		}
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK removes this and every other activity in the task,
		// leaving only the login screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged with this class, so their callbacks do not update views
		// after the activity is destroyed.
		OkHttpUtils.getInstance().cancelTag(XiugaishoujiActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("XiugaishoujiActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("XiugaishoujiActivity");
		MobclickAgent.onPause(this);
	}

}
