// Stand-in for the EZVIZ SDK's EzvizAPI: the SDK's settings.
package com.videogo.openapi;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    /** The domestic edition is in use. */
    public boolean isUsingGlobalSDK() {
        return false;
    }
}
