package com.ralroza.tvhome.testing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.ralroza.tvhome.R;

import java.util.concurrent.Callable;

/**
 * The list pages of the player screens' pagers (R.id.mViewPager, a fragment per page holding
 * R.id.listView).
 */
public final class Pages {

    private Pages() {
    }

    /** The list of a page once it holds its items. */
    public static ListView list(final FragmentManager fragments, int index) throws Exception {
        final String tag = "android:switcher:" + R.id.mViewPager + ":" + index;
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = fragments.findFragmentByTag(tag);
                return page != null && page.getView() != null
                        && ((ListView) page.getView().findViewById(R.id.listView)).getCount() > 0;
            }
        });
        return fragments.findFragmentByTag(tag).getView().findViewById(R.id.listView);
    }
}
