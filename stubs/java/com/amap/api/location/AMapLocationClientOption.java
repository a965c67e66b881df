// Stand-in for AMap's AMapLocationClientOption: how often and how the client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    private long mInterval = 2000;
    private boolean mOnceLocation;
    private boolean mNeedAddress = true;

    /** Milliseconds between updates. */
    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    /** Stop after the first location. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    /** Look up the address of each location. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }
}
