// Stand-in for React Native's ReactContext: no JavaScript runs, so calls to JavaScript are logged.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {
    /** The logcat tag of every call made to JavaScript. */
    private static final String JS_TAG = "ReactNativeJS";

    private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
    private @Nullable Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * A JavaScript module whose every call is logged under "ReactNativeJS" as the method name and
     * the arguments, e.g. "emit react_event {"title":"LOGIN"}": what JavaScript would receive.
     */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        StringBuilder call = new StringBuilder(method.getName());
                        if (args != null) {
                            for (Object arg : args) {
                                call.append(' ').append(arg);
                            }
                        }
                        Log.i(JS_TAG, call.toString());
                        return null;
                    }
                });
    }

    /** The registered module of that class, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return nativeModuleInterface.cast(mNativeModules.get(nativeModuleInterface));
    }

    /** Registers the modules of the packages; called by the instance manager. */
    public void registerNativeModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mNativeModules.put(module.getClass(), module);
        }
    }

    public @Nullable Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public boolean hasCurrentActivity() {
        return mCurrentActivity != null;
    }

    /** Set by the instance manager when a host activity resumes, cleared when it pauses. */
    public void setCurrentActivity(@Nullable Activity activity) {
        mCurrentActivity = activity;
    }
}
