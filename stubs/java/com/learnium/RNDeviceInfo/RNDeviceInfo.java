// Stand-in for the react-native-device-info engine plugin of React Native: registers nothing.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
