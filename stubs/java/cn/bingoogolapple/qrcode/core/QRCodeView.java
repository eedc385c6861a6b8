/*
 * Stand-in for BGA QR code's scanning view (cn.bingoogolapple.qrcode), which no registry serves: only
 * the members this app calls. The camera is a device, so this is a plain view with the scan frame that
 * keeps the camera, spotting and flashlight state. The camera opens only with the CAMERA permission
 * granted (else onScanQRCodeOpenCameraError). A run or test hands it a code with deliver(code): while
 * the camera is on and spotting, the delegate's onScanQRCodeSuccess gets it and spotting stops until
 * startSpot() is called again, as when the library recognises a code.
 */
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean flashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int side = (int) (240 * getResources().getDisplayMetrics().density);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(View.GONE);
        addView(scanBoxView, new LayoutParams(side, side, Gravity.CENTER));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        if (cameraOn) return;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            return;
        }
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        closeFlashlight();
        cameraOn = false;
    }

    public void startSpot() {
        startCamera();
        spotting = cameraOn;
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(View.VISIBLE);
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
        scanBoxView.setVisibility(View.GONE);
    }

    public void openFlashlight() {
        flashlightOn = cameraOn;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** A code in front of the camera: handed to the delegate if the view is spotting; true if it was. */
    public boolean deliver(String code) {
        if (!cameraOn || !spotting || delegate == null) return false;
        spotting = false;
        if (BGAQRCodeUtil.debug) Log.d("QRCodeView", "scanned " + code);
        delegate.onScanQRCodeSuccess(code);
        return true;
    }
}
