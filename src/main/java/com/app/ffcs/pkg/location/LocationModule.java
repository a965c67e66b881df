/*
 * Obtains one location fix for a React Native caller and returns it as a JSON string with "lat"
 * and "log" keys. checkLocationPermission stores the caller's callback and resets isActive. It
 * then either starts the lookup in initLoaction at once or, when fine location is not yet granted,
 * asks for it and lets the permission listener resume the lookup. initLoaction registers
 * BSTLocationListener and also reads the last known fix. Whichever of these yields a usable fix
 * first is answered through invokeActive, which guards the shared callback with isActive, and
 * stopLocation then unregisters the listener.
 */
package com.app.ffcs.pkg.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.app.ffcs.model.GPS;
import com.app.ffcs.utils.GPSConverterUtils;
import com.facebook.common.logging.FLog;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import org.json.JSONObject;

/**
 * 获取经纬度
 */

public class LocationModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "LocationModule";

    /**
     * Application-level context, used to get the location service and for the permission checks
     * inside initLoaction.
     */
    private ReactApplicationContext mContext;

    /**
     * Callback of the latest checkLocationPermission call; each call replaces it, and the
     * permission and location listeners read whatever it holds when they run.
     */
    protected Callback callback;

    /**
     * Assigned on every initLoaction and null until the first one, which is why stopLocation
     * checks it.
     */
    private LocationManager locationManager;

    /**
     * False while the current callback is still unanswered; invokeActive sets it once a fix has
     * been sent.
     */
    private boolean isActive = false;
    private ResponseHelper responseHelper = new ResponseHelper();

    /**
     * Passed with the permission request and compared in the listener, so only this module's
     * request resumes the lookup.
     */
    public static final int REQUEST_PERMISSIONS_FOR_LOCATION = 17001;
    private ReadableMap options;

    public LocationModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    /**
     * Folds all results with AND, so one denial fails the whole request: grantResults {GRANTED,
     * DENIED} gives false and an error. An empty permissions array counts as granted.
     */
    private PermissionListener listener = new PermissionListener() {

        @Override
        public boolean onRequestPermissionsResult(final int requestCode,
                                                  final String[] permissions,
                                                  final int[] grantResults) {
            boolean permissionsGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                final boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                permissionsGranted = permissionsGranted && granted;
            }
            // Without a callback there is no one to answer, so the result is not acted on, whether
            // granted or not.
            if (callback == null) {
                return false;
            }
            if (!permissionsGranted) {
                responseHelper.invokeError(callback, "Permissions weren't granted");
                return false;
            }

            // When permission is granted but the request code differs, this still returns true
            // without starting a lookup.
            if (requestCode == REQUEST_PERMISSIONS_FOR_LOCATION) {
                initLoaction(callback);
            }
            return true;
        }
    };

    @ReactMethod
    public void checkLocationPermission(ReadableMap options, Callback successCallback) {
        Activity currentActivity = getCurrentActivity();
        // Without an activity no permission request can be shown, so the error goes straight to
        // this call's callback.
        if (currentActivity == null) {
            responseHelper.invokeError(successCallback, "can't find current Activity");
            return;
        }
        // Stored before permissionsCheck because both the permission listener and
        // BSTLocationListener report through this field, not through the parameter. The new
        // callback has not been answered yet.
        this.callback = successCallback;
        // Reset so that the new callback can be answered once.
        isActive = false;
        this.options = options;
        // False means a permission request is pending or none could be made; in both cases the
        // lookup does not start here.
        if (!permissionsCheck(currentActivity, successCallback, REQUEST_PERMISSIONS_FOR_LOCATION)) {
            return;
        }
        initLoaction(successCallback);
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it asks through
     * ReactActivity or, failing that, PermissionAwareActivity, with listener as the result
     * handler. It returns false in every such branch, including an activity of neither type.
     */
    private boolean permissionsCheck(Activity activity, Callback cb, int requestCode) {
        int result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean isAgree = (result == PackageManager.PERMISSION_GRANTED);
        if (!isAgree) {
            String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (activity instanceof ReactActivity) {
                ((ReactActivity) activity).requestPermissions(PERMISSIONS, requestCode, listener);
                return false;
            }
            if (activity instanceof PermissionAwareActivity) {
                ((PermissionAwareActivity) activity).requestPermissions(PERMISSIONS, requestCode, listener);
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return "LocationModule";
    }

    /**
     * With GPS enabled, registers BSTLocationListener on GPS and reads its last known fix, adding
     * the network provider when that fix is empty; with GPS disabled, it uses the network provider
     * alone. A fix read here is answered at once, otherwise the registered listener answers later.
     * Exceptions are sent as {"error": message} through responseHelper.
     */
    public void initLoaction(Callback successCallback) {
        try {
            // 0.0 marks that no fix was read; the check after the provider branches relies on it.
            double latitude = 0.0;
            double longitude = 0.0;
            JSONObject jsonObj = new JSONObject();
            // 获取地理位置管理器
            locationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Returns only when both fine and coarse are missing; either one is enough to
                // continue. This return happens before any listener is registered.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Updates at most every 3000 ms with no minimum distance; the listener stops them
                // after its first update.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, BSTLocationListener);

                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    // No cached GPS fix, so the network provider is registered as well and
                    // whichever reports first answers. Both registrations share one listener, so a
                    // single removeUpdates ends both.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, BSTLocationListener);
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            } else {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, BSTLocationListener);
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
            // Both coordinates must be non-zero: a read of lat 0, lon 113 is treated as no fix,
            // and the listener stays registered to answer later.
            if (longitude != 0 && latitude != 0) {
                FLog.w("com_ffcs_media", latitude + "|||||||||||||||" + longitude);
                // The converter's result is used when not null, else the raw coordinates; "log"
                // holds the longitude in both cases.
                GPS gcj02 = GPSConverterUtils.gps84_To_Gcj02(latitude, longitude);
                if (gcj02 != null) {
                    jsonObj.put("lat", gcj02.getLat());
                    jsonObj.put("log", gcj02.getLon());
                } else {
                    jsonObj.put("lat", latitude);
                    jsonObj.put("log", longitude);
                }
                FLog.w("com_ffcs_media", jsonObj.toString());
                // If the listener already answered, invokeActive does nothing, but updates are
                // still removed.
                invokeActive(jsonObj.toString());
                stopLocation();
            }

        } catch (Exception e) {
            // Nested try because JSONObject.put can throw; the error goes to the successCallback
            // argument, not the callback field.
            try {
                JSONObject err = new JSONObject();
                err.put("error", e.getMessage());
                responseHelper.invokeError(successCallback, err.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Synchronized together with isActive, so each call's callback fires at most once, even if
     * the synchronous read and the listener both produce a fix.
     */
    private synchronized void invokeActive(String gps) {
        // First caller wins; later fixes for the same request are dropped.
        if (!isActive) {
            isActive = true;
            responseHelper.invokeAlive(callback, gps);
        }
    }

    /**
     * Removes every registration of BSTLocationListener, GPS and network alike.
     */
    private void stopLocation() {
        // 停止监听位置更新
        if (locationManager != null) {
            FLog.w("com_ffcs_media", "-------stopLocation---------");
            locationManager.removeUpdates(BSTLocationListener);
        }
    }


    /**
     * Shared by every requestLocationUpdates call in initLoaction. Each update is converted the
     * same way as the synchronous read and sent through invokeActive, after which listening stops.
     */
    private final LocationListener BSTLocationListener = new LocationListener() {

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            try {
                FLog.w("com_ffcs_media", "latitude is " + location.getLatitude() + "\n" + "longitude is " + location.getLongitude());

                double localLat = location.getLatitude();
                double localLon = location.getLongitude();
                // With no callback the update is not reported, but listening still stops below.
                if (callback != null) {
                    try {
                        GPS gcj02 = GPSConverterUtils.gps84_To_Gcj02(localLat, localLon);
                        JSONObject jsonObj = new JSONObject();
                        if (gcj02 != null) {
                            jsonObj.put("lat", gcj02.getLat());
                            jsonObj.put("log", gcj02.getLon());
                        } else {
                            jsonObj.put("lat", localLat);
                            jsonObj.put("log", localLon);
                        }
                        invokeActive(jsonObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Outside the inner try, so listening stops even if building the JSON failed.
                stopLocation();
            } catch (Exception e) {
                FLog.e("com_ffcs_media", e.getMessage());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };


}
