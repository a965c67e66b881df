// Stand-in for the EZVIZ SDK's EZDeviceInfo: a device of the account.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZDeviceInfo implements Parcelable {
    private String mDeviceSerial;

    public EZDeviceInfo() {
    }

    protected EZDeviceInfo(Parcel in) {
        mDeviceSerial = in.readString();
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    /**
     * Parcels only the serial; the SDK's class also carries the device name, status and cameras.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceSerial);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
