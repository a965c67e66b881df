/*
 * Wraps an AMap location client. The constructor builds the client from the context saved by
 * UtilsContextOfGaode, so init must run first. getDefaultOption builds and stores the option that
 * startLocation hands to the client. startLocation then forwards each fix to the listener.
 * stopTrace pauses updates and closeLocation destroys the client.
 */
package com.example.gaodelibrary;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：按 getDefaultOption 的选项定位，结果交给 LocationListen。
 * activityClass 与 notificationIconRes 是后台定位通知所用，本应用不做后台定位。
 */
public class GaodeEntity {
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private OnGaodeLibraryListen.LocationListen mLocationListen;

    public GaodeEntity(Context context, Class<?> activityClass, int notificationIconRes) {
        mLocationClient = new AMapLocationClient(UtilsContextOfGaode.getContext());
    }

    public void setLocationListen(OnGaodeLibraryListen.LocationListen locationListen) {
        mLocationListen = locationListen;
    }

    /**
     * 默认选项：每 interval 毫秒定位一次，带地址信息。
     */
    public AMapLocationClientOption getDefaultOption(int interval) {
        // Each call replaces the stored option. Only the option stored when startLocation runs is
        // applied.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setInterval(interval);
        mLocationOption.setNeedAddress(true);
        return mLocationOption;
    }

    public void startLocation() {
        mLocationClient.setLocationOption(mLocationOption);
        // A new listener is set on each start. Fixes that arrive before setLocationListen are
        // dropped.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (mLocationListen != null) {
                    mLocationListen.getCurrentGaodeLocation(location);
                }
            }
        });
        mLocationClient.startLocation();
    }

    public void stopTrace() {
        mLocationClient.stopLocation();
    }

    public void closeLocation() {
        mLocationClient.onDestroy();
    }
}
