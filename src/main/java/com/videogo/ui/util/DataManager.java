/*
 * Singleton map from camera serial to verify code, held in memory only.
 */
package com.videogo.ui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the verify code of each camera serial for the session.
 */
public class DataManager {
    private static DataManager one;
    private final Map<String, String> mVerifyCodes = new HashMap<>();

    public static DataManager getInstance() {
        if (one == null) {
            one = new DataManager();
        }
        return one;
    }

    public void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        // A second call for the same serial replaces the earlier code.
        mVerifyCodes.put(deviceSerial, verifyCode);
    }

    public String getDeviceSerialVerifyCode(String deviceSerial) {
        // Returns null for a serial that was never set.
        return mVerifyCodes.get(deviceSerial);
    }
}
