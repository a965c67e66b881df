// Stand-in for the react-native-linear-gradient engine plugin of React Native: registers nothing.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
