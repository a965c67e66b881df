// Stand-in for React Native's ReactRootView: shows the component name and launch options.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.TreeSet;

import javax.annotation.Nullable;

public class ReactRootView extends FrameLayout {
    private final TextView mTextView;

    public ReactRootView(Context context) {
        super(context);
        mTextView = new TextView(context);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts the instance and shows the component name, then one "key: value" line per option. */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      @Nullable Bundle initialProperties) {
        reactInstanceManager.createReactContextIfNeeded();
        StringBuilder text = new StringBuilder(moduleName);
        if (initialProperties != null) {
            for (String key : new TreeSet<>(initialProperties.keySet())) {
                text.append('\n').append(key).append(": ").append(initialProperties.get(key));
            }
        }
        mTextView.setText(text);
    }

    public void unmountReactApplication() {
        mTextView.setText("");
    }
}
