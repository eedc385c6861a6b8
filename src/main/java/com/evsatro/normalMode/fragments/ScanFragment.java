/*
 * Runs a camera QR scanner, posts each decoded code to the server to collect that order, and
 * reports the result in a dialog. Detection starts in onStart and whenever the fragment becomes
 * visible; it stops on hide, and the camera closes in onStop and is released in onDestroy.
 * onScanQRCodeSuccess vibrates, shows progress and posts the code. Every dialog path except 切换录码
 * ends in startSpot, so scanning resumes once the user responds. A success also plays a sound and
 * closes itself after 1.5 seconds.
 */
package com.evsatro.normalMode.fragments;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.activity.GetOrderActivity;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import kale.ui.view.dialog.EasyDialog;

import okhttp3.Call;

/**
 * 扫码收单Fragment
 */

public class ScanFragment extends BaseFragment implements QRCodeView.Delegate {
    private ZBarView zXingView;
    private CheckedTextView tvLighter;

    /**
     * Created once in initVariables, played on each successful collection and released in
     * onDestroy. MediaPlayer.create returns null when it fails, hence the null checks.
     */
    private MediaPlayer mediaPlayer; // 播放响铃

    /**
     * 布局初始化
     */
    @Override
    protected void initViews(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        view = layoutInflater.inflate(R.layout.fragment_scan, viewGroup, false);
        zXingView = view.findViewById(R.id.zxingview);
        tvLighter = view.findViewById(R.id.tv_lighter);
        // The checked state tracks whether the light is on: the handler closes the light when
        // checked and opens it otherwise, then flips the state.
        tvLighter.setOnClickListener(v -> {
            if (tvLighter.isChecked()) {
                zXingView.closeFlashlight();
            } else {
                zXingView.openFlashlight();
            }
            tvLighter.toggle();
        });

// 扫描二维码
        zXingView.setDelegate(this);
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initVariables() {
        BGAQRCodeUtil.setDebug(true);
        mediaPlayer = MediaPlayer.create(mActivity, R.raw.getorder);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumed) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumed);
        if (isVisibleToUser) {
            zXingView.startSpotAndShowRect();
        } else {
            // Hiding stops detection, turns the light off and unchecks the toggle so that it
            // matches the light.
            zXingView.stopSpotAndHiddenRect();
            zXingView.closeFlashlight();
            tvLighter.setChecked(false);
        }
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The camera opens on each onStart and closes in onStop, so scanning restarts when the
        // user returns from another screen such as GetOrderActivity.
        zXingView.startCamera();
        zXingView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        super.onStop();
        zXingView.stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the scanner view and the sound player. mediaPlayer is set to null so that a
        // later success callback skips playback.
        zXingView.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates before the request as feedback that a code was read, then shows a progress
        // dialog that every callback dismisses.
        vibrate();
        showProgressDialog();
        OkHttpUtils.post().url("https://api.delivery.example/courier/order/scanCollectOrder")
                .headers(CommonUtils.getHeader())
                .tag(ScanFragment.class)
                .addParams("qrcode", result)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                new EasyDialog.Builder(mActivity)
                        .setTitle("收单失败")
                        .setMessage("服务器异常")
                        .setNeutralButton("知道了", (di, which) -> {
                            di.dismiss();
                            zXingView.startSpot();
                        })
                        .setNegativeButton("切换录码", (dialog, which) -> {
                            // Opens manual code entry without calling startSpot; detection
                            // restarts through onStart when this fragment comes back.
                            startActivity(new Intent(mActivity, GetOrderActivity.class));
                        })
                        .setOnCancelListener(dialog -> zXingView.startSpot())
                        .show();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    new EasyDialog.Builder(mActivity)
                            .setTitle("收单失败")
                            .setMessage("服务器异常")
                            .setPositiveButton("知道了", (di, which) -> {
                                di.dismiss();
                                zXingView.startSpot();
                            })
                            .setNegativeButton("切换录码", (dialog, which) -> {
                                startActivity(new Intent(mActivity, GetOrderActivity.class));
                            })
                            .setOnCancelListener(dialog -> zXingView.startSpot())
                            .show();
                    return;
                }
                // getIntValue treats a missing code as 0, so such a response shows as a failure
                // with the server message.
                if (response.getIntValue("code") != 200) {
                    new EasyDialog.Builder(mActivity)
                            .setTitle("收单失败")
                            .setMessage(response.getString("message"))
                            .setPositiveButton("知道了", (di, which) -> {
                                di.dismiss();
                                zXingView.startSpot();
                            })
                            .setNegativeButton("切换录码", (dialog, which) -> {
                                startActivity(new Intent(mActivity, GetOrderActivity.class));
                            })
                            .setOnCancelListener(dialog -> zXingView.startSpot())
                            .show();
                    return;
                } else {

                    AlertDialog dialog = new AlertDialog.Builder(mActivity).create();

                    dialog.setTitle("收单成功");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "知道了", (di, which) -> {
                        di.dismiss();
                        zXingView.startSpot();
                    });
                    // A cancel by back or an outside tap also resumes scanning. dismiss does not
                    // fire this listener, which is why the button and the timeout call startSpot
                    // themselves.
                    dialog.setOnCancelListener(di -> zXingView.startSpot());
                    dialog.show();
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    // Closes the dialog after 1500 ms. The isShowing check avoids a second
                    // startSpot if the user has already closed it.
                    new Handler().postDelayed(() -> {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            zXingView.startSpot();
                        }
                    }, 1500);

                    return;
                }
            }
        });
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }
}
