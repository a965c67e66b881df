/*
 * Robolectric tests of sharing and casting from the player screens. The share test swaps
 * UMManager's WeChat API for a recording proxy and serves a poster from a LocalServer. The cast
 * tests start an OmcPortalServer stub, log in with no box bound, and play to a given position.
 * They then check the bind prompt, call match, and look for the push command in the log tagged
 * com_ffcs_media. Helpers poll with Looping.until, so each step waits on a condition rather than a
 * fixed delay.
 */
package com.ralroza.tvhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;

import com.app.ffcs.pkg.share.UMManager;
import com.brirevio.www.omcsdk.omcInter.OMCInterSession;
import com.dueeeke.videoplayer.player.VideoView;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.pkg.player.PlayerModule;
import com.ralroza.tvhome.testing.JsEvents;
import com.ralroza.tvhome.testing.LocalServer;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.Players;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.OmcPortalServer;

@RunWith(RobolectricTestRunner.class)
public class ShareAndCastTest {

    /** WeChat and Moments hand the download page, title and poster to the WeChat SDK; its answer closes the sheet. */
    @Test
    public void shareSheetHandsAWebPageToWeChat() throws Exception {
        // Installed before any share click, so every sendReq the sheet makes is recorded.
        final List<Object> sent = wrapWeChat();
        // The server returns the bytes of a bundled PNG for the poster URL, giving the share a
        // real image to turn into thumbData; try-with-resources stops the server after both
        // rounds.
        try (LocalServer poster = new LocalServer(Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/icon_wechat.png")))) {
            ActivityTV activity = ReactHost.openPlayer("FRAG_TYPE", "OMCVOD", "VodProgram",
                    "{\"programID\":\"2101\",\"programName\":\"星河远航\",\"icon\":\"" + poster.url("/2101.jpg") + "\"}");
            // scenes[i] and buttons[i] pair up: round 0 taps the first label and expects
            // WXSceneSession, round 1 the second label and WXSceneTimeline.
            int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
            String[] buttons = {"微信", "朋友圈"};
            for (int i = 0; i < 2; i++) {
                activity.findViewById(R.id.tv_share).performClick();
                // Waits until a DFShareBottomFrag is attached, so the button search runs on the
                // sheet's view rather than on null.
                Looping.until(sheetShown(activity, true));
                ArrayList<View> found = new ArrayList<>();
                sheet(activity).getView().findViewsWithText(found, buttons[i], View.FIND_VIEWS_WITH_TEXT);
                found.get(0).performClick();
                Looping.until(sheetShown(activity, false));
                // wrapWeChat appends two entries per sendReq, the request and then its answer, so
                // round i reads indexes 2*i and 2*i+1; round 1 reads entries 2 and 3.
                SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(2 * i);
                assertEquals(scenes[i], req.scene);
                // The page sent is the fixed download URL, not the poster URL served above.
                assertEquals("http://app.example/download/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
                assertEquals("爱家电视，把电视装进口袋", req.message.title);
                assertTrue(req.message.thumbData.length > 0);
                // The recorded answer is false, yet the sheet was already gone above, so closing
                // does not depend on a true answer.
                assertEquals(false, sent.get(2 * i + 1));
            }
        }
    }

    /** On the live screen: no box gives the bind prompt; after a match the live and replay media reach the box. */
    @Test
    public void liveCastPromptsWithoutABoxThenPushesLiveAndReplay() throws Exception {
        OmcPortalServer portal = OmcPortalServer.start();
        try {
            // login clears the current device, which is why the first cast click below gets the
            // prompt instead of a push.
            login();
            // Waits until the live player is at least 1000 ms in before tapping cast.
            ActivityTV activity = playing(ReactHost.openPlayer("FRAG_TYPE", "OMCLIVE", "LiveCategory", "{\"categoryId\":\"1\"}",
                    "LiveChannel", "{\"channelId\":\"1001\",\"channelName\":\"综合频道\",\"freq\":\"259000\","
                            + "\"channelUrlMap\":\"[{\\\"1\\\":\\\"http://live.example/live/1001/sd.m3u8\\\"}]\","
                            + "\"symbolRate\":\"6875\",\"modulation\":\"64QAM\",\"programNumber\":\"101\","
                            + "\"videoPId\":\"1011\",\"audioPId\":\"1012\"}"), 1000);
            activity.findViewById(R.id.tv_touping).performClick();
            // Running posted work makes sure the prompt dialog exists before getLatestDialog reads
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming the prompt starts another activity whose Bundle carries routeParams
            // naming the box-management page.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            assertTrue(shadowOf(activity).getNextStartedActivity().getBundleExtra("Bundle")
                    .getString("routeParams").contains("机顶盒管理"));

            match();
            activity.findViewById(R.id.tv_touping).performClick();
            // The expected tuning values are the freq, symbolRate, modulation, programNumber and
            // PIDs from the LiveChannel JSON opened above.
            pushed("{\"mediaType\":\"live\",\"freq\":\"259000\",\"symbolRate\":\"6875\",\"modulation\":\"64QAM\","
                    + "\"programNumber\":\"101\",\"videoPId\":\"1011\",\"audioPId\":\"1012\"}");
            assertEquals("投屏成功", ShadowToast.getTextOfLatestToast());
            // Both texts must appear: the projectionSave event, and in its escaped JSON body
            // status 0 with number box-7.
            Looping.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return JsEvents.received("\"title\":\"projectionSave\"")
                            && JsEvents.received("\\\"status\\\":0,\\\"number\\\":\\\"box-7\\\"");
                }
            });

            // Yesterday's day key in yyyyMMdd form, taken from the current clock, so the replay
            // list offers a past day.
            String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS));
            // The item at position 4 starts at 183000. After 75000 ms of play the push carries
            // playTime 183115, which is 18:30:00 plus 75 s.
            BookingTest.day(activity, yesterday).performItemClick(null, 4, 4);
            playing(activity, 75000);
            activity.findViewById(R.id.tv_touping).performClick();
            pushed("\"playTime\":\"" + yesterday + "183115\",\"startTime\":\"" + yesterday + "183000\"}");
        } finally {
            portal.stop();
        }
    }

    /** On the VOD screen: no box gives the bind prompt; after a match the episode's asset and provider with the position in seconds. */
    @Test
    public void vodCastPromptsWithoutABoxThenPushesTheEpisodeAtItsSecond() throws Exception {
        OmcPortalServer portal = OmcPortalServer.start();
        try {
            login();
            ActivityTV activity = playing(ReactHost.openPlayer("FRAG_TYPE", "OMCVOD", "VodProgram",
                    "{\"programID\":\"2101\",\"programName\":\"星河远航\"}"), 7000);
            activity.findViewById(R.id.tv_touping).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            // Parsed as JSON so that the title and the item's intent field are checked separately,
            // rather than by a substring search.
            JSONObject route = new JSONObject(shadowOf(activity).getNextStartedActivity().getBundleExtra("Bundle").getString("routeParams"));
            assertEquals("机顶盒管理", route.getString("title"));
            assertEquals("ActivityTV", route.getJSONObject("item").getString("intent"));

            match();
            activity.findViewById(R.id.tv_touping).performClick();
            // playTime "7" is the 7000 ms position in seconds. movieAssertId and providerId are
            // the portal stub's values for programme 2101.
            pushed("{\"mediaType\":\"vod\",\"playTime\":\"7\",\"movieAssertId\":\"A2101-1\",\"providerId\":\"P01\"}");
        } finally {
            portal.stop();
        }
    }

    /** UMManager's WeChat API, wrapped to keep each request and the SDK's answer. */
    private static List<Object> wrapWeChat() throws Exception {
        final List<Object> sent = new ArrayList<>();
        // setAccessible lets the field on the UMManager singleton be read and replaced whatever
        // its declared access.
        Field field = UMManager.class.getDeclaredField("mWxApi");
        field.setAccessible(true);
        final IWXAPI real = (IWXAPI) field.get(UMManager.getInstance());
        field.set(UMManager.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every call is forwarded to the real API first and its answer is
                        // returned, so the app sees the same behaviour.
                        Object answer = method.invoke(real, args);
                        // Only sendReq is recorded, as two entries per call: the request, then the
                        // answer.
                        if (method.getName().equals("sendReq")) {
                            sent.add(args[0]);
                            sent.add(answer);
                        }
                        return answer;
                    }
                }));
        return sent;
    }

    /**
     * Returns null when no DFShareBottomFrag is attached, which sheetShown reads as hidden.
     */
    private static DFShareBottomFrag sheet(ActivityTV activity) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DFShareBottomFrag) return (DFShareBottomFrag) f;
        }
        return null;
    }

    private static Callable<Boolean> sheetShown(final ActivityTV activity, final boolean shown) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True when the sheet's presence matches the wanted state, so one helper waits for
                // both opening and closing.
                return shown == (sheet(activity) != null);
            }
        };
    }

    /** Logged in, no box bound, every stream 10 minutes long. */
    private static void login() {
        // A null current device means no box is bound.
        OMCInterSession.getInstance().setCurDevice(null);
        // Ten-minute streams keep the 75 s replay position well inside one stream.
        Players.lasting(600000);
        ReactHost.launch();
        // FavouritesTest.LOGIN is handed in as if JS had set the user, after launch has made the
        // module available.
        ReactHost.module(PlayerModule.class).setUserInfo(FavouritesTest.LOGIN);
    }

    /** Plays on until the screen's player is at the position (ms) or past it. */
    private static ActivityTV playing(ActivityTV activity, final long position) throws Exception {
        final VideoView video = activity.findViewById(R.id.play_omc);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper clock by 1 s so the player's position moves.
                // Without this, the position would stay put and the wait would never finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return video.getCurrentPosition() >= position;
            }
        });
        return activity;
    }

    /** The launcher matches a scanned box: JS hears OMC_MATCH with the device. */
    private static void match() throws Exception {
        // Simulates the launcher matching box-7, then waits for the OMC_MATCH JS event naming that
        // device before checking the toast.
        ReactHost.launch().get().wanMatch("box-7");
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return JsEvents.received("\"title\":\"OMC_MATCH\"") && JsEvents.received("box-7");
            }
        });
        assertEquals("配对成功", ShadowToast.getTextOfLatestToast());
    }

    /** The box got a push command with this media text. */
    private static void pushed(final String media) throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Box commands are read back from logcat: a message counts only if it holds both
                // command "1" and the given media text.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com_ffcs_media")) {
                    if (item.msg.contains("\"command\":\"1\"") && item.msg.contains(media)) return true;
                }
                return false;
            }
        });
    }
}
