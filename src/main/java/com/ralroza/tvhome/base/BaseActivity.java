/*
 * Base activity with swipe-back support that, in onCreate, stores itself as mActivity and loads
 * the TVFont typeface from assets into mFont for subclasses to use.
 */
package com.ralroza.tvhome.base;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {
    public Typeface mFont;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mFont=Typeface.createFromAsset(getAssets(),"fonts/TVFont.ttf");
    }
}
