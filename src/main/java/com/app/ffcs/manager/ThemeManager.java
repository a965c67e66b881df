/*
 * Optional grayscale display for activities. init records whether gray mode is on. setTheme,
 * called per activity, then draws that window's decor view through a hardware layer whose paint
 * removes all color saturation. Any exception while doing so is swallowed, and the activity keeps
 * its normal colors.
 */
package com.app.ffcs.manager;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class ThemeManager {
    private static ThemeManager one;
    private boolean mHaveGray = false;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (one == null) {
            one = new ThemeManager();
        }
        return one;
    }

    public void init(boolean haveGray) {
        mHaveGray = haveGray;
    }

    public void setTheme(Activity activity) {
        //灰色主题
        try {
            if (mHaveGray) {
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                //饱和度0
                cm.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                // 使用颜色过滤
                activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        } catch (Exception e) {
        }
    }
}
