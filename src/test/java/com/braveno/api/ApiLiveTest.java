/*
 * Starts a local portal stub and asks ApiLive for the live categories. The callback records the
 * thread it ran on and the list it got, or the error message if the call fails. The answer list is
 * polled for up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds,
 * because the callback only runs when the main looper is idled. The stub is stopped in finally,
 * before the assertions read what was recorded.
 */
package com.braveno.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.OmcPortalServer;

@RunWith(RobolectricTestRunner.class)
public class ApiLiveTest {

    /** Rule: live categories come from the portal as LiveCategory beans, on the main thread. */
    @Test
    public void liveCategoriesArriveAsBeansOnTheMainThread() throws Exception {
        OmcPortalServer portal = OmcPortalServer.start();
        final List<Object> answers = new ArrayList<>();
        try {
            new ApiLive().getLiveCategories(new OMCApiCallback<List<LiveCategory>>() {
                @Override
                public void onResponse(List<LiveCategory> categories) {
                    // Thread first, then the categories, so answers.get(0) and get(1) line up
                    // below; an error adds a single string instead, which fails the assertSame.
                    answers.add(Thread.currentThread());
                    answers.add(categories);
                }

                @Override
                public void onError(OMCError error) {
                    answers.add(error.getErrorMsg());
                }
            });
            // The loop ends early once anything is recorded; if nothing arrives within 500 rounds,
            // answers.get(0) below throws.
            for (int i = 0; i < 500 && answers.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            portal.stop();
        }
        assertSame(Looper.getMainLooper().getThread(), answers.get(0));
        List<LiveCategory> categories = (List<LiveCategory>) answers.get(1);
        assertEquals(4, categories.size());
        assertEquals("1", categories.get(0).getCategoryId());
        assertEquals("新闻综合", categories.get(0).getCategoryName());
        assertEquals("地方频道", categories.get(3).getCategoryName());
    }
}
