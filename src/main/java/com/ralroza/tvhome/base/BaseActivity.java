package com.ralroza.tvhome.base;

import android.graphics.Typeface;
import android.os.Bundle;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseActivity extends SupportActivity {
    public Typeface mFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded from assets on every onCreate; subclasses can use mFont after calling
        // super.onCreate.
        mFont=Typeface.createFromAsset(getAssets(),"fonts/TVFont.ttf");
    }
}
