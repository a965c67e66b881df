package com.ralroza.tvhome.pkg.player;

import android.app.Activity;
import android.content.Intent;

import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.ralroza.tvhome.model.UserInfoModel;
import com.ralroza.tvhome.view.ActivityTV;

import java.util.Map;

/**
 * Opens the native player screen and takes the login from JS.
 */
public class PlayerModule extends ReactContextBaseJavaModule {
    private static PlayerModule one;
    private Activity mActivity;

    private PlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * React Native registers a new module with its context; a native caller passes null to reach
     * the one registered last.
     */
    public static PlayerModule getInstance(ReactApplicationContext reactContext) {
        if (one == null || reactContext != null) {
            one = new PlayerModule(reactContext);
        }
        return one;
    }

    @Override
    public String getName() {
        return "PlayerModule";
    }

    /**
     * The activity the next openPlayer starts from, for native callers outside React Native.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Starts ActivityTV with every key of the map as an extra: FRAG_TYPE, title, VodProgram,
     * LiveCategory, programID …; "LiveChannel" (JSON) goes as a Parcelable LiveChannel.
     */
    @ReactMethod
    public void openPlayer(ReadableMap params) {
        Activity activity = mActivity != null ? mActivity : getCurrentActivity();
        mActivity = null;
        // With the app in the background there is no activity to start from: the call does nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityTV.class);
        for (Map.Entry<String, Object> entry : params.toHashMap().entrySet()) {
            if ("LiveChannel".equals(entry.getKey())) {
                intent.putExtra(entry.getKey(), new Gson().fromJson((String) entry.getValue(), LiveChannel.class));
            } else {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        activity.startActivity(intent);
    }

    /**
     * The login JSON (accessToken, account, regId …) that favourites and bookings send.
     */
    @ReactMethod
    public void setUserInfo(String infos) {
        UserInfoModel.getInstance().setInfos(infos);
    }
}
