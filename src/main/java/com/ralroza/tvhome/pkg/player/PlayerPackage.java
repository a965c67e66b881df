/*
 * Hands React Native a list holding one PlayerModule.
 */
package com.ralroza.tvhome.pkg.player;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers PlayerModule with React Native.
 */
public class PlayerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The context is not null, so getInstance builds a new module and stores it as the one
        // that native callers reach.
        return Collections.<NativeModule>singletonList(PlayerModule.getInstance(reactContext));
    }
}
