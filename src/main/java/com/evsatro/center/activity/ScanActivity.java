/*
 * Runs a ZBar camera scanner and submits each decoded code to the server. Results that begin with
 * the QR prefix are split on "_" and their fourth part is checked; on success this screen opens
 * ScanResultNoInfoActivity and finishes. Any other result is posted as an order code: code 200
 * shows a custom toast, and 202 opens ScanResultWithInfoActivity with the parsed CenterOrder.
 * Every error dialog calls startSpot when it is confirmed or cancelled, and the success toast
 * calls it after two seconds via handler. The camera runs only between onStart and onStop.
 */
package com.evsatro.center.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.center.model.CenterOrder;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;

import okhttp3.Call;

/**
 * Registers as the scanner delegate to receive decoded results and ambient-brightness changes.
 */
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZBarView zBarView;
    private TextView tvInput;
    private CheckedTextView tvLighter;
    private ImageButton btnBack;
    private TextView tvTitle;
    /**
     * Created on the main looper in initVariables; it posts only the delayed scan restart and is
     * cleared in onDestroy.
     */
    private Handler handler;
    /**
     * Created once on first use and then reused for every success message.
     */
    private Toast toast;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_center_scan);
        ImmersionBar.with(this).fullScreen(true).init();
        zBarView = findViewById(R.id.z_bar_view);
        tvInput = findViewById(R.id.tv_input);
        tvInput.setOnClickListener(v -> goToInput());
        tvLighter = findViewById(R.id.tv_lighter);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        // The checked state mirrors the flashlight, and it is read before toggling. For example,
        // when unchecked, the light is opened and then the view becomes checked.
        tvLighter.setOnClickListener(v -> {
            if (tvLighter.isChecked()) {
                zBarView.closeFlashlight();
            } else {
                zBarView.openFlashlight();
            }
            tvLighter.toggle();
        });
        zBarView.setDelegate(this);
        tvTitle.setText("扫码收单");
    }

    @Override
    protected void initVariables() {
        // onDestroy dereferences handler, so this must run before the activity can be destroyed.
        handler = new Handler(getMainLooper());
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opening the camera and spotting on every onStart also resumes scanning after returning
        // from a result or input screen.
        zBarView.startCamera();
        zBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Releases the camera whenever the screen leaves view, before the superclass stops the
        // activity.
        zBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed startSpot so it cannot reach zBarView after the view has been
        // destroyed below.
        handler.removeCallbacksAndMessages(null);
        zBarView.onDestroy();
        super.onDestroy();
    }

    private void goToInput() {
        // Manual entry opens InputCodeActivity on top; this scanner stays in the back stack.
        startActivity(new Intent(this, InputCodeActivity.class));
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Example: the prefix followed by "a_b_c_XYZ" splits into [a, b, c, XYZ], giving the code
        // XYZ. A result with fewer than four parts shows no message and simply resumes spotting.
        if (result.startsWith("http://www.dispatch.example/qr/")) {
            final String[] parts = result.replaceAll("http://www.dispatch.example/qr/", "").split("_");
            if (parts.length < 4) {
                zBarView.startSpot();
                return;
            }
            final String code = parts[3];
            showProgressDialog();
            OkHttpUtils.post()
                    .url("https://api.dispatch.example/api/focusOrder/checkQrOrder")
                    .headers(CommonUtils.getHeader())
                    .tag(ScanResultNoInfoActivity.class)
                    .addParams("code", code)
                    .build()
                    .execute(new JSONCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissProgressDialog();
                            // Both the confirm button and cancel (back or tapping outside) restart
                            // spotting, so the scanner does not stay paused after an error.
                            new AlertDialog.Builder(ScanActivity.this)
                                    .setMessage("网络异常")
                                    .setPositiveButton("确认", (dialog, which) -> {
                                        dialog.dismiss();
                                        zBarView.startSpot();
                                    })
                                    .setOnCancelListener(dialog -> zBarView.startSpot())
                                    .show();
                        }

                        @Override
                        public void onResponse(JSONObject object, int id) {
                            dismissProgressDialog();
                            if (object == null) {
                                new AlertDialog.Builder(ScanActivity.this)
                                        .setMessage("网络异常")
                                        .setPositiveButton("确认", (dialog, which) -> {
                                            dialog.dismiss();
                                            zBarView.startSpot();
                                        })
                                        .setOnCancelListener(dialog -> zBarView.startSpot())
                                        .show();
                            } else {
                                if (object.getIntValue("code") != 200) {
                                    new AlertDialog.Builder(ScanActivity.this)
                                            .setMessage(object.getString("message"))
                                            .setPositiveButton("确认", (dialog, which) -> {
                                                dialog.dismiss();
                                                zBarView.startSpot();
                                            })
                                            .setOnCancelListener(dialog -> zBarView.startSpot())
                                            .show();
                                } else {
                                    // The raw data JSON and the code are handed to the result
                                    // screen. finish removes the scanner from the back stack.
                                    final JSONObject jsonObject = object.getJSONObject("data");
                                    final Intent intent = new Intent(ScanActivity.this, ScanResultNoInfoActivity.class);
                                    intent.putExtra("data", jsonObject.toJSONString());
                                    intent.putExtra("code", code);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    });
        } else {
            // ========================单号逻辑===============================
            showProgressDialog();
            // Any result without the QR prefix is sent whole as the "codes" parameter.
            OkHttpUtils
                    .post()
                    .url("https://api.dispatch.example/api/focusOrder/createorder")
                    .headers(CommonUtils.getHeader())
                    .tag(ScanActivity.class)
                    .addParams("codes", result)
                    .build()
                    .execute(new JSONCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            dismissProgressDialog();
                            new AlertDialog.Builder(ScanActivity.this)
                                    .setMessage("网络异常")
                                    .setPositiveButton("确认", (dialog, which) -> {
                                        dialog.dismiss();
                                        zBarView.startSpot();
                                    })
                                    .setOnCancelListener(dialog -> zBarView.startSpot())
                                    .show();
                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            dismissProgressDialog();
                            if (response == null) {
                                new AlertDialog.Builder(ScanActivity.this)
                                        .setMessage("网络异常")
                                        .setPositiveButton("确认", (dialog, which) -> {
                                            dialog.dismiss();
                                            zBarView.startSpot();
                                        })
                                        .setOnCancelListener(dialog -> zBarView.startSpot())
                                        .show();
                            } else {
                                // After code 200, showToast schedules the restart. Code 202 opens
                                // the details screen without restarting here; onStart restarts
                                // spotting when the user comes back. Any other code shows the
                                // server message in a dialog.
                                if (response.getIntValue("code") == 200) {
                                    showToast("收单成功", null);
                                } else if (response.getIntValue("code") == 202) {
                                    Intent intent = new Intent();
                                    // The Serializable cast selects the putExtra overload for
                                    // serializable values, so CenterOrder must implement
                                    // Serializable for it to succeed.
                                    intent.putExtra("order", (Serializable) JSON.parseObject(response.getString("data"), CenterOrder.class));
                                    intent.setClass(ScanActivity.this, ScanResultWithInfoActivity.class);
                                    startActivity(intent);
                                } else {
                                    new AlertDialog.Builder(ScanActivity.this)
                                            .setMessage(response.getString("message"))
                                            .setPositiveButton("确认", (dialog, which) -> {
                                                dialog.dismiss();
                                                zBarView.startSpot();
                                            })
                                            .setOnCancelListener(dialog -> zBarView.startSpot())
                                            .show();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean b) {
        // The hint is appended at most once, because the contains check stops repeated dark
        // callbacks from stacking copies. When the scene is bright again, the tip is cut back at
        // the hint. For example, "Align code" becomes "Align code\n环境过暗，请打开闪光灯" and then returns
        // to "Align code".
        String tipText = zBarView.getScanBoxView().getTipText();
        if (b) {
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                zBarView.getScanBoxView().setTipText(tipText + "\n环境过暗，请打开闪光灯");
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                tipText = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"));
                zBarView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    /*********************
     * Toast
     ****************/
    private void showToast(String title, @Nullable String content) {
        // The toast is placed top-centre, 80dp down, once at creation. Its content view is
        // inflated again on every call.
        if (toast == null) {
            toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(80));
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_toast, null);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        // The second line is hidden when content is null or empty; the only caller passes null.
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
        toast.setView(view);
        toast.show();
        // Spotting stays paused for 2000 ms after each successful submit before the scanner looks
        // for the next code.
        handler.postDelayed(() -> zBarView.startSpot(), 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, using the same page name so analytics can match the start and end
        // events.
        MobclickAgent.onPageStart("ScanActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScanActivity");
        MobclickAgent.onPause(this);
    }
}
