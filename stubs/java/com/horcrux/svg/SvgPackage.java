// Stand-in for the react-native-svg engine plugin of React Native: registers nothing.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
