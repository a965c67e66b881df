/*
 * Abstract fragment base that inflates a subclass layout, tracks whether the user can see it, and
 * routes startActivityForResult calls from nested child fragments through their parents.
 * Visibility arrives by two paths: setUserVisibleHint, which may come before any view exists, and
 * onViewCreated, which replays the pending state once rootView is set. Both paths fire
 * onFragmentFirstVisible once and onFragmentVisibleChange(true) on each visible hint; false is
 * reported only after the fragment was visible. A shared Handler runnable shows the eventView
 * views on resume and hides them one second after pause. onResume, onHiddenChanged and child
 * back-stack changes all lead to doVisibleChange while the fragment is not hidden.
 */
package com.ralroza.tvhome.base.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFFcsFragment extends Fragment implements ChildFragmentEvent.IStartActivityBehavior
        , FragmentManager.OnBackStackChangedListener {
    protected Context mContext;
    /**
     * 标记该fragment是否单布局
     */
    protected boolean mIsalone;
    private boolean mChildFragment;
    /**
     * Views that controlView shows on resume and hides after pause; it starts empty and subclasses
     * fill it.
     */
    protected ArrayList<View> eventView;
    protected LayoutInflater inflater;
    private String tag;
    private Handler mHandlerRunner;
    /**
     * One runnable is reused for every show or hide request, so a newer request replaces one still
     * pending.
     */
    private BaseFFcsFragment.ViewRunner mViewRunner;

    /**
     * 父布局
     */
    private View parentView;
    /**
     * Maps slot codes to child fragments for result routing; it is created in onCreate, so
     * onSaveInstanceState and onActivityResult rely on onCreate having run.
     */
    private ChildFragmentEvent childFragmentEvent;
    private boolean backpress;
    private boolean isFirstVisible;
    private boolean isFragmentVisible;
    private boolean isReuseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        childFragmentEvent = new ChildFragmentEvent(this, savedInstanceState);
        // Listening to the child manager's back stack makes onBackStackChanged re-run regEvent
        // when children are pushed or popped.
        getChildFragmentManager().addOnBackStackChangedListener(this);
        eventView = new ArrayList<>(0);
        tag = getClass().getName();
        mViewRunner = new ViewRunner();
        mHandlerRunner = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        parentView = inflater.inflate(getLayoutResId(), container, false);
        this.inflater = inflater;
        initView(parentView, savedInstanceState);
        return parentView;
    }

    /**
     * Resets visibility tracking so the instance starts as not yet seen, with view reuse on by
     * default.
     */
    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        isReuseView = true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before any view exists; then nothing fires here, and onViewCreated
        // checks getUserVisibleHint later.
        if (rootView == null) {
            return;
        }
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // Only a fragment that was visible reports false, so repeated false hints fire nothing.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }


    /**
     * 控制控件显示和隐藏
     *
     * @param isShow
     */
    private void controlView(boolean isShow) {
        // The runnable is removed before its flag changes, so only the latest request runs: a show
        // is posted with no delay, a hide after 1000 ms.
        mHandlerRunner.removeCallbacks(mViewRunner);
        mViewRunner.show = isShow;
        mHandlerRunner.postDelayed(mViewRunner, isShow ? 0 : 1000);
    }

    private class ViewRunner implements Runnable {

        public boolean show;

        public void run() {
            // INVISIBLE keeps the hidden views' space in the layout.
            int state = show ? View.VISIBLE : View.INVISIBLE;
            int count = eventView.size();
            for (int i = 0; i < count; i++) {
                eventView.get(i).setVisibility(state);
            }
        }
    }

    private void bug(String msg) {
        System.out.println(String.format("%s->%s", msg, tag));
    }

    protected abstract void initView(View view, Bundle savedInstanceState);

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the registered child slots so results that arrive after the fragment is recreated
        // can still be routed.
        childFragmentEvent.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Fragment fragment) {
        // The child's own code goes into the registry and the activity gets the slot number
        // instead; the first registration sends code 1, which onActivityResult maps back to the
        // child.
        super.startActivityForResult(intent, childFragmentEvent.register(requestCode, fragment));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result whose code matches no registered slot is dropped, because dispatch returns
        // without a match.
        childFragmentEvent.dispatch(requestCode, resultCode, data);
    }

    protected abstract int getLayoutResId();


    /**
     * Always sends request code 0 through the parent, which must implement IStartActivityBehavior;
     * with no parent fragment the call fails.
     */
    public void startActivityForResult(Intent intent) {
        ((ChildFragmentEvent.IStartActivityBehavior) getParentFragment()).startActivityForResult(intent, 0, this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A nested fragment lets its parent start the activity, so the result returns to the
        // parent, which dispatches it down to this fragment by tag or id.
        if (getParentFragment() != null) {
            ((ChildFragmentEvent.IStartActivityBehavior) getParentFragment()).startActivityForResult(intent, requestCode, this);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the views that onPause hides (or cancels a hide still pending).
        controlView(true);
        regEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first view is captured as rootView, so the first-visible replay runs once per
        // instance.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        // With reuse on, super receives the first captured view rather than the new one.
        super.onViewCreated(isReuseView && rootView != null ? rootView : view, savedInstanceState);
        // Returning true consumes touches that reach the root, so they are not delivered to other
        // views lying under this fragment.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        regEvent();
    }

    /**
     * 抽象出来方法，处理onResume,onHiddenChanged
     */
    private void regEvent() {

        // Hidden fragments skip the callback, so resumes and hide or show changes notify
        // doVisibleChange only while shown.
        if (!isHidden()) {
            doVisibleChange();
        }
    }

    protected void doVisibleChange() {

    }

    private void unregEventFromChild(List<Fragment> fragments) {
        int len = fragments == null ? 0 : fragments.size();
        for (int i = 0; i < len; i++) {
            if (fragments.get(i) != null) {
                fragments.get(i).isHidden();
                unregEventFromChild(fragments.get(i).getChildFragmentManager().getFragments());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // The hide is delayed one second, so the views stay visible briefly after pause.
        controlView(false);
        super.onPause();
    }

    @Override
    public void onBackStackChanged() {
        regEvent();
    }

    private View rootView;

    /**
     * 是否重用视图，也就是上次已经初始化过的视图
     *
     * @param reuse
     */
    protected void reuseView(boolean reuse) {
        // Read in onViewCreated, so it matters only when set before the view is created.
        isReuseView = reuse;
    }

    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }
}
