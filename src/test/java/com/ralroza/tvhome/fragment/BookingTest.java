/*
 * Logs in, then opens the live screen of channel 1002 twice through the React host and works on
 * tomorrow's programme list. A click on row 1 of the first screen must bring up the booked mark. A
 * freshly opened second screen must show that mark as well, so it comes from the stubs and not
 * from the first screen's state. A second click there removes it. day and marked poll through
 * Looping.until because lists and marks fill in only after the stubs answer, and both stubs are
 * stopped in finally whatever the outcome.
 */
package com.ralroza.tvhome.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.tvhome.R;
import com.ralroza.tvhome.fragment.child.ChildLiveList;
import com.ralroza.tvhome.pkg.player.PlayerModule;
import com.ralroza.tvhome.testing.Looping;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServerStub;
import stubs.server.OmcPortalServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /** A tap books a future programme, the server's bookings are marked, a second tap unbooks. */
    @Test
    public void futureProgrammesAreBookedMarkedAndUnbooked() throws Exception {
        AppServerStub server = AppServerStub.start();
        OmcPortalServer portal = OmcPortalServer.start();
        try {
            ReactHost.launch();
            ReactHost.module(PlayerModule.class).setUserInfo(FavouritesTest.LOGIN);
            // The current time plus one day, formatted yyyyMMdd to match the pages' "date"
            // argument, so the row clicked belongs to a future day.
            String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS));
            ListView first = day(openChannel(), tomorrow);
            first.performItemClick(null, 1, 1);
            marked(first, 1, true);

            ListView second = day(openChannel(), tomorrow);
            marked(second, 1, true);
            second.performItemClick(null, 1, 1);
            marked(second, 1, false);
        } finally {
            server.stop();
            portal.stop();
        }
    }

    private static ActivityTV openChannel() {
        return ReactHost.openPlayer("FRAG_TYPE", "OMCLIVE", "LiveCategory", "{\"categoryId\":\"1\"}",
                "LiveChannel", "{\"channelId\":\"1002\",\"channelName\":\"新闻频道\"}");
    }

    /** The live screen's programme list of a day (yyyyMMdd), shown and loaded. */
    static ListView day(final ActivityTV activity, final String date) throws Exception {
        final ListView[] list = new ListView[1];
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    // Picks the page whose "date" argument matches and moves the pager to its
                    // "tag" index so its view exists; the wait ends only once that page's list has
                    // an adapter with at least one row.
                    if (f instanceof ChildLiveList && date.equals(f.getArguments().getString("date"))) {
                        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(f.getArguments().getInt("tag"));
                        list[0] = f.getView().findViewById(R.id.listView);
                    }
                }
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
            }
        });
        return list[0];
    }

    private static void marked(final ListView list, final int position, final boolean booked) throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView mark = list.getAdapter().getView(position, null, list).findViewById(R.id.tvPlayType);
                // Booked means the mark is visible and shows exactly that text; waiting for booked
                // == false accepts either a hidden mark or any other text.
                return booked == (mark.getVisibility() == View.VISIBLE && "已预约".equals(mark.getText().toString()));
            }
        });
    }
}
