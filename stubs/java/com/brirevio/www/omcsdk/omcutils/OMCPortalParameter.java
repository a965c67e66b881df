// Stand-in for the OMC SDK's portal session parameters.
package com.brirevio.www.omcsdk.omcutils;

public class OMCPortalParameter {
    private static final OMCPortalParameter INSTANCE = new OMCPortalParameter();

    public static OMCPortalParameter getInstance() {
        return INSTANCE;
    }

    /**
     * The token the app gave to OMCInterConfig.initWAN ("" before).
     */
    public String getToken() {
        return OMCInterConfig.getInstance().getToken();
    }
}
