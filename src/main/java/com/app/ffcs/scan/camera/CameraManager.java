package com.app.ffcs.scan.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera, runs its preview and hands each preview frame on. The framing rect is
 * the centred square, 5/8 of the screen's shorter side, that ScanView frames.
 */
public class CameraManager {
    private final Context mContext;
    private Camera mCamera;
    private Rect mFramingRect;

    public CameraManager(Context context) {
        mContext = context;
    }

    public void openDriver() {
        if (mCamera == null) {
            mCamera = Camera.open();
        }
    }

    public boolean isOpen() {
        return mCamera != null;
    }

    /**
     * The preview may start before the display is set; the display then joins it once.
     */
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        mCamera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        mCamera.startPreview();
    }

    /**
     * The next preview frame goes to the callback.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        mCamera.setOneShotPreviewCallback(callback);
    }

    public Camera.Size getPreviewSize() {
        return mCamera.getParameters().getPreviewSize();
    }

    public void closeDriver() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public Rect getFramingRect() {
        if (mFramingRect == null) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            mFramingRect = new Rect(left, top, left + side, top + side);
        }
        return mFramingRect;
    }
}
