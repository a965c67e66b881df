// Stand-in for the react-native-gesture-handler engine plugin of React Native: registers nothing.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
