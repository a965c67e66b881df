/*
 * Runs the same star check on a live channel screen and on a VOD programme screen, with both
 * server stubs started fresh before each test and stopped after it. Without user info, a star tap
 * only starts the route activity with routeName MenuMore. After login, a tap must fill the star, a
 * newly opened screen must show it filled as read from the server, and a tap there must empty it.
 * showsStar polls because the star text changes only once the server answers.
 */
package com.ralroza.tvhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.ffcs.view.ReactRouteActivity;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.pkg.player.PlayerModule;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServerStub;
import stubs.server.OmcPortalServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Login JSON handed to setUserInfo; BookingTest reuses it, which is why it is package-visible.
     */
    static final String LOGIN = "{\"accessToken\":\"token-1\",\"account\":\"13800000001\",\"regId\":\"reg-1\"}";
    private AppServerStub mServer;
    private OmcPortalServer mPortal;

    @Before
    public void startServers() throws Exception {
        mServer = AppServerStub.start();
        mPortal = OmcPortalServer.start();
    }

    @After
    public void stopServers() {
        mServer.stop();
        mPortal.stop();
    }

    /** On the live screen: login route without a token; with one the star follows the server. */
    @Test
    public void liveStarTogglesTheChannelFavouriteOnTheServer() throws Exception {
        Object[] live = {"FRAG_TYPE", "OMCLIVE", "LiveCategory", "{\"categoryId\":\"1\"}",
                "LiveChannel", "{\"channelId\":\"1001\",\"channelName\":\"综合频道\"}"};
        checkStar(live);
    }

    /** On the VOD screen, through the programme favourites. */
    @Test
    public void vodStarTogglesTheProgrammeFavouriteOnTheServer() throws Exception {
        checkStar(new Object[]{"FRAG_TYPE", "OMCVOD", "VodProgram",
                "{\"programID\":\"2101\",\"columnName\":\"电影\",\"programName\":\"星河远航\"}"});
    }

    private void checkStar(Object[] screen) throws Exception {
        ActivityTV activity = ReactHost.openPlayer(screen);
        // Null user info sends the first tap down the login path instead of to the server.
        ReactHost.module(PlayerModule.class).setUserInfo(null);
        activity.findViewById(R.id.tv_star).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReactRouteActivity.class.getName(), login.getComponent().getClassName());
        // The route name travels inside a Bundle extra named "Bundle", not as a top-level extra.
        assertEquals("MenuMore", login.getBundleExtra("Bundle").getString("routeName"));

        ReactHost.module(PlayerModule.class).setUserInfo(LOGIN);
        activity.findViewById(R.id.tv_star).performClick();
        // Waits rather than asserts, since the filled star appears only after the server's answer
        // is delivered.
        showsStar(activity, "★");
        // A new screen asks the server, then a tap removes the favourite.
        ActivityTV again = ReactHost.openPlayer(screen);
        showsStar(again, "★");
        again.findViewById(R.id.tv_star).performClick();
        showsStar(again, "☆");
    }

    private static void showsStar(ActivityTV activity, final String star) throws Exception {
        final TextView view = activity.findViewById(R.id.tv_star);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return star.equals(view.getText().toString());
            }
        });
    }
}
