/*
 * Base for DialogFragments that supply a layout id and a view setup method. onCreate loads an
 * asset font and a font size for subclasses, and onCreateView inflates the layout, makes the
 * dialog window transparent and unpadded when a dialog exists, then calls initView with the
 * inflated view. When the fragment is used without a dialog, onActivityCreated turns dialog mode
 * off.
 */
package com.app.ffcs.rxview.base;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.ffcs.R;
import com.app.ffcs.utils.MathUtils;

/**
 * Describe:dialog基类
 */

public abstract class RxDialog extends DialogFragment {

    private View mParentView;
    protected Context mContext;
    protected float mFontSize;
    protected Typeface font;
    private Window window;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Loaded on each fragment creation from the app assets; createFromAsset throws if the file
        // is missing.
        font = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/FFfont.ttf");
        mFontSize = MathUtils.px2sp(mContext, 55);
        // No title bar; the second argument is used as the dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Animation_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's params are not resolved against any
        // container.
        mParentView = inflater.inflate(getLayoutResId(), null, false);
        // Added into a container instead of shown as a dialog, there is no dialog window to set up.
        if (getDialog() != null) {
            window = getDialog().getWindow();
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f;
            window.setAttributes(lp);
            if (lp != null) {
                lp.gravity = Gravity.CENTER;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        // initView runs after the window setup, in both dialog and embedded use, and receives the
        // same view that is returned.
        initView(mParentView, savedInstanceState);
        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super so DialogFragment does not try to place the view into a dialog that
        // does not exist.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public View getParentView() {
        return mParentView;
    }

    /**
     * 得到布局id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化各View
     */
    protected abstract void initView(View mParentView, Bundle savedInstanceState);
}
