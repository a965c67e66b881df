/*
 * Each call builds a new RCTImageCapInsetManager and returns it as this package's only view
 * manager, with no native modules added here.
 */
package com.app.ffcs.pkg.native9patch;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the "RCTImageCapInset" view with React Native.
 */
public class RCTImageCapInsetPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // singletonList returns an immutable one-element list.
        return Collections.<ViewManager>singletonList(new RCTImageCapInsetManager());
    }
}
