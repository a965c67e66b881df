/*
 * Runs a barcode scan: onResume opens the camera once the CAMERA permission is held, a one-shot
 * preview callback hands single frames to onPreviewFrame, and every frame that fails to decode
 * requests the next, until a decode succeeds and the activity finishes with the text. The camera
 * and the preview surface become ready in either order, so startCamera and surfaceCreated each
 * attach the display when the other side already exists. onPause releases the camera and the next
 * onResume opens it again.
 */
package com.app.ffcs.scan.zbar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.ffcs.scan.R;
import com.app.ffcs.scan.camera.CameraManager;
import com.app.ffcs.utils.LogTool;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描页：相机预览上叠加 ScanView，逐帧解码，解出的内容以 "scan_result" 返回（RESULT_OK）。
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code sent with the camera permission request.
     */
    private static final int REQUEST_CAMERA = 13003;

    private CameraManager mCameraManager;
    private SurfaceHolder mSurfaceHolder;
    /**
     * One reader serves every frame; it is reset after each attempt so no state carries into the
     * next frame.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        mCameraManager = new CameraManager(this);
        ((ScanView) findViewById(R.id.capture_scan_view)).setCameraManager(mCameraManager);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as a denial and closes
        // the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            finish();
        }
    }

    private void startCamera() {
        try {
            mCameraManager.openDriver();
            // Without a surface yet the preview starts with no display; surfaceCreated attaches it
            // later.
            if (mSurfaceHolder != null) {
                mCameraManager.setPreviewDisplay(mSurfaceHolder);
            }
            mCameraManager.startPreview();
            // Only one frame is requested here; onPreviewFrame requests each following one.
            mCameraManager.requestPreviewFrame(this);
        } catch (Exception e) {
            // Opening or starting the camera failed, for example when it is in use: log and finish
            // without setting a result, so the caller gets RESULT_CANCELED.
            LogTool.e(e.getMessage());
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera here frees it while the screen is hidden; onResume opens it again.
        mCameraManager.closeDriver();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = mCameraManager.getPreviewSize();
        // The luminance source covers the whole preview frame, not only the framing rect, and
        // false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The decoded text goes back under "scan_result".
            setResult(RESULT_OK, new Intent().putExtra("scan_result", text));
            finish();
        } catch (ReaderException e) {
            // No code in this frame: try the next one.
            mCameraManager.requestPreviewFrame(this);
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mCameraManager.isOpen()) {
            try {
                mCameraManager.setPreviewDisplay(holder);
            } catch (IOException e) {
                LogTool.e(e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later startCamera does not bind the camera to a destroyed surface.
        mSurfaceHolder = null;
    }
}
