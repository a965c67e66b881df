/*
 * Initializes either the global or the domestic open SDK with the app key from the given
 * parameters, then applies the optional access token and server URLs to the SDK instance obtained
 * from EzvizApplication.
 */
package oblatix.ezopensdk.demo;

import android.app.Application;

import com.videogo.EzvizApplication;
import com.videogo.debug.TestParams;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;

public class SdkInitTool {

    public static void initSdk(Application application, SdkInitParams param) {
        TestParams.setUse(true);
        if (param.usingGlobalSDK) {
            EZGlobalSDK.showSDKLog(true);
            EZGlobalSDK.enableP2P(true);
            EZGlobalSDK.initLib(application, param.appKey);
        } else {
            EZOpenSDK.showSDKLog(true);
            EZOpenSDK.enableP2P(true);
            //仅SDK初始化
            EZOpenSDK.initLib(application, param.appKey);
        }
        final EZOpenSDK sdk = EzvizApplication.getOpenSDK();
        // A null token skips setAccessToken, and the server URLs change only when both are given.
        if (param.accessToken != null) {
            sdk.setAccessToken(param.accessToken);
        }
        if (param.openApiServer != null && param.openAuthApiServer != null) {
            sdk.setServerUrl(param.openApiServer, param.openAuthApiServer);
        }
    }
}
