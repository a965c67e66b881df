// Stand-in for Fragmentation's SupportActivity: root fragment loading, findFragment and back dispatch on the support FragmentManager.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An activity whose fragments get the back press first, through onBackPressedSupport.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Adds the fragment to the container, tagged with its class name; it is not put on the back
     * stack.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * The top fragment's onBackPressedSupport runs first; if it does not consume the press, the
     * activity's does.
     */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Pops the back stack when it holds an entry, else finishes the activity.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /**
     * The last added fragment that is visible to the user (a pager's hidden pages are not).
     */
    private SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }
}
