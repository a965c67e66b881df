package com.app.ffcs.utils;

import android.content.Context;

/**
 * Size conversions. Layout sizes ("pp") are given on a design 360 units wide and scale with the
 * screen width.
 */
public class MathUtils {
    private static final float DESIGN_WIDTH = 360f;

    /** Pixels for a design size: 130 gives 390 on a screen 1080 px wide. */
    public static int pp2dp(Context context, float value) {
        return Math.round(value * AppUtils.getScreenWidth(context) / DESIGN_WIDTH);
    }

    /** The same size as pp2dp, in sp for setTextSize. */
    public static float pp2sp(Context context, float value) {
        return px2sp(context, value * AppUtils.getScreenWidth(context) / DESIGN_WIDTH);
    }

    @SuppressWarnings("deprecation")
    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** The character with this hex code point: "e61d" gives U+E61D, an icon-font glyph. */
    public static String decodeUnicode(String hex) {
        return String.valueOf((char) Integer.parseInt(hex, 16));
    }
}
