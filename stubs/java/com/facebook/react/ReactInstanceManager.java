// Stand-in for React Native's ReactInstanceManager: makes the context, registers the modules.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private @Nullable ReactApplicationContext mReactContext;
    private @Nullable Activity mCurrentActivity;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    /** Null until a root view has started the instance. */
    public @Nullable ReactContext getCurrentReactContext() {
        return mReactContext;
    }

    /** The registered view manager of that name, or null. */
    public @Nullable ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public void onHostResume(Activity activity) {
        setCurrentActivity(activity);
    }

    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            setCurrentActivity(null);
        }
    }

    public void onHostDestroy(Activity activity) {
        onHostPause(activity);
    }

    /**
     * Called when a root view starts: the first time, makes the context on the application and
     * registers the native modules and view managers of every package.
     */
    void createReactContextIfNeeded() {
        if (mReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        context.setCurrentActivity(mCurrentActivity);
        for (ReactPackage reactPackage : mPackages) {
            context.registerNativeModules(reactPackage.createNativeModules(context));
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                mViewManagers.put(viewManager.getName(), viewManager);
            }
        }
        mReactContext = context;
    }

    private void setCurrentActivity(@Nullable Activity activity) {
        mCurrentActivity = activity;
        if (mReactContext != null) {
            mReactContext.setCurrentActivity(activity);
        }
    }
}
