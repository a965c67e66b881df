/*
 * Launches the app's launcher screen and checks two things on the paused main looper: how the
 * launch image's timer gates the back key, and how events posted on the app-wide RxBus either
 * reach JS or close the screen. Time moves only through explicit idleFor calls, and results from
 * other threads are awaited with Looping.until.
 */
package com.ralroza.tvhome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.app.ffcs.model.RNEvent;
import com.app.ffcs.rxjava.RxBus;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.app.FFApplication;
import com.ralroza.tvhome.testing.JsEvents;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.ReactHost;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactviewActivityTest {

    /** The launcher starts through FFApplication; the launch image hides after 6 s, back waits for it. */
    @Test
    public void launchImageShowsForSixSecondsAndBackWaitsForIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FFApplication);
        ReactviewActivity activity = ReactHost.launch().get();
        View launchImage = activity.findViewById(R.id.img_luanch);
        assertEquals(View.VISIBLE, launchImage.getVisibility());

        // Five of the six seconds pass, so back comes before the image hides: the activity must
        // neither finish nor hide the image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, launchImage.getVisibility());

        // One more second reaches the 6 s mark; the image is GONE and only now does back finish
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, launchImage.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A posted RNEvent reaches JS as react_event; CHECK_SIGN_FAIL closes the screen. */
    @Test
    public void busEventsReachJavaScriptAndSignFailureCloses() throws Exception {
        final ReactviewActivity activity = ReactHost.launch().get();
        RxBus.getInstance().post(new RNEvent("LOGIN"));
        // Polls for up to 10 s, idling the main looper each time, until the ReactNativeJS log
        // holds the emitted event with its title as JSON.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return JsEvents.received("emit react_event {\"title\":\"LOGIN\"}");
            }
        });

        RxBus.getInstance().post(new RNEvent("CHECK_SIGN_FAIL"));
        // The test passes as soon as the activity is finishing; Looping.until fails it if that
        // takes more than 10 s.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
