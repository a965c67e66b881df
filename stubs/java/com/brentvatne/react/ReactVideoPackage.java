// Stand-in for the react-native-video engine plugin of React Native: registers nothing.
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

public class ReactVideoPackage implements ReactPackage {
}
