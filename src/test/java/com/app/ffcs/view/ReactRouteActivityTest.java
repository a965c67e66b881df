/*
 * Checks that asking the communication module to open a route starts the route activity. On its
 * first launch, that activity starts a copy of itself with RELOAD_ACTIVITY set to true and
 * finishes. The second instance shows a React root view whose first child's text carries the route
 * name and its JSON parameters. The main looper is idled after each open so that queued work runs
 * before the started-activity record is read.
 */
package com.app.ffcs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ffcs.pkg.communication.CommModule;
import com.facebook.react.ReactRootView;
import com.ralroza.tvhome.testing.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReactRouteActivityTest {

    /** openRoute opens the route screen with the route for JS; it relaunches itself once, in its place. */
    @Test
    public void openRouteShowsTheRouteAfterOneRelaunch() {
        Activity host = ReactHost.launch().get();
        ReactHost.module(CommModule.class).openRoute("MenuMore", "{\"tab\":1}");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ReactRouteActivity.class.getName(), opened.getComponent().getClassName());

        ReactRouteActivity first = ReactHost.open(ReactRouteActivity.class, opened).get();
        // Runs work the first instance queued on the main looper, so an activity it starts from
        // there is recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = shadowOf(first).getNextStartedActivity();
        assertTrue(relaunch.getBooleanExtra("RELOAD_ACTIVITY", false));
        assertTrue(first.isFinishing());

        ReactRouteActivity second = ReactHost.open(ReactRouteActivity.class, relaunch).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The relaunched instance starts nothing further, so the self-relaunch happens exactly
        // once.
        assertNull(shadowOf(second).getNextStartedActivity());
        ReactRootView root = (ReactRootView) ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("BSTKit\nrouteName: MenuMore\nrouteParams: {\"tab\":1}",
                ((TextView) root.getChildAt(0)).getText().toString());
    }
}
