/*
 * Process-wide holder for the Application and a ReactNativeHost. getReactNativeHost returns
 * whatever setReactNativeHost last stored, or null if it has never been called. init only records
 * the Application.
 */
package com.app.ffcs.manager;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

public class ReactManager {
    private static ReactManager one;
    private static Application mContext;

    private ReactNativeHost mReactNativeHost;

    private ReactManager() {
    }

    public static ReactManager getInstance() {
        if (one == null) {
            one = new ReactManager();
        }
        return one;
    }

    public void init(Application application) {
        mContext = application;
    }


    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public void setReactNativeHost(ReactNativeHost reactNativeHost) {
        this.mReactNativeHost = reactNativeHost;
    }
}
