// Stand-in for a custom WebView engine plugin of React Native: registers nothing.
package com.airship.customwebview;

import com.facebook.react.ReactPackage;

public class CustomWebViewPackage implements ReactPackage {
}
