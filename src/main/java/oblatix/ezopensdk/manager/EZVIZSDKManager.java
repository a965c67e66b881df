/*
 * Wraps SDK setup and device probing behind a singleton. init stores the application, prepares
 * SpTool and initializes the SDK with default parameters and no token. startExperience then
 * reinitializes it with a token and stores the current server area's parameters from a background
 * thread. Context, parameters and server area are static fields, so init must run before
 * startExperience.
 */
package oblatix.ezopensdk.manager;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.videogo.EzvizApplication;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import oblatix.ezopensdk.demo.SdkInitParams;
import oblatix.ezopensdk.demo.SdkInitTool;
import oblatix.ezopensdk.demo.ServerAreasEnum;
import oblatix.ezopensdk.demo.SpTool;
import oblatix.ezopensdk.demo.ValueKeys;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EZVIZSDKManager {

    private static EZVIZSDKManager instance;
    private static Application mContext;
    private String TAG=EZVIZSDKManager.class.getSimpleName();

    private static ServerAreasEnum mCurrentServerArea;

    private static SdkInitParams mInitParams;

    public static EZVIZSDKManager getInstance(){
        if (instance==null){
            instance=new EZVIZSDKManager();
        }
        return instance;
    }

    public static void init(Application mContext){
        EZVIZSDKManager.mContext=mContext;
        initData();
    }

    /**
     * Builds the default parameters, then rewrites fields of the first
     * ServerAreasEnum.getAllServers entry so mCurrentServerArea carries the same app key and both
     * server URLs, with id 0.
     */
    private static void LoadDefaultSdkInitParams(){
        mInitParams= SdkInitParams.createBy(null);
        mInitParams.appKey="YOUR_APP_KEY";
        mInitParams.openApiServer="https://open.ys7.com";
        mInitParams.openAuthApiServer="https://openauth.ys7.com";
        mCurrentServerArea=ServerAreasEnum.getAllServers().get(0);
        mCurrentServerArea.defaultOpenAuthAppKey=mInitParams.appKey;
        mCurrentServerArea.areaName="Asia-China";
        mCurrentServerArea.openApiServer=mInitParams.openApiServer;
        mCurrentServerArea.openAuthApiServer=mInitParams.openAuthApiServer;
        mCurrentServerArea.id=0;
    }

    /**
     * mInitParams is only created by init, so calling this earlier throws NullPointerException.
     */
    public void startExperience(String AccessToken){
        mInitParams.accessToken=AccessToken;
        SdkInitTool.initSdk(mContext,mInitParams);
        // These URLs come from the server area rather than mInitParams, but both hold the same
        // values once the defaults are loaded.
        EzvizAPI.getInstance().setServerUrl(mCurrentServerArea.openApiServer,
                mCurrentServerArea.openAuthApiServer);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Storing runs on its own thread so the caller does not wait on SpTool; the saved
                // copy takes its server data from the current area and its app key from
                // mInitParams.
                SdkInitParams sdkInitParams =SdkInitParams.createBy(mCurrentServerArea);
                sdkInitParams.appKey=mInitParams.appKey;
                saveLastSdkInitParams(sdkInitParams);
                Log.w(TAG,"------AccessToken进行体验---"+sdkInitParams.accessToken);
            }
        }).start();
    }

    private SdkInitParams getLastSdkInitParams() {
        String lastSdkParamsString = SpTool.obtainValue(ValueKeys.SDK_INIT_PARAMS);
        if (lastSdkParamsString == null) {
            return null;
        }
        return (new Gson()).fromJson(lastSdkParamsString, SdkInitParams.class);
    }

    /**
     * SpTool.init comes first because startExperience later stores through it; any exception here
     * is swallowed, so init returns normally even when setup fails.
     */
    private static void initData() {
        try {
            SpTool.init(mContext);
            //初始化默认SDK初始化的参数对象
            LoadDefaultSdkInitParams();
            //每次初始化SDK库的时候SDK的AccessToken设置为空
            mInitParams.accessToken=null;
            SdkInitTool.initSdk(mContext, mInitParams);
        }catch (Exception e){

        }
    }

    private void saveLastSdkInitParams(final SdkInitParams param) {
        //隐藏Token
        param.accessToken = null;
        SpTool.storeValue(ValueKeys.SDK_INIT_PARAMS, param.toString());
    }

    /**
     * Returns the probed device info as a Gson JSON string, or null when the SDK gives no result
     * or the probe throws, since those errors are caught inside the task.
     */
    public String probeDeviceInfo(final String serialNo, final String mDeviceType){
        try {
            Callable<String> callable=new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String mString=null;
                    try {
                        EZProbeDeviceInfoResult infoResult= EzvizApplication.getOpenSDK().probeDeviceInfo(serialNo,mDeviceType);
                        if (infoResult!=null){
                            mString=new Gson().toJson(infoResult.getEZProbeDeviceInfo());
                        }
                    }catch (Exception e){

                    }
                    return mString;
                }
            };
            // Each call creates a one-thread pool. get() blocks until the probe finishes, and the
            // finally block shuts the pool down even when get throws.
            ExecutorService mService= Executors.newFixedThreadPool(1);
            try {
                return mService.submit(callable).get();
            } finally {
                mService.shutdown();
            }
        }catch (Exception e){
            // Interruption or execution failures surface as a RuntimeException carrying only the
            // original message.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Uses the same blocking pattern but returns the info object; a null result makes the getter
     * call throw inside the task, where it is caught and null is returned.
     */
    public EZProbeDeviceInfo getProDevInfo(final String serialNo, final String mDeviceType){
        try {
            Callable<EZProbeDeviceInfo> callable=new Callable<EZProbeDeviceInfo>() {
                @Override
                public EZProbeDeviceInfo call() throws Exception {
                    EZProbeDeviceInfo ezProbeDeviceInfo=null;
                    try {
                        EZProbeDeviceInfoResult infoResult= EzvizApplication.getOpenSDK().probeDeviceInfo(serialNo,mDeviceType);
                        ezProbeDeviceInfo = infoResult.getEZProbeDeviceInfo();
                    }catch (Exception e){

                    }
                    return ezProbeDeviceInfo;
                }
            };
            ExecutorService mService= Executors.newFixedThreadPool(1);
            try {
                return mService.submit(callable).get();
            } finally {
                mService.shutdown();
            }
        }catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }
}
