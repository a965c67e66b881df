package com.ralroza.tvhome.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.ralroza.tvhome.pkg.player.PlayerModule;
import com.ralroza.tvhome.view.ActivityTV;
import com.ralroza.tvhome.view.ReactviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.AppServerStub;
import stubs.server.OmcPortalServer;

/**
 * The app's start under Robolectric, the Android host here (README): FFApplication and the
 * launcher screen, with the stand-in servers on this machine; with -Dextra.KEY=VALUE arguments the
 * native player screen too, opened as JS opens it (PlayerModule.openPlayer with those keys). It
 * runs the main looper for -Dstart.seconds (3), prints the texts on screen and the events React
 * Native received, and writes a PNG screenshot to -Dstart.png (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        OmcPortalServer portal = OmcPortalServer.start();
        AppServerStub appServer = AppServerStub.start();
        // Every stream "plays" for ten minutes: the host has no media decoder.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // The arguments are the duration and the preparation delay in ms: 600000 ms plays
                // for ten minutes, and 0 prepares at once.
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.ralroza.tvhome");
            // setup() takes the activity through create, start and resume before the React context
            // is asked for PlayerModule below.
            Activity screen = Robolectric.buildActivity(ReactviewActivity.class, launcher).setup().get();
            JavaOnlyMap extras = new JavaOnlyMap();
            // Each -Dextra.KEY=VALUE becomes a string entry, e.g. -Dextra.FRAG_TYPE=1 gives
            // FRAG_TYPE "1"; every value stays a string, so openPlayer never gets numbers or
            // booleans from here.
            for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
                String key = String.valueOf(property.getKey());
                if (key.startsWith("extra.")) {
                    extras.putString(key.substring("extra.".length()), String.valueOf(property.getValue()));
                }
            }
            // Without FRAG_TYPE no player opens and the launcher stays the screen that is printed
            // and captured.
            if (extras.hasKey("FRAG_TYPE")) {
                ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
                app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                        .getNativeModule(PlayerModule.class).openPlayer(extras);
                // Robolectric does not launch started activities: the intent openPlayer started is
                // taken from the launcher's shadow, and ActivityTV is built from it and becomes
                // the screen.
                Intent opened = shadowOf(screen).getNextStartedActivity();
                screen = Robolectric.buildActivity(ActivityTV.class, opened).setup().get();
            }
            long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
            // Each step moves the looper clock 100 ms, so the default 3 seconds is 30 steps; the
            // 20 ms real sleep lets work on other threads catch up between them.
            for (long i = 0; i < seconds * 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }

            // The decor view holds the whole window, so the texts and the screenshot cover every
            // view, not only the content area.
            View decor = screen.getWindow().getDecorView();
            System.out.println("== " + screen.getClass().getSimpleName() + ": texts on screen");
            printTexts(decor);
            System.out.println("== events React Native received");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
                System.out.println(item.msg);
            }
            File png = new File(System.getProperty("start.png", "target/start.png"));
            // The bitmap takes the decor's laid-out size; in NATIVE graphics mode draw renders
            // real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            OutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            portal.stop();
            appServer.stop();
        }
    }

    /**
     * Walks the tree depth-first and prints each non-empty TextView text, buttons included, in
     * child order; a view that is not shown (itself or an ancestor hidden, or not attached) is
     * skipped with all its children.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
