/*
 * Hosts the React component "BSTKit" on top of PreLoadReactActivity. onCreate either finishes at
 * once, when the launch only brought an existing task to the front, or posts mThemeRunnable to
 * mHandler. On the first instance that runnable relaunches the activity once with a marker extra,
 * and on the relaunched instance it applies the theme through ThemeManager. onDestroy removes any
 * runnable still pending, and getResources resets the configuration to defaults on every call.
 */
package com.app.ffcs.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.app.ffcs.manager.ThemeManager;
import com.app.ffcs.preloadreact.PreLoadReactActivity;

import javax.annotation.Nullable;

public class ReactRouteActivity extends PreLoadReactActivity {

    private Handler mHandler = new Handler();
    private Runnable mThemeRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception from the relaunch or from theming is swallowed, so a failure leaves
            // the current instance running without a theme.
            try {
                // 首次进入时重新启动页面，之后设置主题色
                if (!getIntent().hasExtra("RELOAD_ACTIVITY")) {
                    // The relaunch carries RELOAD_ACTIVITY, so the new instance takes the else
                    // branch and only one relaunch happens; the new instance takes this one's place.
                    Intent intent = getIntent();
                    // The original intent is reused, so every extra the caller passed carries over
                    // to the relaunched instance.
                    intent.putExtra("RELOAD_ACTIVITY", true);
                    intent.setClass(ReactRouteActivity.this, ReactRouteActivity.class);
                    ReactRouteActivity.this.startActivity(intent);
                    ReactRouteActivity.this.finish();
                } else {
                    ThemeManager.getInstance().setTheme(ReactRouteActivity.this);
                }
            } catch (Exception ignore) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes before posting anything, so no
        // relaunch or theming happens for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Posting runs the work only after the current main-thread message, which includes this
        // onCreate, has finished.
        mHandler.post(mThemeRunnable);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    @Nullable
    protected String getMainComponentName() {
        return "BSTKit";
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        try {
            // This stops a runnable still in the queue from relaunching or theming an activity
            // that is already destroyed.
            mHandler.removeCallbacks(mThemeRunnable);
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    // 不响应系统字体大小变化
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults sets fontScale to 1, so text sizes ignore the user's system font scale.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
