package com.app.ffcs.pkg.share;

import com.facebook.react.ReactPackage;

/**
 * The share package: the native screens share through UMManager directly, so it registers no
 * module or view.
 */
public class SharePackage implements ReactPackage {
}
