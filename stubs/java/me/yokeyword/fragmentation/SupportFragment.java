// Stand-in for Fragmentation's SupportFragment: _mActivity, lazy init on first visibility and back handling.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A support fragment that learns when the user first sees it (onLazyInitView) and may consume
 * the back press (onBackPressedSupport).
 */
public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private boolean mLazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && !isHidden()) {
            lazyInit(savedInstanceState);
        }
    }

    /**
     * A pager calls this when its page becomes current.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded() && getView() != null) {
            lazyInit(null);
        }
    }

    /**
     * A new view gets its own lazy init.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLazyInitDone = false;
    }

    private void lazyInit(Bundle savedInstanceState) {
        if (!mLazyInitDone) {
            mLazyInitDone = true;
            onLazyInitView(savedInstanceState);
        }
    }

    /**
     * Called once, the first time the fragment's view is visible to the user.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * @return true when the fragment consumed the back press
     */
    public boolean onBackPressedSupport() {
        return false;
    }
}
