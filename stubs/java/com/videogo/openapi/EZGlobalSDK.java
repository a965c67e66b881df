// Stand-in for the EZVIZ Open SDK's global (outside China) edition.
package com.videogo.openapi;

public class EZGlobalSDK extends EZOpenSDK {
    private static final EZGlobalSDK INSTANCE = new EZGlobalSDK();

    public static EZGlobalSDK getInstance() {
        return INSTANCE;
    }
}
