/*
 * Holds a device's identity fields and its type, which can be set either as an enum constant or
 * from a string code.
 */
package com.brirevio.www.omcsdk.omcInter.data;

public class OMCInterDevice {

    private String deviceURI;
    private String deviceId;
    private String deviceName;
    private String supportCommandList;

    private OMCInterDeviceType deviceType;

    /**
     * Each constant carries a string code, 1 to 6 in declaration order.
     */
    public enum OMCInterDeviceType {
        TYPE_ANDROID_PHONE("1"), TYPE_ANDROID_PAD("2"),
        TYPE_IPHONE("3"), TYPE_IPAD("4"),
        TYPE_STB_OTT("5"), TYPE_STB_DVD("6");
        public String type;

        OMCInterDeviceType(String type) {
            this.type = type;
        }
    }

    private String deviceKey;

    public String getDeviceURI() {
        return deviceURI;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public OMCInterDeviceType getDeviceType() {
        return deviceType;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getSupportCommandList() {
        return supportCommandList;
    }

    public void setDeviceURI(String deviceURI) {
        this.deviceURI = deviceURI;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(OMCInterDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Maps a string code to a constant: 1 to 4 match the enum codes, while 8 selects TYPE_STB_OTT
     * and 9 selects TYPE_STB_DVD. Any other string, including 5 and 6, leaves deviceType
     * unchanged, and a null string throws NullPointerException from the switch.
     */
    public void setDeviceType(String type) {
        switch (type) {
            case "1":
                this.deviceType = OMCInterDeviceType.TYPE_ANDROID_PHONE;
                break;
            case "2":
                this.deviceType = OMCInterDeviceType.TYPE_ANDROID_PAD;
                break;
            case "3":
                this.deviceType = OMCInterDeviceType.TYPE_IPHONE;
                break;
            case "4":
                this.deviceType = OMCInterDeviceType.TYPE_IPAD;
                break;
            case "8":
                this.deviceType = OMCInterDeviceType.TYPE_STB_OTT;
                break;
            case "9":
                this.deviceType = OMCInterDeviceType.TYPE_STB_DVD;
                break;
        }

    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setSupportCommandList(String supportCommandList) {
        this.supportCommandList = supportCommandList;
    }

    @Override
    public String toString() {
        // supportCommandList is not included.
        return "OMCInterDevice{" +
                "deviceURI='" + deviceURI + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceKey='" + deviceKey + '\'' +
                '}';
    }
}
