/*
 * Each call builds a new LocationModule for the given React context and returns it as the single
 * native module of this package.
 */
package com.app.ffcs.pkg.location;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers LocationModule with React Native.
 */
public class LocationPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // singletonList returns an immutable one-element list.
        return Collections.<NativeModule>singletonList(new LocationModule(reactContext));
    }
}
