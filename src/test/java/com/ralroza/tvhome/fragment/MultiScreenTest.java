package com.ralroza.tvhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ffcs.utils.TimeUtils;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.Pages;
import com.ralroza.tvhome.testing.Players;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import stubs.server.OmcPortalServer;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenTest {
    private static final String LIVE = "http://live.example/live/";

    private OmcPortalServer portal;
    private ActivityController<ActivityTV> screen;
    private ActivityTV activity;
    private TabLayout categories;

    @Before
    public void openTheScreen() throws Exception {
        portal = OmcPortalServer.start();
        Players.watch();
        open();
    }

    /** Opens the screen and waits for its category tabs. */
    private void open() throws Exception {
        open(500);
    }

    /** Opens the screen and runs its frames until the category tabs show, at most this many. */
    private void open(int frames) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTV.class)
                .putExtra("FRAG_TYPE", "OMC_MultiScreen");
        screen = ReactHost.open(ActivityTV.class, intent);
        activity = screen.get();
        categories = activity.findViewById(R.id.liveTab);
        // Frames run as the clock moves while the channel checks answer.
        for (int i = 0; i < frames && categories.getTabCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** The non-empty categories become tabs in server order, each lists its channels with the programme on air. */
    @Test
    public void categoriesListTheirChannelsWithTheProgrammeOnAir() throws Exception {
        assertEquals(3, categories.getTabCount());
        assertEquals("新闻综合", categories.getTabAt(0).getText().toString());
        assertEquals("体育影视", categories.getTabAt(1).getText().toString());
        assertEquals("少儿纪实", categories.getTabAt(2).getText().toString());
        final ListView news = page(0);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return onAir(news.getChildAt(0)) && onAir(news.getChildAt(1));
            }
        });
        assertEquals("综合频道", ((TextView) news.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("新闻频道", ((TextView) news.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        categories.getTabAt(2).select();
        assertEquals(3, page(2).getCount());
    }

    /** A category of one channel shows its programme on air too. */
    @Test
    public void aOneChannelCategoryShowsItsProgrammeOnAir() throws Exception {
        JsonObject data = ReflectionHelpers.getField(portal, "mData");
        data.getAsJsonArray("categories").get(3).getAsJsonObject().getAsJsonArray("channels").add("1004");
        open();
        categories.getTabAt(3).select();
        final ListView local = page(3);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return onAir(local.getChildAt(0));
            }
        });
    }

    /** A tap adds a channel to the grid (four at most, the fourth replaced); a second tap or its chip removes it. */
    @Test
    public void tapsToggleChannelsInTheGridOfFour() throws Exception {
        fillTheGrid();
        categories.getTabAt(2).select();
        ListView kids = page(2);
        ShadowMediaPlayer replaced = playing("1004");
        tap(kids, 0, "综合频道", "新闻频道", "体育频道", "少儿频道");
        assertEquals(ShadowMediaPlayer.State.END, replaced.getState());
        tap(kids, 2, "新闻频道", "体育频道", "少儿频道");
        assertNull(Players.alive(LIVE + "1001/"));

        TabLayout chips = activity.findViewById(R.id.tab_had_channels);
        chips.getTabAt(0).getCustomView().performClick();
        assertEquals(Arrays.asList("体育频道", "少儿频道"), chips());
        assertNull(Players.alive(LIVE + "1002/"));
        playing("1005");
        // The replaced channel's player is no longer there to take the sound.
        chips.getTabAt(1).getCustomView().performClick();
        assertEquals(1f, playing("1003").getLeftVolume(), 0f);
    }

    /** A tile's full-screen button shows its channel on the top player in landscape; 35 mutes it, 34 gives it the sound; back leaves. */
    @Test
    public void aTileGoesFullScreenWithSoundControls() throws Exception {
        RecyclerView grid = twoTiles();
        ShadowMediaPlayer tile = playing("1002");
        final List<StandardVideoController> before = controllers(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewWithTag("back").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        View top = activity.findViewById(R.id.rl_player);
        assertEquals(View.VISIBLE, top.getVisibility());
        ShadowMediaPlayer topPlayer = player((VideoView) top.findViewById(R.id.play_omc));
        assertEquals(tile.getDataSource(), topPlayer.getDataSource());
        // Once the tiles are bound again, the channel's tile stays paused and only the top player sounds.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Collections.disjoint(before, controllers(grid));
            }
        });
        assertEquals(ShadowMediaPlayer.State.PAUSED, tile.getState());
        assertEquals(0f, tile.getLeftVolume(), 0f);
        assertEquals(0f, playing("1001").getLeftVolume(), 0f);
        assertEquals(1f, topPlayer.getLeftVolume(), 0f);

        top.findViewWithTag("mute").performClick();
        assertEquals(0f, topPlayer.getLeftVolume(), 0f);
        top.findViewWithTag("sound").performClick();
        assertEquals(1f, topPlayer.getLeftVolume(), 0f);

        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, topPlayer.getState());
    }

    /** After a tile is removed, the full-screen button of a later tile shows that tile's channel. */
    @Test
    public void aTileAfterARemovedOneGoesFullScreenWithItsChannel() throws Exception {
        fillTheGrid();
        ShadowMediaPlayer tile = playing("1003");
        TabLayout chips = activity.findViewById(R.id.tab_had_channels);
        chips.getTabAt(1).getCustomView().performClick();
        RecyclerView grid = activity.findViewById(R.id.listview_live_multi);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewWithTag("back").performClick();
        View top = activity.findViewById(R.id.rl_player);
        assertEquals(tile.getDataSource(), player((VideoView) top.findViewById(R.id.play_omc)).getDataSource());
    }

    /** A grid redrawn twice before the portal answers leaves each tile one full-screen listener. */
    @Test
    public void aGridRedrawnTwiceBeforeItsAnswersGoesFullScreenOnce() throws Exception {
        fillTheGrid();
        ShadowMediaPlayer tile = playing("1003");
        RecyclerView grid = activity.findViewById(R.id.listview_live_multi);
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().notifyDataSetChanged();
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
            grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        }
        Looping.untilPortalAnswered();
        grid.findViewHolderForAdapterPosition(2).itemView.findViewWithTag("back").performClick();
        View top = activity.findViewById(R.id.rl_player);
        assertEquals(tile.getDataSource(), player((VideoView) top.findViewById(R.id.play_omc)).getDataSource());
    }

    /** Categories whose channel check answers after a second still get their tabs. */
    @Test
    public void categoriesCheckedAfterASecondGetTheirTabs() throws Exception {
        CountDownLatch checks = hold("ptl_ipvp_live_live005");
        // 150 frames with their pauses: the checks answer well over a second after the categories.
        open(150);
        checks.countDown();
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getTabCount() == 3;
            }
        });
    }

    /** A channel with nothing on air shows no programme, also in a row last used by another channel; its page holds no lock. */
    @Test
    public void aChannelWithNothingOnAirShowsNoProgramme() throws Exception {
        JsonObject data = ReflectionHelpers.getField(portal, "mData");
        data.getAsJsonArray("channels").get(1).getAsJsonObject().add("schedule", new JsonArray());
        open();
        final ListView news = page(0);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return onAir(news.getChildAt(0));
            }
        });
        Looping.untilPortalAnswered();
        View row = news.getAdapter().getView(1, news.getChildAt(0), news);
        assertEquals("", ((TextView) row.findViewById(R.id.tvEpg)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        Object page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        assertFalse(((ReentrantLock) ReflectionHelpers.getField(page, "bankLock")).isLocked());
    }

    /** In full screen, another tile's full-screen button takes the top player, and the tile left plays again. */
    @Test
    public void fullScreenMovedToAnotherTilePlaysTheTileLeft() throws Exception {
        RecyclerView grid = twoTiles();
        ShadowMediaPlayer left = playing("1002");
        grid.findViewHolderForAdapterPosition(1).itemView.findViewWithTag("back").performClick();
        Looping.untilPortalAnswered();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewWithTag("back").performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, left.getState());
    }

    /** A tap on a tile outside full screen leaves the grid as it is. */
    @Test
    public void aTileTappedOutsideFullScreenKeepsPlaying() throws Exception {
        tap(page(0), 0, "综合频道");
        ShadowMediaPlayer tile = playing("1001");
        RecyclerView grid = activity.findViewById(R.id.listview_live_multi);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, tile.getState());
    }

    /** A screen closed in full screen leaves no tile playing. */
    @Test
    public void aScreenClosedInFullScreenLeavesNoTilePlaying() throws Exception {
        tap(page(0), 0, "综合频道");
        playing("1001");
        RecyclerView grid = activity.findViewById(R.id.listview_live_multi);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewWithTag("back").performClick();
        Looping.untilPortalAnswered();
        screen.pause().stop().destroy();
        Looping.untilPortalAnswered();
        assertNull(Players.alive(LIVE + "1001/"));
    }

    /** Play answers that arrive after the screen closed start no player, for a tile or the top player. */
    @Test
    public void answersAfterTheScreenClosedStartNoPlayer() throws Exception {
        ListView news = page(0);
        tap(news, 0, "综合频道");
        playing("1001");
        CountDownLatch answers = hold("ptl_ipvp_auth_auth001");
        tap(news, 1, "综合频道", "新闻频道");
        final RecyclerView grid = activity.findViewById(R.id.listview_live_multi);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        grid.findViewHolderForAdapterPosition(0).itemView.findViewWithTag("back").performClick();
        screen.pause().stop().destroy();
        answers.countDown();
        Looping.untilPortalAnswered();
        assertNull(Players.alive(LIVE + "1001/"));
        assertNull(Players.alive(LIVE + "1002/"));
    }

    /** Holds the portal's answers to a method (for 30 s at most) until the latch is counted down. */
    private CountDownLatch hold(String method) {
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer server = ReflectionHelpers.getField(portal, "mServer");
        server.createContext("/" + method, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    release.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                ReflectionHelpers.callInstanceMethod(portal, "handle", ReflectionHelpers.ClassParameter.from(HttpExchange.class, exchange));
            }
        });
        return release;
    }

    /** Taps the two channels of the first page, then the two of the second: four tiles. */
    private void fillTheGrid() throws Exception {
        twoTiles();
        categories.getTabAt(1).select();
        ListView sports = page(1);
        tap(sports, 0, "综合频道", "新闻频道", "体育频道");
        tap(sports, 1, "综合频道", "新闻频道", "体育频道", "电影频道");
    }

    /** Taps the two channels of the first page: two tiles; the grid. */
    private RecyclerView twoTiles() throws Exception {
        ListView news = page(0);
        tap(news, 0, "综合频道");
        tap(news, 1, "综合频道", "新闻频道");
        return activity.findViewById(R.id.listview_live_multi);
    }

    private ListView page(int index) throws Exception {
        return Pages.list(activity.getSupportFragmentManager(), index);
    }

    /** Taps a channel row (past the screen's 600 ms debounce) and waits for the chips that follow. */
    private void tap(ListView list, int position, String... chips) throws Exception {
        Thread.sleep(650);
        list.performItemClick(null, position, position);
        final List<String> expected = Arrays.asList(chips);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chips().equals(expected);
            }
        });
    }

    private List<String> chips() {
        TabLayout chips = activity.findViewById(R.id.tab_had_channels);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < chips.getTabCount(); i++) {
            names.add(((TextView) ((ViewGroup) chips.getTabAt(i).getCustomView()).getChildAt(0)).getText().toString());
        }
        return names;
    }

    /** Waits for a live player of the channel to play; that player. */
    private static ShadowMediaPlayer playing(final String channelId) throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowMediaPlayer player = Players.alive(LIVE + channelId + "/");
                return player != null && player.getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        return Players.alive(LIVE + channelId + "/");
    }

    /** The player of a video view once it plays. */
    private static ShadowMediaPlayer player(final VideoView view) throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MediaPlayer player = ReflectionHelpers.getField(view, "mMediaPlayer");
                return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(view, "mMediaPlayer"));
    }

    /** The controllers the grid's tiles have now (each bind gives a tile a new one). */
    private static List<StandardVideoController> controllers(RecyclerView grid) {
        List<StandardVideoController> controllers = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            controllers.add(((VideoView) grid.getChildAt(i).findViewById(R.id.play_omc)).getVideoController());
        }
        return controllers;
    }

    /** Whether a channel row shows the programme on air now. */
    private static boolean onAir(View row) {
        if (row == null) return false;
        String[] range = ((TextView) row.findViewById(R.id.tvTime)).getText().toString().split(" - ");
        String now = TimeUtils.getStringToday("HH:mm");
        return range.length == 2 && range[0].compareTo(now) <= 0 && (now.compareTo(range[1]) < 0 || "00:00".equals(range[1]));
    }
}
