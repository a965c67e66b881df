package com.ralroza.tvhome.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the paused main looper while work on other threads (servers, Rx, players) catches up.
 */
public final class Looping {

    private Looping() {
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not reached in 10 s", condition.call());
    }
}
