/*
 * Hosts the React Native component BSTKit and forwards native events to its JavaScript side as
 * device events. onCreate shows a launch image over the view, starts a location request and
 * subscribes to RNEvent on RxBus; mLuanchRunnable hides the image after six seconds and only then
 * enables back. Bus events, scan results and pairing results all leave through sendEvent, mostly
 * as "react_event" with a title naming the operation. onStop posts a background check whose flag
 * the next onResume reports, and onDestroy cancels the posts, the location client and the
 * subscription.
 */
package com.ralroza.tvhome.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.app.ffcs.constants.C;
import com.app.ffcs.manager.ThemeManager;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.pkg.share.UMManager;
import com.app.ffcs.preloadreact.PreLoadReactActivity;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.rxview.RxWebDialog;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.LogTool;
import com.example.gaodelibrary.GaodeEntity;
import com.example.gaodelibrary.OnGaodeLibraryListen;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.app.FFApplication;
import com.ralroza.tvhome.model.UserInfoModel;
import com.ralroza.tvhome.utils.OMCInterUtils;
import com.google.gson.Gson;
import com.brirevio.www.omcsdk.omcInter.callback.OMCMatchCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReactviewActivity extends PreLoadReactActivity {
    /**
     * getReactContext fills this on the first non-null lookup and keeps it afterwards; it stays
     * null until React has a current context.
     */
    private ReactContext mReactContext;
    private ImageView mLuanchView;
    private GaodeEntity gaodeEntity;
    private Handler mHandler = new Handler();

    @Override
    public void onBackPressed() {
        // isInit turns true only in mLuanchRunnable, so back presses are dropped for the first six
        // seconds, even after a hideLuanch event has hidden the image.
        if (isInit) {
            super.onBackPressed();
        }
    }

    private boolean isInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //解决8.0的bug
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);

        try {
            // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes this instance before the
            // launch image, bus subscription or location start.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }

            // Order matters here: skipLuanch schedules the hide only if setLuanch left mLuanchView
            // set, and if it isn't set, isInit never becomes true.
            setLuanch();
            doSubscribe();
            skipLuanch();
            //关闭API>=28 的隐藏API提示框
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                closeAndroidPDialog();
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //只针对Android 8.0
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    //解决8.0的bug
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // The internal Window styleable array is read, and the resulting attributes go to the
            // hidden static ActivityInfo.isTranslucentOrFloating. Any reflection failure is logged
            // and reported as false, which disables both API 26 workarounds.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
        return isTranslucentOrFloating;
    }

    //解决8.0的bug
    private boolean fixOrientation() {
        try {
            // SCREEN_ORIENTATION_UNSPECIFIED is written straight into the activity's private
            // mActivityInfo; onCreate ignores the boolean result.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            LogTool.e(e.getMessage());
            return false;
        }
    }

    private void setLuanch() {
        try {
            mLuanchView = (ImageView) findViewById(R.id.img_luanch);
            mLuanchView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mLuanchView.setVisibility(View.VISIBLE);
            // Location starts only when the image setup above succeeded, since an exception there
            // skips this call.
            startLocation();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }

    }

    private void skipLuanch() {
        try {
            if (mLuanchView != null) {
                LogTool.i("skipLuanch():visible=" + mLuanchView.getVisibility());
                // After 6000 ms, mLuanchRunnable hides the image and sets isInit, unless onDestroy
                // removed the post first.
                mHandler.postDelayed(mLuanchRunnable, 6000);
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }

    }

    private Runnable mLuanchRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // isInit is set before hiding, so back works even if hiding the view throws.
                isInit = true;
                mLuanchView.setVisibility(View.GONE);
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }
        }
    };

    private void doSubscribe() {
        // The subscription is made on the io scheduler but observed on the main thread, so view
        // changes, toasts and finish in the callback run on the UI thread.
        Subscription mSubscription = RxBus.getInstance().tObservable(RNEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RNEvent>() {
                    @Override
                    public void call(final RNEvent event) {
                        try {
                            // Events that arrive before React has a context are dropped, not
                            // queued.
                            getReactContext();
                            if (mReactContext == null) return;
                            String op = event.getOp();
                            WritableMap params = Arguments.createMap();
                            // Every forwarded map carries the op as its title; a null op makes the
                            // string switch throw, and the catch logs it.
                            params.putString("title", op);
                            switch (op) {
                                case "LOGIN":
                                    sendEvent(mReactContext, "react_event", params);
                                    LogTool.i("LOGIN:" + params);
                                    break;
                                case "CHECK_SIGN_FAIL":
                                    toast(getString(R.string.sign_error));
                                    finish();
                                    break;
                                case "REFRESH_DEVICE":
                                    sendEvent(mReactContext, "react_event", params);
                                    LogTool.i("REFRESH_DEVICE:" + params);
                                    break;
                                case "SET_THEME":
                                    // SET_THEME re-initialises ThemeManager and posts the
                                    // grayscale runnable, so the change lands on a later main-loop
                                    // pass.
                                    ThemeManager.getInstance().init(true);
                                    mHandler.post(mThemeRunnable);
                                    break;
                                case "projectionSave":
                                    /*投影*/
                                    params.putString("data", (String) event.get("data"));
                                    sendEvent(mReactContext, "react_event", params);
                                    break;
                                case "viop_setSceneStatus":
                                case "oblatix_add":
                                case "oblatix_del":
                                case "viop_encryptOn":
                                case "viop_encryptOff":
                                case "viop_defence":
                                case "viop_modifyCameraRoom":
                                case "viop_ptzMirror":
                                case "rename_device":
                                    // These device operations share one payload: the four strings
                                    // are always put, even when null, while each Integer is added
                                    // only when present. Example: viop_defence with defence 1 and
                                    // no cameraId sends the title, the four strings and defence 1.
                                    String deviceSerial = (String) event.get("deviceSerial");
                                    String validateCode = (String) event.get("validateCode");
                                    String cameraName = (String) event.get("cameraName");
                                    String version = (String) event.get("version");
                                    Integer cameraId;
                                    params.putString("deviceSerial", deviceSerial);
                                    params.putString("validateCode", validateCode);
                                    params.putString("cameraName", cameraName);
                                    params.putString("version", version);
                                    cameraId = (Integer) event.get("cameraId");
                                    if (cameraId != null) {
                                        params.putInt("cameraId", cameraId);
                                    }

                                    Integer defence;
                                    defence = (Integer) event.get("defence");
                                    if (defence != null) {
                                        params.putInt("defence", defence);
                                    }
                                    Integer enable;
                                    enable = (Integer) event.get("enable");
                                    if (enable != null) {
                                        params.putInt("enable", enable);
                                    }

                                    Integer command;
                                    command = (Integer) event.get("command");
                                    if (command != null) {
                                        params.putInt("command", command);
                                    }

                                    sendEvent(mReactContext, "react_event", params);
                                    break;
                                case "omc_history":
                                case "omc_star":
                                    // A missing live flag fails to unbox and drops the event; true
                                    // forwards LiveChannel and false forwards VodProgram.
                                    boolean isLive = (boolean) event.get("live");
                                    if (isLive) {
                                        String liveChannel = (String) event.get("LiveChannel");
                                        params.putString("LiveChannel", liveChannel);
                                    } else {
                                        String vodChannel = (String) event.get("VodProgram");
                                        params.putString("VodProgram", vodChannel);
                                    }
                                    sendEvent(mReactContext, "react_event", params);
                                    break;
                                case "event_logout":
                                    toast("其他设备已登录，请重新登录！");
                                    sendEvent(mReactContext, "react_event", params);
                                    break;
                                case "hideLuanch":
                                    // This hides the image early but leaves isInit false, so back
                                    // stays disabled until mLuanchRunnable runs.
                                    mLuanchView.setVisibility(View.GONE);
                                    LogTool.i("hideLuanch");
                                    break;
                            }

                        } catch (Exception e) {
                            LogTool.e(e.getMessage());
                        }
                    }
                });
        // The subscription is registered against this activity, so the unSubscribe call in
        // onDestroy ends it.
        RxBus.getInstance().addSubscription(this, mSubscription);
    }

    private void getReactContext() {
        // The lookup runs only while the cached value is null, so once found, the same context is
        // used for the life of this activity.
        if (mReactContext == null)
            mReactContext = FFApplication.getInstance()
                    .getReactNativeHost()
                    .getReactInstanceManager()
                    .getCurrentReactContext();
    }

    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        try {
            // Failures, including a null reactContext from callers that don't check it, are logged
            // instead of thrown.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * mSafeToastRunnable sets this when the app was not in the foreground after onStop; the next
     * onResume clears and reports it.
     */
    private boolean mResumeBack = false;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A return from background first sends react_event with the title react_resume, using
            // whatever context is cached at that moment.
            if (mResumeBack) {
                mResumeBack = false;
                WritableMap params = Arguments.createMap();
                params.putString("title", "react_resume");
                sendEvent(mReactContext, "react_event", params);
            }
            // Every resume with a context then also emits a separate react_resume event with an
            // empty map.
            getReactContext();
            if (mReactContext == null) return;
            WritableMap params = Arguments.createMap();
            sendEvent(mReactContext, "react_resume", params);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    @Nullable
    @Override
    protected String getMainComponentName() {
        // This must match the component name registered by the JavaScript bundle.
        return "BSTKit";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_react;
    }

    private void startLocation() {
        gaodeEntity = new GaodeEntity(FFApplication.getInstance(),
                getClass(),
                R.mipmap.app_logo);
        gaodeEntity.setLocationListen(mLocationListen);
        // Continuous updates are requested, yet the listener closes the client after its first
        // successful fix.
        AMapLocationClientOption mLocationOption = gaodeEntity.getDefaultOption(5000);
        mLocationOption.setOnceLocation(false);
        gaodeEntity.startLocation();
    }

    private OnGaodeLibraryListen.LocationListen mLocationListen = new OnGaodeLibraryListen.LocationListen() {
        @Override
        public void getCurrentGaodeLocation(AMapLocation amapLocation) {
            try {
                // Error code 0 marks a successful fix; any other code is ignored and location
                // keeps running.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    double mLongitude = amapLocation.getLongitude();
                    double mLatitude = amapLocation.getLatitude();
                    String mAddress = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getStreet() + amapLocation.getStreetNum();
                    // Location is stopped on the first good fix, whether or not that fix is stored
                    // below.
                    gaodeEntity.stopTrace();
                    gaodeEntity.closeLocation();
                    // Concatenation turns null parts into "null", so the address is empty only
                    // when all four parts are empty; a latitude of zero or below is never stored.
                    // Only province and city go into UserInfoModel, as JSON.
                    if (!TextUtils.isEmpty(mAddress) && mLatitude > 0) {
                        JSONObject location = new JSONObject();
                        location.put("province", amapLocation.getProvince());
                        location.put("city", amapLocation.getCity());
                        LogTool.w(mAddress);
                        UserInfoModel.getInstance().setLocation(location.toString());
                    }
                }
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }
        }
    };

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // The configuration is reset to defaults on every call, so, for example, fontScale returns
        // to 1.0 and the system font size doesn't scale this activity.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The share manager sees every result first, whatever the request code.
            UMManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
            // Both scan requests read scan_result: NORMAL_SCAN opens it in a web dialog and
            // OMC_MATCH starts pairing with it. A null data intent throws and is logged.
            if (requestCode == C.evevt.NORMAL_SCAN && resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String url = bundle.getString("scan_result");
                RxWebDialog rxWebDialog = new RxWebDialog();
                rxWebDialog.setUrl(url);
                rxWebDialog.show(getFragmentManager(), null);
            } else if (requestCode == C.evevt.OMC_MATCH && resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String url = bundle.getString("scan_result");
                wanMatch(url);
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    private Runnable mSafeToastRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The toast and mResumeBack are set only when AppUtils reports the app as not in
                // the foreground once the stop has run.
                if (!AppUtils.isAppOnForeground(FFApplication.getInstance().getApplicationContext())) {
                    mResumeBack = true;
                    Toast.makeText(getApplicationContext(), "程序进入后台运行", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }

        }
    };

    @Override
    protected void onStop() {
        // This is posted rather than run here, so the foreground check happens after onStop
        // completes.
        mHandler.post(mSafeToastRunnable);
        super.onStop();
    }

    private Runnable mThemeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 makes the matrix grayscale, and the hardware-layer paint applies it
                // to the whole window.
                colorMatrix.setSaturation(0);//饱和度 0
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                getWindow().getDecorView().setLayerType(
                        View.LAYER_TYPE_HARDWARE, paint);

            } catch (Exception e) {
            }

        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Removes every pending post and closes the location client, so none runs against a
            // destroyed activity.
            mHandler.removeCallbacks(mLuanchRunnable);
            mHandler.removeCallbacks(mSafeToastRunnable);
            mHandler.removeCallbacks(mThemeRunnable);
            if (gaodeEntity != null) {
                gaodeEntity.closeLocation();
            }
            RxBus.getInstance().unSubscribe(this);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
        super.onDestroy();
    }

    private void closeAndroidPDialog() {
        try {
            // This block only makes the constructor accessible and creates nothing; a failure is
            // printed and the second block still runs.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            // Setting ActivityThread's flag marks the hidden-API warning as already shown, so the
            // system skips that dialog for this process.
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void wanMatch(String deviceCode) {
        if (TextUtils.isEmpty(deviceCode)) return;
        OMCInterUtils.match(deviceCode, new OMCMatchCallback() {
            @Override
            public void onMatch(OMCInterDevice omcInterDevice) {
                // A null device is ignored without a toast or an event; otherwise the device is
                // sent as Gson JSON in an OMC_MATCH react_event.
                if (omcInterDevice != null) {
                    try {
                        getReactContext();
                        WritableMap params = Arguments.createMap();
                        String data = new Gson().toJson(omcInterDevice);
                        params.putString("title", "OMC_MATCH");
                        params.putString("data", data);
                        sendEvent(mReactContext, "react_event", params);
                        toast("配对成功");
                    } catch (Exception e) {
                        LogTool.e(e.getMessage());
                    }

                }
            }

            @Override
            public void onError(OMCError omcError) {
                try {
                    // The error is shown as code:message.
                    toast(omcError.getErrorCode() + ":" + omcError.getErrorMsg());
                } catch (Exception e) {
                    LogTool.e(e.getMessage());
                }
            }
        });
    }
}
