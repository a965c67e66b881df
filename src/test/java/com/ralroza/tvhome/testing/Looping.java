package com.ralroza.tvhome.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirevio.www.omcsdk.omcapi.OMCCustomAPI;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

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

    /** Waits until the portal client has no calls running, then delivers their answers. */
    public static void untilPortalAnswered() throws Exception {
        final Dispatcher requests = ((OkHttpClient) ReflectionHelpers.getStaticField(OMCCustomAPI.class, "CLIENT")).dispatcher();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.runningCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
