// Stand-in for AMap's AMapLocationClient: locates with the platform's LocationManager and Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager mLocationManager;
    private final Geocoder mGeocoder;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    private final LocationListener mProviderListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocation aMapLocation = new AMapLocation(location);
            if (mOption.isNeedAddress()) {
                Address address = findAddress(location);
                if (address != null) {
                    aMapLocation.setAddress(address);
                }
            }
            if (mOption.isOnceLocation()) {
                stopLocation();
            }
            mListener.onLocationChanged(aMapLocation);
        }
    };

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = new Geocoder(context.getApplicationContext());
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** Asks the enabled providers (GPS, network) for updates at the option's interval. */
    public void startLocation() {
        // Only platform providers that are enabled get asked, so with GPS and network both off the
        // listener never hears anything, unlike AMap, which reports a failed location to the
        // listener with a non-zero error code.
        for (String provider : PROVIDERS) {
            if (mLocationManager.isProviderEnabled(provider)) {
                mLocationManager.requestLocationUpdates(provider, mOption.getInterval(), 0, mProviderListener);
            }
        }
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(mProviderListener);
    }

    public void onDestroy() {
        stopLocation();
    }

    /** The first address Geocoder gives for the location, or null. */
    private Address findAddress(Location location) {
        try {
            List<Address> addresses = mGeocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
