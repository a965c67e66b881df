/*
 * Robolectric tests of PlayerModule.openPlayer, called as JS would call it through ReactHost. The
 * first checks that the started intent targets ActivityTV, copies string entries as extras, and
 * turns the LiveChannel JSON into a Parcelable. The second pauses the launched host so no activity
 * is current, and expects the call to return without throwing.
 */
package com.ralroza.tvhome.pkg.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.facebook.react.bridge.JavaOnlyMap;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerModuleTest {

    /** OpenPlayer starts ActivityTV with the map's keys; LiveChannel JSON becomes a Parcelable. */
    @Test
    public void openPlayerStartsThePlayerScreenWithTheExtras() {
        Activity host = ReactHost.launch().get();
        // LiveCategory is expected to stay a string extra, while LiveChannel is expected as a
        // LiveChannel Parcelable built from its JSON.
        ReactHost.module(PlayerModule.class).openPlayer(JavaOnlyMap.of(
                "FRAG_TYPE", "OMCLIVE",
                "LiveChannel", "{\"channelId\":\"101\",\"channelName\":\"新闻频道\"}",
                "LiveCategory", "{\"categoryId\":\"1\"}"));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityTV.class.getName(), opened.getComponent().getClassName());
        assertEquals("OMCLIVE", opened.getStringExtra("FRAG_TYPE"));
        assertEquals("{\"categoryId\":\"1\"}", opened.getStringExtra("LiveCategory"));
        LiveChannel channel = opened.getParcelableExtra("LiveChannel");
        assertEquals("101", channel.getChannelId());
        assertEquals("新闻频道", channel.getChannelName());
    }

    /** With the app in the background (no activity) openPlayer does nothing and does not throw. */
    @Test
    public void openPlayerWithNoActivityDoesNothing() {
        // With no assertion, the test passes as long as openPlayer does not throw when the host is
        // paused.
        ReactHost.launch().pause();
        ReactHost.module(PlayerModule.class).openPlayer(JavaOnlyMap.of("FRAG_TYPE", "LIVE"));
    }
}
