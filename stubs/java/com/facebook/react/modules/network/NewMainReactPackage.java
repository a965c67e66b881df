// Stand-in for the app's main React Native package (not in React Native): registers nothing.
package com.facebook.react.modules.network;

import com.facebook.react.ReactPackage;

public class NewMainReactPackage implements ReactPackage {
}
