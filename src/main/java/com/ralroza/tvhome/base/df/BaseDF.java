/*
 * Abstract full-screen dialog fragment base. onCreate sets the context, an FFfont typeface, a font
 * size converted by MathUtils.pp2sp and a no-title full-screen style. onCreateView inflates the
 * subclass layout, sets up a transparent, unpadded, centred window when a dialog exists, and then
 * passes the view to initView. Subclasses supply getLayoutResId and initView.
 */
package com.ralroza.tvhome.base.df;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.ffcs.utils.MathUtils;
import com.ralroza.tvhome.R;

public abstract class BaseDF extends DialogFragment {
    protected Context mContext;
    protected float mFontSize;
    protected Typeface font;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        font=Typeface.createFromAsset(getActivity().getAssets(),"fonts/FFfont.ttf");
        mFontSize= MathUtils.pp2sp(mContext,55f);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private View mParentView;
    private Window window;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params declared on the XML root are not applied
        // against any container.
        mParentView=inflater.inflate(getLayoutResId(),null,false);
        // Embedded in a layout there is no dialog, and so no window to set up.
        if (getDialog() != null) {
            window = getDialog().getWindow();
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f;  // 透明度
            window.setAttributes(lp);
            if (lp != null) {
                lp.gravity = Gravity.CENTER;
                lp.height=WindowManager.LayoutParams.MATCH_PARENT;
            }
        }
        initView(mParentView, savedInstanceState);


        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is switched off before super runs, so
        // super.onActivityCreated does not try to put the view into a dialog that does not exist.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }



    protected abstract void initView(View v,Bundle savedInstanceState);

    protected abstract int getLayoutResId();

    /**
     * Returns null until onCreateView has run.
     */
    public View getParentView() {
        return mParentView;
    }
}
