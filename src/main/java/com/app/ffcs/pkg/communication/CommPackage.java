/*
 * Each call builds a fresh CommModule bound to the given React context and returns it as the
 * package's only native module.
 */
package com.app.ffcs.pkg.communication;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers CommModule with React Native.
 */
public class CommPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // singletonList returns an immutable one-element list.
        return Collections.<NativeModule>singletonList(new CommModule(reactContext));
    }
}
