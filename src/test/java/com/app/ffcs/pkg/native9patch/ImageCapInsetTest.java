/*
 * Checks the RCTImageCapInset view manager: a view created with a source.uri gets as its
 * background the drawable that uri names, while a null source or an unknown name leaves no
 * background. The view is made through the app's ReactInstanceManager with a ThemedReactContext
 * built on the current React context and the launched activity, which is what createView needs.
 */
package com.app.ffcs.pkg.native9patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.app.FFApplication;
import com.ralroza.tvhome.testing.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCapInsetTest {

    /** source.uri names the background drawable ("Btn-Bg" is btn_bg); an unknown name or no source gives none. */
    @Test
    public void sourceUriNamesTheBackgroundDrawable() {
        Activity host = ReactHost.launch().get();
        ReactInstanceManager manager = FFApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        ThemedReactContext context = new ThemedReactContext(
                (ReactApplicationContext) manager.getCurrentReactContext(), host);
        View button = manager.getViewManager("RCTImageCapInset").createView(context,
                JavaOnlyMap.of("source", JavaOnlyMap.of("uri", "Btn-Bg")));
        // The background is checked by the resource id it was created from, not by its pixels.
        assertEquals(R.drawable.btn_bg, shadowOf(button.getBackground()).getCreatedFromResId());
        ((RCTImageCapInsetManager) manager.getViewManager("RCTImageCapInset")).setSource((RCTImageCapInsetView) button, null);
        // Setting a null source clears the background set before.
        assertNull(button.getBackground());

        View unknown = manager.getViewManager("RCTImageCapInset").createView(context,
                JavaOnlyMap.of("source", JavaOnlyMap.of("uri", "No-Such-Image")));
        // An unknown name gives no background rather than an error.
        assertNull(unknown.getBackground());
    }
}
