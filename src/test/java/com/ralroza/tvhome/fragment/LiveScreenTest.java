/*
 * Opens ActivityTV with FRAG_TYPE LIVE through the React host, after Players.watch. The first test
 * checks the title taken from the intent, the seven day tabs and the seven pager pages. It then
 * waits until the recorded playing URL equals the expected stream. The second test recreates the
 * activity from its saved state and checks that it neither finishes nor loses its seven tabs.
 */
package com.ralroza.tvhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralroza.tvhome.R;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.Players;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {

    /** The title from the intent, seven day tabs over seven pages, the live stream playing. */
    @Test
    public void liveScreenShowsTitleDaysAndPlaysTheStream() throws Exception {
        // Called before the activity opens, as in every test here that later reads from Players.
        Players.watch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTV.class)
                .putExtra("FRAG_TYPE", "LIVE").putExtra("title", "综合频道");
        ActivityTV activity = ReactHost.open(ActivityTV.class, intent).get();

        assertEquals("综合频道", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(7, ((TabLayout) activity.findViewById(R.id.liveTab)).getTabCount());
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter().getCount());
        // Polled rather than asserted once, since the stream may start only after open returns.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Players.playing().equals("https://live.example/4783fv/m071a7.m3u8");
            }
        });
    }

    /** The screen recreated from its saved state (e.g. after process death) stays open on its day tabs. */
    @Test
    public void recreatedLiveScreenStaysOpen() {
        Players.watch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTV.class).putExtra("FRAG_TYPE", "LIVE");
        // The controller's recreate() destroys the activity and builds a new one from its saved
        // instance state; get() returns that new instance.
        ActivityTV activity = ReactHost.open(ActivityTV.class, intent).recreate().get();

        assertFalse(activity.isFinishing());
        assertEquals(7, ((TabLayout) activity.findViewById(R.id.liveTab)).getTabCount());
    }
}
