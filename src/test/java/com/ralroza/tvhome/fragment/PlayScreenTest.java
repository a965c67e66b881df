/*
 * Robolectric tests of the screen ActivityTV builds when started with FRAG_TYPE "PLAY". Each test
 * calls Players.watch, opens the activity through ReactHost and reads the TabLayout found by
 * R.id.mTabLayout. The label helper pulls each tab's TextView out of its custom view so that its
 * text and background can be checked.
 */
package com.ralroza.tvhome.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralroza.tvhome.R;
import com.ralroza.tvhome.testing.Players;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ActivityTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

    /** Fifteen numbered tabs; selecting one marks it and unmarks the one before. */
    @Test
    public void selectingANumberedTabRestylesItAndTheOldOne() {
        Players.watch();
        // The FRAG_TYPE extra chooses which screen ActivityTV builds, and both tests ask for
        // "PLAY".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTV.class).putExtra("FRAG_TYPE", "PLAY");
        ActivityTV activity = ReactHost.open(ActivityTV.class, intent).get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.mTabLayout);
        assertEquals(15, tabs.getTabCount());
        // Tab labels count from 1, so the last tab, at index 14, carries "15".
        assertEquals("15", label(tabs, 14).getText().toString());

        tabs.getTabAt(3).select();
        // Backgrounds are read as ColorDrawable and compared by colour only. Once tab 3 is
        // selected, tab 0 must hold the other colour.
        assertEquals(0xFFE1EDFB, ((ColorDrawable) label(tabs, 3).getBackground()).getColor());
        assertEquals(0xFFD3D3D3, ((ColorDrawable) label(tabs, 0).getBackground()).getColor());
    }

    /** The screen recreated from its saved state keeps its one restored root fragment. */
    @Test
    public void recreatedPlayScreenKeepsOneRootFragment() {
        Players.watch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTV.class).putExtra("FRAG_TYPE", "PLAY");
        // recreate() rebuilds the activity from its saved state, so a root fragment that was both
        // restored and added anew would show up as a second fragment.
        ActivityTV activity = ReactHost.open(ActivityTV.class, intent).recreate().get();

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(15, ((TabLayout) activity.findViewById(R.id.mTabLayout)).getTabCount());
    }

    private static TextView label(TabLayout tabs, int index) {
        // Expects each tab's custom view to be a ViewGroup whose first child is the label; a tab
        // without a custom view would throw NullPointerException here.
        return (TextView) ((ViewGroup) tabs.getTabAt(index).getCustomView()).getChildAt(0);
    }
}
