package com.app.ffcs.pdf;

import com.facebook.react.ReactPackage;

/**
 * The PDF view package: no PDF module or view of it is in this app, so it registers
 * nothing.
 */
public class RCTPdfView implements ReactPackage {
}
