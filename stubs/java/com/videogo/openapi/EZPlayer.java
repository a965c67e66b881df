// Stand-in for the EZVIZ SDK's EZPlayer: no device is reached, so it keeps its state and sends no frames.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    private final String mDeviceSerial;
    private final int mCameraNo;
    private String mVerifyCode;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPlaying;

    EZPlayer(String deviceSerial, int cameraNo) {
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
    }

    /** The code that decrypts the device's video. */
    public void setPlayVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    /** The handler the player's messages would go to. */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** The surface frames would be drawn on; null detaches it. */
    public void setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public boolean startRealPlay() {
        mPlaying = true;
        return true;
    }

    public boolean stopRealPlay() {
        mPlaying = false;
        return true;
    }

    /** Recording needs frames, and none arrive: nothing is recorded. */
    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public void release() {
        mPlaying = false;
        mHandler = null;
        mSurfaceHolder = null;
    }
}
