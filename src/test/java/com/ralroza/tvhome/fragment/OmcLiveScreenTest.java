/*
 * Drives the OMCLIVE screen of channel 1001 against the portal stub. Setup marks the user as in
 * area, passes the channel as a Gson-parsed LiveChannel extra and waits for the first player,
 * whose URL must start with the authcode live URL. Tests then select day tabs and click programme
 * rows. They read results from the recorded player URLs (their count and the last one), the
 * controller's tagged views and which rows show the playing mark. Helpers wait with Looping.until,
 * since a new player appears only after the portal answers.
 */
package com.ralroza.tvhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ffcs.utils.TimeUtils;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.model.UserInfoModel;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.Pages;
import com.ralroza.tvhome.testing.Players;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.server.OmcPortalServer;

@RunWith(RobolectricTestRunner.class)
public class OmcLiveScreenTest {
    /** Channel 1001 of omc-portal.json as the portal hands it to JS. */
    private static final String CHANNEL = "{\"channelId\":\"1001\",\"channelName\":\"综合频道\","
            + "\"channelUrlMap\":\"[{\\\"1\\\":\\\"http://live.example/live/1001/sd.m3u8\\\"}]\"}";
    /**
     * A prefix only: the authcode value is left open, so URLs are compared with startsWith or
     * against Players.urls().get(0).
     */
    private static final String LIVE = "http://live.example/live/1001/sd.m3u8?authcode=";

    private OmcPortalServer portal;
    private ActivityTV activity;
    private TabLayout tabs;

    @Before
    public void openTheScreen() throws Exception {
        portal = OmcPortalServer.start();
        Players.watch();
        // Set on the shared instance before the screen opens, so the screen reads the user as in
        // area from the start.
        UserInfoModel.getInstance().setInArea(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTV.class)
                .putExtra("FRAG_TYPE", "OMCLIVE")
                .putExtra("LiveCategory", "{\"categoryId\":\"1\"}")
                .putExtra("LiveChannel", new Gson().fromJson(CHANNEL, LiveChannel.class));
        activity = ReactHost.open(ActivityTV.class, intent).get();
        tabs = activity.findViewById(R.id.liveTab);
        // played(1) waits for the first player, so every test begins with at least one URL
        // recorded; later played(n) calls count on from it.
        assertTrue(played(1).startsWith(LIVE));
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Today's tab is selected, each page lists its day, the programme on air plays live. */
    @Test
    public void opensOnTodayWithTheProgrammeOnAirLive() throws Exception {
        assertEquals(7, tabs.getTabCount());
        // Index 3 is today and index 2 yesterday, as the start-time checks on pages 3 and 2
        // confirm.
        assertEquals(3, tabs.getSelectedTabPosition());
        ListView today = page(3);
        assertEquals(6, today.getAdapter().getCount());
        assertTrue(epg(today, 0).getStartTime().startsWith(day(0)));
        // The marked row must be the one with start <= now < end; if nothing is on air, both sides
        // are -1.
        assertEquals(onAir(today), marked(today));
        // A live URL carries no starttime parameter; replays append &starttime= to the first URL.
        assertFalse(Players.last().contains("starttime"));
        assertEquals("直播", controller("mode").getText().toString());

        tabs.getTabAt(2).select();
        assertTrue(epg(page(2), 0).getStartTime().startsWith(day(-1)));
    }

    /**
     * A started programme replays (others lose their mark); the one on air goes live again; the menu opens on the day;
     * a tap in the menu or on the screen marks the programme in both lists of that day.
     */
    @Test
    public void aStartedProgrammeReplaysAndTheOneOnAirGoesLive() throws Exception {
        final ListView today = page(3);
        tabs.getTabAt(2).select();
        ListView yesterday = page(2);
        yesterday.performItemClick(null, 1, 1);
        // Row 1 of yesterday replays: the URL is the first URL plus &starttime= yesterday's date
        // and 060000, that row's start.
        assertEquals(Players.urls().get(0) + "&starttime=" + day(-1) + "060000", played(2));
        assertEquals("回看", controller("mode").getText().toString());
        assertEquals(1, marked(yesterday));
        // Today's list must lose its mark, so only one day marks the playing programme.
        Looping.until(marks(today, -1));

        controller("menu").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling above lets the click's fragment transaction run, so the menu is among the
        // activity's fragments by now.
        DFOMCLiveMenu menu = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DFOMCLiveMenu) menu = (DFOMCLiveMenu) fragment;
        }
        // The menu's pager opens on index 2, the same day as the replay.
        assertEquals(2, ((ViewPager) menu.getView().findViewById(R.id.mViewPager)).getCurrentItem());
        ListView menuDay = Pages.list(menu.getChildFragmentManager(), 2);
        assertEquals(1, marked(menuDay));

        // Clicking today's on-air row goes live: the URL is again exactly the first one, with no
        // starttime.
        today.performItemClick(null, onAir(today), onAir(today));
        assertEquals(Players.urls().get(0), played(3));
        assertEquals("直播", controller("mode").getText().toString());

        // A tap in the menu must move the mark in the screen's yesterday list to row 2 and leave
        // today unmarked; the reverse tap below must mark the menu.
        menuDay.performItemClick(null, 2, 2);
        Looping.until(marks(yesterday, 2));
        assertEquals(2, marked(menuDay));
        assertEquals(-1, marked(today));
        yesterday.performItemClick(null, 3, 3);
        Looping.until(marks(menuDay, 3));
    }

    /** Opened on the exact start of a programme other than the day's first, the replay resumes at absoluteTime, 1 min 30 s in. */
    @Test
    public void aReplayFromAProgrammeStartResumesAtTheAbsoluteTime() throws Exception {
        // Passes 600000 ms to Players.lasting before the screen opens; the position waited for
        // below, 90 000 ms, lies well within it.
        Players.lasting(600000);
        final VideoView video = ReactHost.openPlayer("FRAG_TYPE", "OMCLIVE", "LiveChannel", CHANNEL, "LiveCategory",
                "{\"categoryId\":\"1\",\"startTime\":\"" + day(-1) + "220000\",\"absoluteTime\":\"" + day(-1) + "220130\"}")
                .findViewById(R.id.play_omc);
        // The replay URL starts at the programme's start, 220000, not at absoluteTime.
        assertEquals(Players.urls().get(0) + "&starttime=" + day(-1) + "220000", played(2));
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // absoluteTime 220130 minus startTime 220000 is 1 min 30 s, or 90 000 ms; waiting
                // for at least that and then asserting under 91 000 allows less than one second
                // past it.
                return video.getCurrentPosition() >= 90000;
            }
        });
        assertTrue(video.getCurrentPosition() < 91000);
    }

    /** The live programme's end returns to live, a replay's end restarts the replay. */
    @Test
    public void completionRestartsLiveOrTheReplay() throws Exception {
        // Completion of the live player must make a second player with exactly the first URL.
        Players.alive(LIVE).invokeCompletionListener();
        assertEquals(Players.urls().get(0), played(2));

        tabs.getTabAt(2).select();
        page(2).performItemClick(null, 1, 1);
        String replay = played(3);
        // Completion of a replay must make the next player with the same replay URL, starttime
        // included.
        Players.alive(replay).invokeCompletionListener();
        assertEquals(replay, played(4));
    }

    /** A rate picked in the dialog plays that rate's stream of the replay. */
    @Test
    public void aPickedRatePlaysItsStream() throws Exception {
        tabs.getTabAt(2).select();
        page(2).performItemClick(null, 1, 1);
        played(2);
        controller("rate").performClick();
        // The tvRate3 choice must switch to the fhd stream and update the rate label.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRate3).performClick();
        assertTrue(played(3).startsWith("http://live.example/live/1001/fhd.m3u8?authcode="));
        assertEquals("超清", controller("rate").getText().toString());
    }

    /** A stream that fails again after the restart on its error is not restarted again. */
    @Test
    public void aStreamFailingAgainIsRestartedOnce() throws Exception {
        // Any player later given the current URL throws this IOException when that data source is
        // set, so the restart after the error fails too.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Players.last()), new IOException("unreachable"));
        Players.alive(LIVE).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Runs up to 100 queued main-looper tasks one at a time, giving any repeated restart a
        // chance to appear; exactly two URLs means a single restart.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(2, Players.urls().size());
    }

    private ListView page(int index) throws Exception {
        return Pages.list(activity.getSupportFragmentManager(), index);
    }

    /** Waits until n players were made; the latest one's URL. */
    private static String played(final int n) throws Exception {
        // urls().size() counts every player made since Players.watch, so n is cumulative within a
        // test, setup's first player included.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Players.urls().size() >= n;
            }
        });
        return Players.last();
    }

    private static Epg epg(ListView list, int position) {
        return (Epg) list.getAdapter().getItem(position);
    }

    /** The row drawn with the playing mark, or -1. */
    private static int marked(ListView list) {
        // getView with a null convertView builds a fresh row for each position, so no recycled
        // view's mark is read; the first visible mark wins.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tvPlayType).getVisibility() == View.VISIBLE) return i;
        }
        return -1;
    }

    private static Callable<Boolean> marks(final ListView list, final int row) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marked(list) == row;
            }
        };
    }

    private static int onAir(ListView list) {
        // Now as a yyyyMMddHHmmss number, compared with the Epg start and end strings parsed the
        // same way; the end is exclusive, so a programme ending exactly now is not on air.
        long now = Long.parseLong(TimeUtils.getStringToday("yyyyMMddHHmmss"));
        for (int i = 0; i < list.getCount(); i++) {
            if (Long.parseLong(epg(list, i).getStartTime()) <= now && now < Long.parseLong(epg(list, i).getEndTime())) return i;
        }
        return -1;
    }

    private static String day(int offset) {
        // Offset in days from now, e.g. -1 gives yesterday's yyyyMMdd; the multiplication is done
        // in long.
        return TimeUtils.long2Str(System.currentTimeMillis() + offset * DateUtils.DAY_IN_MILLIS, "yyyyMMdd");
    }

    private TextView controller(String tag) {
        // Controller views are found by tag inside the play_omc video view, as "mode", "menu" and
        // "rate" above.
        return activity.findViewById(R.id.play_omc).findViewWithTag(tag);
    }
}
