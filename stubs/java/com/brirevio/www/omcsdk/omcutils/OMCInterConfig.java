// Stand-in for the OMC SDK's set-top box interaction settings (WAN service, LAN port).
package com.brirevio.www.omcsdk.omcutils;

import android.content.Context;

public class OMCInterConfig {
    private static OMCInterConfig sInstance;
    private String mToken = "";
    private int mPort;

    public enum OMCWANInterNetworkType {
        TYPE_HTTP
    }

    public enum OMCLANInterNetworkType {
        TYPE_UDP
    }

    public static synchronized OMCInterConfig getInstance() {
        if (sInstance == null) {
            sInstance = new OMCInterConfig();
        }
        return sInstance;
    }

    /**
     * The stand-in service runs in the app, so only the token is kept.
     */
    public void initWAN(Context context, OMCWANInterNetworkType type, String url, String fileUrl, String token) {
        mToken = token;
    }

    public void initLAN(Context context, OMCLANInterNetworkType type, int port) {
        mPort = port;
    }

    public String getToken() {
        return mToken;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * Milliseconds a LAN request waits for its answer.
     */
    public int getRequestTimeout() {
        return 5000;
    }
}
