package com.app.ffcs.pkg.native9patch;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes RCTImageCapInsetView to React under the name "RCTImageCapInset".
 */
public class RCTImageCapInsetManager extends SimpleViewManager<RCTImageCapInsetView> {
    @Override
    protected RCTImageCapInsetView createViewInstance(ThemedReactContext reactContext) {
        return new RCTImageCapInsetView(reactContext);
    }

    @Override
    public String getName() {
        return "RCTImageCapInset";
    }

    /**
     * Only source.uri is read, and it is used as a drawable resource name, not as a URL. A
     * removed (null) source is no name.
     */
    @ReactProp(name = "source")
    public void setSource(RCTImageCapInsetView view, ReadableMap source) {
        view.setSource(source == null ? null : source.getString("uri"));
    }
}
