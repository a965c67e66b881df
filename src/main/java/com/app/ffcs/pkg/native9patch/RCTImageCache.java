/*
 * Process-wide cache from drawable names to resource ids, each id held through a WeakReference, so
 * an entry can read back null.
 */
package com.app.ffcs.pkg.native9patch;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RCTImageCache {
    /**
     * volatile together with the double-checked lock in getInstance lets other threads see a fully
     * built instance.
     */
    private static volatile RCTImageCache sInstance;
    private HashMap<String, WeakReference<Integer>> mCache = new HashMap<>();

    public static RCTImageCache getInstance() {
        if (sInstance == null) {
            synchronized (RCTImageCache.class) {
                if (sInstance == null) {
                    sInstance = new RCTImageCache();
                }
            }
        }
        return sInstance;
    }

    private RCTImageCache() {
    }

    public void put(String key, Integer drawableId) {
        mCache.put(key, new WeakReference<>(drawableId));
    }

    /**
     * The key must be present; has checks containsKey before calling it.
     */
    public Integer get(String key) {
        return mCache.get(key).get();
    }

    /**
     * True only for a present key whose reference still holds an id.
     */
    public boolean has(String key) {
        boolean find = false;
        if (mCache.containsKey(key)) {
            Integer drawableId = get(key);
            if (drawableId != null) {
                find = true;
            }
        }
        return find;
    }

    public void remove(String key) {
        // 只处理有此 key 的情况
        if (!mCache.containsKey(key)) return;
        mCache.remove(key);
    }
}
