package com.ralroza.tvhome.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.ralroza.tvhome.pkg.player.PlayerModule;
import com.ralroza.tvhome.view.ActivityTV;
import com.ralroza.tvhome.view.ReactviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as the launcher starts it, and its native modules as React Native hands them to JS.
 */
public final class ReactHost {

    private static final List<ActivityController<?>> sOpened = new ArrayList<>();
    private static Application sApplication;

    private ReactHost() {
    }

    /**
     * Starts an activity (created, started, resumed). The screens an earlier test left open are
     * destroyed first: they would still hear the app-wide bus and take over the player.
     */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        if (sApplication != RuntimeEnvironment.getApplication()) {
            for (ActivityController<?> stale : sOpened) {
                try {
                    if (!stale.get().isDestroyed()) {
                        stale.destroy();
                    }
                } catch (IllegalStateException windowOfAnEarlierLooper) {
                    // Thrown after onDestroy, when the window leaves the reset looper: closed.
                }
            }
            sOpened.clear();
            sApplication = RuntimeEnvironment.getApplication();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        sOpened.add(controller);
        return controller.setup();
    }

    /** Starts the launcher activity. */
    public static ActivityController<ReactviewActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralroza.tvhome");
        return open(ReactviewActivity.class, launcher);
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
        return open(ActivityTV.class, shadowOf(host).getNextStartedActivity()).get();
    }
}
