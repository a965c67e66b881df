/*
 * Hosts one swipe-back root fragment, chosen by the FRAG_TYPE extra of the launch intent, in
 * R.id.flBody of the temp_fragment layout. onCreate first adjusts the window and status bar, then
 * picks the fragment, then sets the swipe edges and posts the theme runnable on mHandler. Back
 * presses cancel that pending runnable and offer the back event to the chosen fragment before the
 * activity. With no fragment chosen, back goes straight to the activity.
 */
package com.ralroza.tvhome.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.ffcs.manager.ThemeManager;
import com.app.ffcs.utils.MathUtils;
import com.app.ffcs.utils.RomUtil;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;
import com.ralroza.tvhome.fragment.FragmentAI;
import com.ralroza.tvhome.fragment.FragmentLive;
import com.ralroza.tvhome.fragment.FragmentMultiScreen;
import com.ralroza.tvhome.fragment.FragmentOMCLive;
import com.ralroza.tvhome.fragment.FragmentOMCVod;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;

import java.lang.reflect.Field;

import com.ralroza.tvhome.base.BaseActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ActivityTV extends BaseActivity {

    private BaseSwipeBackFragment swipeBackFragment;
    private String fragType = null;
    private Handler mHandler = new Handler();
    /**
     * setTheme posts this once, so ThemeManager applies the theme to the inherited mActivity after
     * onCreate returns; an exception is swallowed and leaves the default look.
     */
    private Runnable mThemeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mActivity != null) {
                    ThemeManager.getInstance().setTheme(mActivity);
                }
            } catch (Exception e) {
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and setContentView, because window features can't
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // From Android N on, the status bar tint is cleared by writing Color.TRANSPARENT
                // into a hidden DecorView field through reflection; if the class or field is
                // absent, the exception also skips the EMUI block below and is only logged.
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //修改mSemiTransparentStatusBarColor
            }
            // On EMUI from Lollipop up to but not including Q, the layout is drawn under a
            // transparent status bar with dark status icons.
            if (RomUtil.isEmui() && android.os.Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            }
        } catch (Exception e) {
            Log.e("com_ffcs_media", e.getMessage());
        }

        setContentView(R.layout.temp_fragment);

        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes this instance finish at once,
        // before any fragment is loaded or swipe edges are set.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent.hasExtra("FRAG_TYPE")) fragType = intent.getStringExtra("FRAG_TYPE");

        // Each branch loads its fragment only when none of that class exists yet, so after
        // recreation the branch is skipped and swipeBackFragment stays null. Example: FRAG_TYPE
        // "OMCLIVE" passes the LiveChannel parcelable and the LiveCategory string to
        // FragmentOMCLive.
        if ("LIVE".equals(fragType) && findFragment(FragmentLive.class) == null) {
            String title = null;
            // The hasExtra test always passes here, because fragType came from that extra; a
            // missing title extra still yields null.
            if (intent.hasExtra("FRAG_TYPE")) title = intent.getStringExtra("title");
            swipeBackFragment = FragmentLive.newInstance(title);
            loadRootFragment(R.id.flBody, swipeBackFragment);
        } else if ("PLAY".equals(fragType) && findFragment(FragmentAI.class) == null) {
            swipeBackFragment = FragmentAI.newInstance();
            loadRootFragment(R.id.flBody, swipeBackFragment);
        } else if ("OMCVOD".equals(fragType) && findFragment(FragmentOMCVod.class) == null) {
            //OMC点播
            String vodProgram = intent.getStringExtra("VodProgram");
            swipeBackFragment = FragmentOMCVod.newInstance(vodProgram);
            loadRootFragment(R.id.flBody, swipeBackFragment);
        } else if ("OMCLIVE".equals(fragType) && findFragment(FragmentOMCLive.class) == null) {
            //OMC直播
            LiveChannel channel = intent.getParcelableExtra("LiveChannel");
            String category = intent.getStringExtra("LiveCategory");
            swipeBackFragment = FragmentOMCLive.newInstance(category, channel);
            loadRootFragment(R.id.flBody, swipeBackFragment);
        } else if ("OMC_MultiScreen".equals(fragType) && findFragment(FragmentMultiScreen.class) == null) {
            //OMC多宫格
            swipeBackFragment = FragmentMultiScreen.newInstance();
            loadRootFragment(R.id.flBody, swipeBackFragment);
        } else if (savedInstanceState == null) {
            // A missing or unknown FRAG_TYPE leaves swipeBackFragment null, so back handling goes
            // straight to the activity. A recreated activity keeps the root fragment it restored.
            onBackPressedSupport();
        }

        // 左右两侧均可滑动返回
        getSwipeBackLayout().setEdgeOrientation(3);
        // The edge width is whatever MathUtils.pp2dp returns for 10 on this context.
        getSwipeBackLayout().setEdgeLevel(MathUtils.pp2dp(this, 10.0F));
        setTheme();
    }

    @Override
    public boolean swipeBackPriority() {
        return super.swipeBackPriority();
    }

    @Override
    public void onBackPressedSupport() {
        try {
            // This cancels a theme post that hasn't run yet, so it doesn't touch an activity that
            // is being left.
            mHandler.removeCallbacks(mThemeRunnable);
        } catch (Exception e) {
        }

        // The fragment gets the first chance at the back event; the activity's own handling runs
        // only when the fragment returns false or none was set.
        if (swipeBackFragment == null) {
            super.onBackPressedSupport();
        } else {
            if (!swipeBackFragment.onBackPressedSupport()) {
                super.onBackPressedSupport();
            }
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    private void setTheme() {
        mHandler.post(mThemeRunnable);
    }
}
