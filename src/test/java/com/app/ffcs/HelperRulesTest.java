/*
 * Checks, under Robolectric, the behaviour callers rely on in several helpers: hex encoding of
 * text, the plugin record store, the Rx timer, the timestamp format, the GPS conversion and the
 * app server's POST call. The plugin store is a static singleton, so freshStore clears its static
 * field and calls onCreate before each plugin test uses it. The POST test runs a LocalServer that
 * answers a hex-encoded reply and records the request body and headers, so both what was sent and
 * how the reply is mapped can be checked.
 */
package com.app.ffcs;

import android.content.Context;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.GPS;
import com.app.ffcs.model.PluginStoreModel;
import com.app.ffcs.model.RetModel;
import com.app.ffcs.rxjava.RxUtils;
import com.app.ffcs.server.AppServer;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.GPSConverterUtils;
import com.app.ffcs.utils.TimeUtils;
import com.app.ffcs.utils.Util;
import com.ralroza.tvhome.testing.LocalServer;
import com.ralroza.tvhome.testing.Looping;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules the callers of the helper classes depend on. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void hexRoundTripOnChineseText() {
        String text = "{\"title\":\"新闻联播\"}";
        // "新" is three UTF-8 bytes, so one character gives six uppercase hex digits; the round
        // trip over JSON with quotes and braces then shows the decoder restores multi-byte text
        // exactly.
        assertEquals("E696B0", Util.str2HexStr("新"));
        assertEquals(text, Util.hexStr2Str(Util.str2HexStr(text)));
    }

    @Test
    public void pluginStoreKeepsFifteenAndChecksVersionName() {
        Context app = RuntimeEnvironment.getApplication();
        PluginStoreModel store = freshStore(app);
        // Seventeen plugins are stored with the app's own version name, and the store keeps only
        // the last fifteen: 17 − 15 = 2 are dropped, so bundle1 and bundle2 go and bundle3 comes
        // first.
        for (int i = 1; i <= 17; i++) {
            store.set(plugin(i, AppUtils.getAppVersionName(app)));
        }
        assertEquals(15, store.read().size());
        assertEquals("bundle3", store.read().get(0).pluginName);
        assertEquals("bundle17", store.getLatelyPlugin().pluginName);

        // A newer record with a different version name makes getLatelyPlugin answer null, even
        // though older records with a matching version name remain; it does not fall back to them.
        store.set(plugin(18, "0.9.0"));
        assertNull(store.getLatelyPlugin());
    }

    @Test
    public void pluginStoreWriteOfOneBeanAppendsIt() {
        Context app = RuntimeEnvironment.getApplication();
        PluginStoreModel store = freshStore(app);
        store.set(plugin(1, AppUtils.getAppVersionName(app)));
        // write with a single bean adds it after the one set before, so the count is two and the
        // written bean becomes the latest.
        store.write(plugin(2, AppUtils.getAppVersionName(app)));
        assertEquals(2, store.read().size());
        assertEquals("bundle2", store.getLatelyPlugin().pluginName);
    }

    /** The store singleton made anew over an empty record file. */
    private static PluginStoreModel freshStore(Context app) {
        // Clearing the static field makes getPlantStoreModel build a new instance instead of
        // returning the one an earlier test used.
        ReflectionHelpers.setStaticField(PluginStoreModel.class, "mPmodel", null);
        PluginStoreModel store = PluginStoreModel.getPlantStoreModel(app);
        store.onCreate();
        return store;
    }

    private static PluginBean plugin(int n, String versionName) {
        PluginBean bean = new PluginBean();
        // Each bean gets id n and pluginName "bundle"+n, so records can be told apart by name in
        // the assertions.
        bean.id = n;
        bean.active = true;
        bean.pluginName = "bundle" + n;
        bean.versionName = versionName;
        return bean;
    }

    @Test
    public void aSecondTimerStillRunsWhenTheFirstFires() throws Exception {
        // A CopyOnWriteArrayList because the timer callbacks may add from another thread while
        // Looping.until reads the size.
        final List<String> ran = new CopyOnWriteArrayList<>();
        RxUtils.timer(10, new RxUtils.IRxNext() {
            @Override
            public void doNext(long number) {
                ran.add("first");
            }
        });
        // The second timer is started before the first fires (10 ms against 200 ms); both must
        // run, in that order, so one timer firing must not cancel the other.
        RxUtils.timer(200, new RxUtils.IRxNext() {
            @Override
            public void doNext(long number) {
                ran.add("second");
            }
        });
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ran.size() == 2;
            }
        });
        assertEquals(Arrays.asList("first", "second"), ran);
    }

    @Test
    public void stringTodayComparesWithEpgTimes() {
        String now = TimeUtils.getStringToday(null);
        // The null format must give eight digits, a space and six digits; with the space removed
        // this is one 14-digit number, a date part D and time 083000 giving D083000.
        assertTrue(now, now.matches("\\d{8} \\d{6}"));
        long current = Long.parseLong(now.replace(" ", ""));
        String today = TimeUtils.getStringToday("yyyyMMdd");
        // Today's date digits followed by 000000 and 240000 bound every time of that day, so the
        // number from the null format must fall inside today, showing it puts the date in the same
        // order as "yyyyMMdd".
        assertTrue(Long.parseLong(today + "000000") <= current && current < Long.parseLong(today + "240000"));
    }

    @Test
    public void gpsShiftsInsideChinaOnly() {
        // A point inside China is shifted by about +0.0014 latitude and +0.0062 longitude, each
        // within 0.0003.
        GPS beijing = GPSConverterUtils.gps84_To_Gcj02(39.9087, 116.3975);
        assertEquals(39.9087 + 0.0014, beijing.getLat(), 0.0003);
        assertEquals(116.3975 + 0.0062, beijing.getLon(), 0.0003);
        // A point outside China gets null rather than the unchanged point, so callers must check
        // for null.
        assertNull(GPSConverterUtils.gps84_To_Gcj02(51.5007, -0.1246));
    }

    @Test
    public void fetchPostSendsJsonAndHeadersAndMapsReply() throws Exception {
        String reply = "{\"code\":200,\"msg\":\"已收藏\"}";
        try (LocalServer server = new LocalServer(Util.str2HexStr(reply).getBytes(StandardCharsets.UTF_8))) {
            // The request body is JSON whose data field is itself hex-encoded JSON; params.add
            // takes the whole body as one string.
            JSONObject body = new JSONObject().put("data", Util.str2HexStr("{\"account\":\"张三\"}"));
            RequestParams params = new RequestParams();
            params.add(body.toString());
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "token-1");

            // fetchPost returns an Observable; toBlocking().single() waits for its one result, so
            // the assertions see the finished request.
            RetModel ret = AppServer.getInstance().fetchPost(server.url("/api/collect"), params, headers)
                    .toBlocking().single();

            // The body must arrive unchanged and both headers must pass through; Content-Type is
            // checked only by prefix because a charset may be appended.
            assertEquals(body.toString(), server.requestBody);
            assertEquals("token-1", server.requestHeaders.getFirst("Authorization"));
            assertTrue(server.requestHeaders.getFirst("Content-Type").startsWith("application/json"));
            // getMessage carries the server's reply still hex-encoded, and decoding it gives back
            // the reply text.
            assertEquals(reply, Util.hexStr2Str(ret.getMessage()));
        }
    }
}
