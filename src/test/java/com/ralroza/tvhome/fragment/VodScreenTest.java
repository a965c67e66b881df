/*
 * Robolectric tests of the VOD screen (FRAG_TYPE "OMCVOD") against the OmcPortalServer stub, which
 * is started before and stopped after each test. open passes a VodProgram JSON, waits for the
 * episode tabs and then idles 500 ms. playing polls Players.playing() for a URL fragment whose
 * path holds programme and episode, such as /vod/2201/2/. The tests move the player's clock by
 * idling the main looper, and read the pause history from RNEvents posted on RxBus.
 */
package com.ralroza.tvhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ffcs.model.RNEvent;
import com.app.ffcs.rxjava.RxBus;
import com.dueeeke.videoplayer.player.VideoView;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.Players;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import rx.Subscription;
import rx.functions.Action1;
import rx.observers.TestSubscriber;
import stubs.server.OmcPortalServer;

@RunWith(RobolectricTestRunner.class)
public class VodScreenTest {
    /** Programme 2201 of the portal data, as JS hands it on. */
    private static final String SERIES = "{\"programID\":\"2201\",\"columnID\":\"22\",\"columnName\":\"电视剧\","
            + "\"programName\":\"海边的夏天\",\"programDes\":\"海边小镇上的青春故事。\",\"assertID\":\"A2201\",\"providerID\":\"P01\"";
    private OmcPortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = OmcPortalServer.start();
        Players.watch();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** The saved episode plays at the saved position; a resume, a rate choice, completion; pause posts history. */
    @Test
    public void savedEpisodeResumesAndPlaybackCarriesOn() throws Exception {
        final List<RNEvent> events = new ArrayList<>();
        // Subscribed before the screen opens so every RNEvent it posts is caught; the last one
        // after pause is the history.
        Subscription bus = RxBus.getInstance().tObservable(RNEvent.class).subscribe(new Action1<RNEvent>() {
            @Override
            public void call(RNEvent event) {
                events.add(event);
            }
        });
        // episodeId counts from 0 here: 1 selects tab position 1, whose path is /vod/2201/2/, and
        // second 5000 is the start position in ms.
        ActivityController<ActivityTV> screen = open(SERIES + ",\"episodeId\":1,\"second\":5000}");
        VideoView video = (VideoView) screen.get().findViewById(R.id.play_omc);
        playing("/vod/2201/2/1.mp4?authcode=");
        assertEquals(1, tabs(screen).getSelectedTabPosition());
        near(5000, video.getCurrentPosition());

        // 2 s more play then pause and resume must land near 5000 + 2000 = 7000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        long position = video.getCurrentPosition();
        near(7000, position);
        // The rate control is found by its "rate" tag. Picking tvRate3 restarts the same episode
        // URL and relabels the control, while the position stays near where it was before.
        video.findViewWithTag("rate").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRate3).performClick();
        playing("/vod/2201/2/1.mp4?authcode=");
        assertEquals("超清", ((TextView) video.findViewWithTag("rate")).getText().toString());
        near(position, video.getCurrentPosition());

        // 4 s more runs the episode to its end, and the screen moves on to /vod/2201/3/ at tab
        // position 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        playing("/vod/2201/3/");
        assertEquals(2, tabs(screen).getSelectedTabPosition());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pause posts omc_history last. episodeId 2 is the zero-based position of /3/, and second
        // equals the current position because the clock has not moved since.
        screen.pause();
        bus.unsubscribe();
        RNEvent history = events.get(events.size() - 1);
        assertEquals("omc_history", history.getOp());
        JSONObject program = new JSONObject((String) history.get("VodProgram"));
        assertEquals(2, program.getInt("episodeId"));
        assertEquals(video.getCurrentPosition(), program.getLong("second"));
    }

    /** A tab and the series dialog switch episode; the brief shows the programme; six tiles open others. */
    @Test
    public void episodesBriefAndRecommendedProgrammes() throws Exception {
        ActivityController<ActivityTV> screen = open(SERIES + "}");
        playing("/vod/2201/1/");
        // Selecting tab position 2 plays /3/, showing that tab position n maps to path n+1.
        tabs(screen).getTabAt(2).select();
        playing("/vod/2201/3/");
        screen.get().findViewById(R.id.btn_series).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_table)).getChildAt(3).performClick();
        // The series dialog's child 3 plays /4/ and moves the tab strip to position 3 as well.
        playing("/vod/2201/4/");
        assertEquals(3, tabs(screen).getSelectedTabPosition());

        screen.get().findViewById(R.id.btn_brief).performClick();
        Dialog brief = ShadowDialog.getLatestDialog();
        assertEquals("海边的夏天", ((TextView) brief.findViewById(R.id.tx_title)).getText().toString());
        assertEquals("海边小镇上的青春故事。", ((TextView) brief.findViewById(R.id.tx_des)).getText().toString());

        // The recommended tiles load after the portal answers, so the test waits until all six are
        // present.
        final ViewGroup tiles = (ViewGroup) screen.get().findViewById(R.id.vod_table);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tiles.getChildCount() == 6;
            }
        });
        ((ViewGroup) tiles.getChildAt(1)).getChildAt(0).performClick();
        // The second tile opens programme 2202 with its VodProgram JSON, and the current screen
        // finishes rather than staying beneath it.
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("OMCVOD", opened.getStringExtra("FRAG_TYPE"));
        assertEquals("2202", opened.getStringExtra("programID"));
        assertEquals("灯火人家", new JSONObject(opened.getStringExtra("VodProgram")).getString("programName"));
        assertTrue(screen.get().isFinishing());
        ImageView poster = (ImageView) ReactHost.open(ActivityTV.class, opened).get().findViewById(R.id.img_intro);
        // The poster URL is read from the private "model" field of the ImageView's tag object.
        assertEquals("http://media-server.example/poster/2202.jpg", ReflectionHelpers.getField(poster.getTag(), "model"));
    }

    /** An episodeId past the end starts the first episode once: one rate dialog, then episode 2. */
    @Test
    public void episodeIdPastTheEndStartsTheFirstEpisodeOnce() throws Exception {
        // Programme 2201 has four episodes (see programmeKnownByNameIsLookedUp), so episodeId 9
        // falls back to the first, /1/.
        ActivityController<ActivityTV> screen = open(SERIES + ",\"episodeId\":9}");
        playing("/vod/2201/1/");
        // After the portal has answered, any extra start would already have shown its dialog, so
        // the rate click must add exactly one.
        Looping.untilPortalAnswered();
        int shown = ShadowDialog.getShownDialogs().size();
        screen.get().findViewById(R.id.play_omc).findViewWithTag("rate").performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();

        // 11 s lets episode 1 end, and play moves to /2/ at tab position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        playing("/vod/2201/2/");
        assertEquals(1, tabs(screen).getSelectedTabPosition());
    }

    /** A programme known only by its name is looked up before its episodes load. */
    @Test
    public void programmeKnownByNameIsLookedUp() throws Exception {
        // Only the name is given; it matches SERIES, so the lookup finds 2201 and its four
        // episodes.
        ActivityController<ActivityTV> screen = open("{\"programName\":\"海边的夏天\"}");
        playing("/vod/2201/1/");
        assertEquals(4, tabs(screen).getTabCount());
    }

    /** In a column without tabs, the episode picked in the rows is the one pause records. */
    @Test
    public void episodePickedInRowsGoesToHistory() throws Exception {
        TestSubscriber<RNEvent> bus = new TestSubscriber<>();
        RxBus.getInstance().tObservable(RNEvent.class).subscribe(bus);
        ActivityController<ActivityTV> screen = open("{\"programName\":\"江河纪行\"}");
        playing("/vod/2401/1/");
        ((ViewGroup) screen.get().findViewById(R.id.warp_series)).getChildAt(1).performClick();
        playing("/vod/2401/2/");
        screen.pause();
        bus.unsubscribe();
        // TestSubscriber keeps every event it received, and the last one is the history posted by
        // pause.
        List<RNEvent> events = bus.getOnNextEvents();
        assertEquals(1, new JSONObject((String) events.get(events.size() - 1).get("VodProgram")).getInt("episodeId"));
    }

    /** In a column without tabs, an episode picked in the rows plays on to the next one when it ends. */
    @Test
    public void episodePickedInRowsPlaysOnToTheNext() throws Exception {
        ActivityController<ActivityTV> screen = open("{\"programName\":\"江河纪行\"}");
        playing("/vod/2401/1/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        playing("/vod/2401/2/");
        ((ViewGroup) screen.get().findViewById(R.id.warp_series)).getChildAt(0).performClick();
        playing("/vod/2401/1/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        playing("/vod/2401/2/");
    }

    /** Opens the screen and waits for its episode tabs; it starts playing 500 ms after them. */
    private static ActivityController<ActivityTV> open(String vodProgram) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTV.class)
                .putExtra("FRAG_TYPE", "OMCVOD").putExtra("VodProgram", vodProgram);
        final ActivityController<ActivityTV> screen = ReactHost.open(ActivityTV.class, intent);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs(screen).getTabCount() > 0;
            }
        });
        // Playback starts 500 ms after the tabs appear, so idling that long lets the first play
        // begin before open returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    private static TabLayout tabs(ActivityController<ActivityTV> screen) {
        return (TabLayout) screen.get().findViewById(R.id.mTabLayout);
    }

    /** Positions differ by the tab strip's animation frames, which run the looper's clock. */
    private static void near(long expected, long position) {
        // Accepts the range from expected up to 499 ms above it; for expected 5000, positions 5000
        // to 5499 pass. The failure message shows the actual position.
        assertTrue(position + " ms", position >= expected && position < expected + 500);
    }

    private static void playing(final String url) throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A substring match, so query strings such as authcode and the file name after the
                // episode folder do not matter.
                return Players.playing().contains(url);
            }
        });
    }
}
