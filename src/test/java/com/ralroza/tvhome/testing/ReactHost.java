package com.ralroza.tvhome.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.ralroza.tvhome.pkg.player.PlayerModule;
import com.ralroza.tvhome.view.ActivityTV;
import com.ralroza.tvhome.view.ReactviewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as the launcher starts it, and its native modules as React Native hands them to JS.
 */
public final class ReactHost {

    private ReactHost() {
    }

    /** Starts the launcher activity (created, started, resumed). */
    public static ActivityController<ReactviewActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralroza.tvhome");
        return Robolectric.buildActivity(ReactviewActivity.class, launcher).setup();
    }

    /** The module registered in the running app's React context. */
    public static <T extends NativeModule> T module(Class<T> type) {
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        return app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(type);
    }

    /** The player screen as JS opens it from the launcher: PlayerModule.openPlayer with these keys and values. */
    public static ActivityTV openPlayer(Object... keysAndValues) {
        ReactviewActivity host = launch().get();
        module(PlayerModule.class).openPlayer(JavaOnlyMap.of(keysAndValues));
        return Robolectric.buildActivity(ActivityTV.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
