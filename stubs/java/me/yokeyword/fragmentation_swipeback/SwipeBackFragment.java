// Stand-in for Fragmentation-SwipeBack's SwipeBackFragment: wraps the fragment's view in a SwipeBackLayout.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;

/**
 * A fragment that a swipe from the screen edge pops.
 */
public class SwipeBackFragment extends SupportFragment {

    /**
     * @return the wrapper, to be returned from onCreateView
     */
    public View attachToSwipeBack(View view) {
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(getActivity());
        swipeBackLayout.attachToFragment(this, view);
        return swipeBackLayout;
    }
}
