// Stand-in for AMap's AMapLocation: a platform fix with the address parts Geocoder gives.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private String mProvince = "";
    private String mCity = "";
    private String mStreet = "";
    private String mStreetNum = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0: a fix. The client hands on fixes only. */
    public int getErrorCode() {
        return 0;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNum() {
        return mStreetNum;
    }

    /** Province, city, street and number from the address; a part it lacks stays empty. */
    void setAddress(Address address) {
        mProvince = orEmpty(address.getAdminArea());
        mCity = orEmpty(address.getLocality());
        mStreet = orEmpty(address.getThoroughfare());
        mStreetNum = orEmpty(address.getSubThoroughfare());
    }

    private static String orEmpty(String part) {
        return part == null ? "" : part;
    }
}
