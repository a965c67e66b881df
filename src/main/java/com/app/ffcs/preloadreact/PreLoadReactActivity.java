package com.app.ffcs.preloadreact;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactRootView;

/**
 * A React Native screen: the root view of getMainComponentName(), with the intent's "Bundle" extra
 * (routeName, routeParams) as launch options, inside the layout of getLayoutResId() when that is
 * not 0.
 */
public abstract class PreLoadReactActivity extends ReactActivity {
    private ReactRootView mReactRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(getReactInstanceManager(), getMainComponentName(),
                getIntent().getBundleExtra("Bundle"));
        if (getLayoutResId() == 0) {
            setContentView(mReactRootView);
        } else {
            // The layout's views (the launch image) stay above the root view.
            setContentView(getLayoutResId());
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).addView(mReactRootView, 0);
        }
    }

    /**
     * The layout that holds the root view, or 0 for the root view alone.
     */
    protected abstract int getLayoutResId();

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        mReactRootView.unmountReactApplication();
        super.onDestroy();
    }
}
