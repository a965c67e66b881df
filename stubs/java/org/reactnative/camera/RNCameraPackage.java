// Stand-in for the react-native-camera engine plugin of React Native: registers nothing.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

public class RNCameraPackage implements ReactPackage {
}
