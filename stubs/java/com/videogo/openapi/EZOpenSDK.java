// Stand-in for the EZVIZ Open SDK: no device is reachable, so device calls fail.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    protected EZOpenSDK() {
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /** The storage media of the device. */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        throw new BaseException("Device " + deviceSerial + " is not reachable");
    }

    /** Formats a storage medium of the device. */
    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        throw new BaseException("Device " + deviceSerial + " is not reachable");
    }

    /** A player of the device's camera. */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }
}
