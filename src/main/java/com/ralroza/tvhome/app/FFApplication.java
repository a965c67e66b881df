/*
 * Android application object that also hosts React Native for the app. Before onCreate,
 * attachBaseContext installs MultiDex. onCreate then stores the instance and context in statics
 * and starts the native services in a fixed order: HTTP server, native library loader, map, crash
 * handler, plugin store, video cache, sharing and OMCInterUtils. It trims the channel id and, last
 * of all, passes its ReactNativeHost to ReactManager. The host lists every native package that JS
 * can use and names "index" as the entry module.
 */
package com.ralroza.tvhome.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jiguang.plugins.push.JPushPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airship.customwebview.CustomWebViewPackage;
import com.app.ffcs.app.CrashHandler;
import com.app.ffcs.http.HttpServer;
import com.app.ffcs.manager.ReactManager;
import com.app.ffcs.manager.VideoCacheManager;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.pdf.RCTPdfView;
import com.app.ffcs.pkg.communication.CommPackage;
import com.app.ffcs.pkg.location.LocationPackage;
import com.app.ffcs.pkg.native9patch.RCTImageCapInsetPackage;
import com.app.ffcs.pkg.share.SharePackage;
import com.app.ffcs.pkg.share.UMManager;
import com.app.ffcs.utils.AppUtils;
import com.brentvatne.react.ReactVideoPackage;
import com.example.gaodelibrary.UtilsContextOfGaode;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.NewMainReactPackage;
import com.facebook.soloader.SoLoader;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.pkg.player.PlayerPackage;
import com.ralroza.tvhome.utils.OMCInterUtils;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.loveplusplus.update.AndroidAutoUpdatePackage;
import com.perrystreetsoftware.RNRtmpViewPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.rnfs.RNFSPackage;
import com.shahenlibrary.RNVideoProcessingPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

public class FFApplication extends Application implements ReactApplication {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static FFApplication instance;
    public static Context appContext;

    /**
     * One host per process, created with the application. getReactNativeHost returns this same
     * object, which initUReact hands to ReactManager.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so the JS bundle is never fetched from a dev server.
            return false;
        }
        @Override
        protected String getJSBundleFile() {
            return super.getJSBundleFile();
        }
        @Override
        protected List<ReactPackage> getPackages() {
            // Each package here exposes its native modules or views to JS. Dropping one breaks any
            // JS code that uses it.
            return Arrays.<ReactPackage>asList(
                    new NewMainReactPackage(),
                    new ReactVideoPackage(),
                    new LinearGradientPackage(),
                    new CustomWebViewPackage(),
                    new ImagePickerPackage(),
                    new RNDeviceInfo(),
                    new CommPackage(),
                    new LocationPackage(),
                    new SharePackage(),
                    new AsyncStoragePackage(),
                    new AndroidAutoUpdatePackage(),
                    new RNFetchBlobPackage(),
                    new PlayerPackage(),
                    new JPushPackage(),
                    new RNRtmpViewPackage(),
                    new RCTImageCapInsetPackage(),
                    new RCTPdfView(),
                    new RNGestureHandlerPackage(),
                    new RNCameraPackage(),
                    new RNFSPackage(),
                    new SvgPackage(),
                    new RNVideoProcessingPackage()
            );
        }
        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Reads appContext, so it has to stay after the assignment above.
        HttpServer.getInstance().init(appContext);

        // SoLoader loads the native libraries that React Native needs. It runs before initUReact,
        // which hands the host to ReactManager.
        SoLoader.init(this, /* native exopackage */ false);
        UtilsContextOfGaode.init(this);// 高德初始化
        CrashHandler.getInstance().init(getApplicationContext());//异常捕获
        PluginStoreModel.getPlantStoreModel(this).onCreate();

        // 渠道号去掉前两位前缀
        channelId = AppUtils.getChannel(this, "UMENG_CHANNEL");
        // The guard keeps short ids as they are. For example, "AB123" becomes "123", while a value
        // of two characters or fewer is left unchanged.
        if (channelId.length() > 2) {
            channelId = channelId.substring(2, channelId.length());
        }

        VideoCacheManager.getInstance().init(appContext);// 视屏播放器初始化
        initUM();
        OMCInterUtils.initWAN(this);
        OMCInterUtils.initLAN(this);

        // Runs last, so every service above is ready before the React host reaches ReactManager.
        initUReact();
    }

    /**
     * 初始化UM分享
     */
    private void initUM() {
        // Passes three id/key pairs in the order wx, qq, wb. That order must match the parameter
        // order of UMManager.init.
        UMManager.getInstance().init(this, getResources().getString(R.string.wxId), getResources().getString(R.string.wxKey), getResources().getString(R.string.qqId), getResources().getString(R.string.qqKey),
                getResources().getString(R.string.wbId), getResources().getString(R.string.wbKey));
    }

    /**
     * 初始化U原生
     */
    private void initUReact(){
        // Depends on instance having been set at the start of onCreate.
        ReactManager.getInstance().init(FFApplication.getInstance());
        ReactManager.getInstance().setReactNativeHost(this.getReactNativeHost());
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public static FFApplication getInstance() {
        return instance;
    }

    /**
     * Written only in onCreate and null before it. It holds the trimmed channel, not the raw
     * value.
     */
    private static String channelId;
    public static String getChannelId() {
        return channelId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so classes in secondary dex files are available
        // when onCreate starts the libraries.
        super.attachBaseContext(base);
        // You must install multiDex whenever you override this method.
        MultiDex.install(this);
    }

    public static EZOpenSDK getOpenSDK(){
        // Returns the global SDK singleton when EzvizAPI reports global mode, and the EZOpenSDK
        // singleton otherwise. Both come back typed as EZOpenSDK.
        if(EzvizAPI.getInstance().isUsingGlobalSDK()){
            return EZGlobalSDK.getInstance();
        }else{
            return EZOpenSDK.getInstance();
        }
    }
}
