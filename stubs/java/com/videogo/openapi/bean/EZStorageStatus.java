// Stand-in for the EZVIZ SDK's EZStorageStatus: the state of a device's storage medium.
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private int mIndex;
    private int mStatus;
    private int mFormatRate;

    public int getIndex() {
        return mIndex;
    }

    /** 0 in use, 1 medium error, 2 not formatted, 3 formatting. */
    public int getStatus() {
        return mStatus;
    }

    /** Formatting progress in percent. */
    public int getFormatRate() {
        return mFormatRate;
    }
}
