/*
 * Exposes native Android features to React Native JavaScript through methods marked @ReactMethod,
 * which answer through a Callback, a Promise or not at all. Work that may block (hex decoding,
 * tinting and saving an image, multipart upload) runs through RxJava chains, and the callback
 * fires from a worker or main thread rather than the bridge thread. Other methods launch
 * activities from the current activity, read cache sizes and channel metadata, post events to
 * RxBus or GlobalHandler, or request storage permissions. nativeCallRn goes the other way, pushing
 * a string to JS listeners of the nativeCallRn event. mContext, set once in the constructor, is
 * the context the methods share.
 */
package com.app.ffcs.pkg.communication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.app.ffcs.constants.C;
import com.app.ffcs.http.FormParams;
import com.app.ffcs.http.HttpServer;
import com.app.ffcs.manager.GlobalHandler;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.scan.zbar.ScanActivity;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.BPMUtils;
import com.app.ffcs.utils.CleanDataUtils;
import com.app.ffcs.utils.FileUtils;
import com.app.ffcs.utils.Util;
import com.app.ffcs.view.ReactRouteActivity;
import com.facebook.common.logging.FLog;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 通信类
 */
public class CommModule extends ReactContextBaseJavaModule {
    /**
     * Name JS uses to find this module among NativeModules; getName returns it.
     */
    public static final String MODULE_NAME = "CommModule";
    /**
     * Application-wide React context used for resources, JS event emission and SDK calls; methods
     * that need an Activity call getCurrentActivity instead.
     */
    private ReactApplicationContext mContext;
    /**
     * 原生调用rn，传递消息的事件标识
     */
    public static final String EVENT_NAME = "nativeCallRn";

    public CommModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 原生调用rn
     */
    public void nativeCallRn(String message) {
        // Emits on the RCTDeviceEventEmitter, so JS receives message only in a listener subscribed
        // to the nativeCallRn event name.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME, message);
    }

    /**
     * 拉起小程序
     */
    @ReactMethod
    public void MiniProgram(String appID, String userName, String path) {
        // A new handle bound to appID is created on every call, and the boolean from sendReq is
        // discarded, so JS gets no result back.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The type is fixed, so the release build opens whatever the caller wants.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @ReactMethod
    public void stringToHex(final String value, Callback callback) {
        // Runs synchronously on the bridge thread and answers in a single callback call.
        callback.invoke(Util.str2HexStr(value));
    }

    @ReactMethod
    public void hexToString(final String text, Callback callback) {
        final long startTime = System.currentTimeMillis();
        // Decoding runs on an IO thread and the callback is invoked from that thread. If
        // hexStr2Str throws, the callback gets the error message instead.
        Observable.just(this.mContext).flatMap(new Func1<Context, Observable<? extends String>>() {
            @Override
            public Observable<? extends String> call(Context context) {

                // The outer flatMap only re-wraps the context; the map below does the decoding,
                // once per subscription.
                return Observable.just(context).map(new Func1<Context, String>() {

                    @Override
                    public String call(Context context) {

                        return Util.hexStr2Str(text);
                    }

                });
            }
        })
                //指定 subscribe() 发生在 IO 线程
                .subscribeOn(Schedulers.io())
                //指定 Subscriber 的回调也发生在 IO 线程
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // This stream emits one item, so onError and onNext never both run, and
                        // the single-use Callback gets either the decoded text or the error
                        // message, both as plain strings JS must tell apart.
                        callback.invoke(e.getMessage());
                    }

                    @Override
                    public void onNext(String str) {
                        // Measured from method entry, so it includes thread scheduling; for
                        // example, entry at 1000 ms and a result at 1042 ms logs "42 ms".
                        String ms = (System.currentTimeMillis() - startTime) + " ms";
                        callback.invoke(str);
                        FLog.w("CommModule", "Decrypt Time Consuming：" + ms);
                    }

                });

    }

    @ReactMethod
    public void tintDrawable(final String resName, final String tintColor, final String imgName, final Callback callback) {

        // Finds the drawable resource by name, tints it, renders it to a Bitmap and saves it under
        // imgName, all on an IO thread.
        Observable.just(this.mContext).flatMap(new Func1<Context, Observable<? extends String>>() {

            @Override
            public Observable<? extends String> call(Context context) {

                return Observable.just(context).map(new Func1<Context, String>() {

                    @Override
                    public String call(Context context) {

                        // tintColor must be a format Color.parseColor accepts, such as "#RRGGBB"
                        // or "#AARRGGBB". Otherwise it throws, and onError hands the error message
                        // to the callback instead of a url.
                        Bitmap image = BPMUtils.drawableToBitmap(BPMUtils.setTintDrawable(mContext.getResources().getDrawable(BPMUtils.getResIdByName(mContext, resName, "drawable")), ColorStateList.valueOf(Color.parseColor(tintColor))));
                        // Whatever saveImageToGallery returns reaches the callback as the url in
                        // onNext, invoked on an IO thread.
                        return BPMUtils.saveImageToGallery(mContext, image, imgName);
                    }
                });
            }

        })
                //指定 subscribe() 发生在 IO 线程
                .subscribeOn(Schedulers.io())
                //指定 Subscriber 的回调也发生在 IO 线程
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.invoke(e.getMessage());
                    }

                    @Override
                    public void onNext(String url) {

                        callback.invoke(url);
                    }

                });
    }

    @ReactMethod
    public void getMeta(String str, Callback callback) {
        // Looks up the value stored under the key str through AppUtils.getChannel, using the
        // application context, and returns it in one callback call.
        String channel = AppUtils.getChannel(mContext.getApplicationContext(), str);
        callback.invoke(channel);
    }

    @ReactMethod
    public void openRoute(String routeName, String params) {
        try {
            // If no activity is current, the exception goes to the empty catch and nothing opens,
            // with no report to JS.
            Intent intent = new Intent(this.getCurrentActivity(), ReactRouteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("routeName", routeName);
            bundle.putString("routeParams", params);
            // The route name and raw params string sit in a nested Bundle under the extra key
            // Bundle, so a reader has to get that bundle first and then read routeName and
            // routeParams.
            intent.putExtra("Bundle", bundle);
            this.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void openScanView(ReadableMap data) {
        try {
            // Defaults to C.evevt.NORMAL_SCAN unless JS passes requestCode; the scan result
            // returns to the current activity's onActivityResult with that code, so distinct codes
            // let callers tell scans apart.
            int requestCode = C.evevt.NORMAL_SCAN;
            if (data.hasKey("requestCode")) {
                requestCode = data.getInt("requestCode");
            }
            Activity curActivity = this.getCurrentActivity();
            curActivity.startActivityForResult(new Intent(curActivity,
                    ScanActivity.class), requestCode);
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void postMultipart(ReadableMap params, final Callback runback) {
        try {

            FormParams formParams = new FormParams();

            // Every key in the map is optional: missing params, url and token become null, and
            // type defaults to image.
            String requestParams = params.hasKey("params") ? params
                    .getString("params") : null;

            String url = params.hasKey("url") ? params.getString("url") : null;
            String token = params.hasKey("token") ? params.getString("token") : null;
            String type = params.hasKey("type") ? params.getString("type") : "image";
            // fileKey is set only when supplied; otherwise FormParams keeps its own default.
            if (params.hasKey("fileKey"))

                formParams.setFileKey(params.getString("fileKey"));
            // A missing "params" key leaves requestParams null, and that or malformed JSON throws
            // here. The catch blocks at the end hand the error message to runback.
            JSONObject jsonObj = new JSONObject(requestParams);

            Iterator it = jsonObj.keys();
            List<File> files = new ArrayList<File>();
            Map<String, String> param = new HashMap<String, String>();

            Log.w(this.getClass().getSimpleName(), "postMultipart-type--" + type);
            Log.w(this.getClass().getSimpleName(), "postMultipart---" + jsonObj.toString());

            while (it.hasNext()) {

                String key = it.next().toString();
                if (key.equals("files")) {
                    JSONArray array = new JSONArray(jsonObj.getString(key));
                    for (int i = 0; i < array.length(); i++) {
                        Uri uri = Uri.parse(array.getString(i));
                        // The URI is mapped to a filesystem path; if the path is null, new File
                        // throws NullPointerException, which the final catch passes to runback.
                        String path = FileUtils.getPath(mContext, uri);
                        files.add(new File(path));
                    }
                } else {
                    param.put(key, jsonObj.getString(key));
                }
            }
            for (File f : files) {
                Log.w(this.getClass().getSimpleName(), " f.exists()-----=" + f.exists() + "-----path---" + f.getAbsolutePath());
            }
            // With type image every file is attached; any other type attaches only the first file
            // as video and ignores the rest.
            if (files.size() > 0) {
                if ("image".equals(type)) {
                    formParams.setFiles(files);
                } else {
                    formParams.setVideo(files.get(0));
                }
            }
            formParams.setParams(param);
            formParams.setToken(token);
            formParams.setUrl(url);
            // The subscription starts on a new thread and results arrive on the main thread, so
            // runback is invoked there with the response body or the error message.
            HttpServer.getInstance().postMultipart(formParams)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())

                    .subscribe(new Subscriber<String>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {


                            runback.invoke(e.getMessage());
                            // Inside the anonymous Subscriber, this.getClass() is the subscriber
                            // class, so these log tags differ from the CommModule tags above.
                            Log.w(this.getClass().getSimpleName(), String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onNext(String data) {


                            runback.invoke(data);
                            Log.w(this.getClass().getSimpleName(), data);

                        }

                    });


        } catch (JSONException e) {
            // Only JSON, illegal-argument and null-pointer exceptions thrown while building the
            // request reach runback; other exception types propagate out of the method.
            e.printStackTrace();
            runback.invoke(e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            runback.invoke(e.getMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
            runback.invoke(e.getMessage());
        }
    }

    /**
     * 设备内网地址，当前始终返回空字符串
     */
    @ReactMethod
    public void getIpAddress(Callback callback) {
        callback.invoke("");
    }

    /**
     * 获取总缓存大小
     */
    @ReactMethod
    public void getTotalCacheSize(Callback callback) {

        String totalCacheSize = "";
        // Below KitKat nothing is measured and JS receives an empty string, so "" has to be read
        // as an unknown size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            totalCacheSize = CleanDataUtils.getTotalCacheSize(mContext);
        }
        callback.invoke(totalCacheSize);
    }

    /**
     * 清除app缓存
     */
    @ReactMethod
    public void clearAllCache() {
        // The same KitKat guard applies, so on older versions the call does nothing and reports
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CleanDataUtils.clearAllCache(mContext);
        }
    }

    /**
     * 隐藏同步开机页
     */
    @ReactMethod
    public void hideLuanch() {
        try {

            // Posts an RNEvent tagged hideLuanch on RxBus and returns right away; RxBus
            // subscribers that handle this tag do the hiding, and any exception here is dropped.
            RNEvent nevent = new RNEvent("hideLuanch");
            RxBus.getInstance().post(nevent);
        } catch (Exception e) {

        }
    }

    /**
     * 回调方式
     * RN 调用本地方法,接收回调
     */
    @ReactMethod
    public void rnCallNativeFromCallback(String args, Callback callback) {
        //arg 为RN传递过来的参数
        //callback为回调，即原生返回给RN的数据,使用callback方式不能多次调用
        callback.invoke("处理结果：" + args);
    }

    /**
     * 处理promise,异步回调
     */
    @ReactMethod
    public void rnCallNativeFromPromise(String args, Promise promise) {
        // The promise is resolved once with the prefixed string and is never rejected here.
        promise.resolve("处理结果：" + args);
    }

    /**
     * 常量导出 JS可以直接使用,同步的
     */
    @Override
    public Map<String, Object> getConstants() {
        // Exposed to JS synchronously as CommModule.Constant, currently an empty string.
        Map<String, Object> constants = new HashMap<>();
        constants.put("Constant", "");
        return constants;
    }

    @ReactMethod
    private void permissionsCheck() {
        Activity activity = this.getCurrentActivity();
        // Only the write permission is checked; if it is missing, write and read are requested
        // together under request code 13002.
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasWritePermission = (writePermission == PackageManager.PERMISSION_GRANTED);
        if (!hasWritePermission) {
            String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            int REQUEST_EXTERNAL_STORAGE = 13002;
            // Activities of other types get no request, and the null listener means the grant
            // result is not reported back to JS.
            if (activity instanceof ReactActivity) {
                ((ReactActivity) activity).requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE, null);
            } else if (activity instanceof PermissionAwareActivity) {
                ((PermissionAwareActivity) activity).requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE, null);
            }
        }
    }

    @ReactMethod
    private void sendGlobalMsg(ReadableMap params) {
        try {
            // A missing what defaults to 0 and a missing msg to an empty string; both go to
            // GlobalHandler.sendShow with the handler's current listener, and any exception is
            // swallowed.
            int what = params.hasKey("what") ? params.getInt("what") : 0;
            String msg = params.hasKey("msg") ? params.getString("msg") : "";
            GlobalHandler.sendShow(what, msg, GlobalHandler.getInstance().getHandleMsgListener());
        } catch (Exception e) {
        }
    }
}
