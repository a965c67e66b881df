/*
 * Image view whose background is the drawable resource named by its source string, with name-to-id
 * lookups kept in RCTImageCache.
 */
package com.app.ffcs.pkg.native9patch;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

public class RCTImageCapInsetView extends AppCompatImageView {
    private String mUri;

    public RCTImageCapInsetView(Context context) {
        super(context);
    }

    public void setSource(String uri) {
        this.mUri = uri;
        reload();
    }

    /**
     * A cached id is reused; a cleared entry is removed, looked up again and stored anew.
     */
    public void reload() {
        Integer drawableId = null;
        if (getImageCache().has(mUri)) {
            drawableId = getImageCache().get(mUri);
            // 脏数据处理加在这里
            if (drawableId == null) {
                getImageCache().remove(mUri);
            }
        }

        if (drawableId == null) {
            drawableId = getResourceDrawableId(mUri);
            getImageCache().put(mUri, drawableId);
        }

        // An id of 0, from an unknown or empty name, clears the background.
        this.setBackgroundResource(drawableId);
    }

    /**
     * Lowercases the name and turns dashes into underscores, so "Btn-Bg" becomes "btn_bg";
     * getIdentifier gives 0 when no such drawable exists.
     */
    private Integer getResourceDrawableId(String name) {
        if (name == null || name.isEmpty()) return 0;
        name = name.toLowerCase().replace("-", "_");
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    private RCTImageCache getImageCache() {
        return RCTImageCache.getInstance();
    }
}
