// Stand-in for the EZVIZ SDK's EZCameraInfo: a camera (channel) of a device.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZCameraInfo implements Parcelable {
    private String mDeviceSerial;
    private int mCameraNo;

    public EZCameraInfo() {
    }

    protected EZCameraInfo(Parcel in) {
        mDeviceSerial = in.readString();
        mCameraNo = in.readInt();
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public int getCameraNo() {
        return mCameraNo;
    }

    /**
     * Parcels only the serial and then the camera number; the SDK's class carries more, such as
     * the camera name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceSerial);
        dest.writeInt(mCameraNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in);
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
