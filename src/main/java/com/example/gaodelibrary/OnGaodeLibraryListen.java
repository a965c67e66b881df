/*
 * Groups the callback interfaces that report a location, a distance, a notification or a finished
 * trace drawing. Each nested interface has exactly one method.
 */
package com.example.gaodelibrary;

import android.app.Notification;

import com.amap.api.location.AMapLocation;

/**
 * gaode回调
 */
public interface OnGaodeLibraryListen {

    interface LocationListen {
        void getCurrentGaodeLocation(AMapLocation location);
    }

    interface DistanceListen {
        void getDistance(double distance);
    }

    interface NotificationListen {
        void getNotificationListen(Notification notification);
    }

    interface DrawTraceListen {
        void drawTrace();
    }
}
