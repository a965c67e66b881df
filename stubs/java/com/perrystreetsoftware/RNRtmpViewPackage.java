// Stand-in for the react-native-rtmp-view engine plugin of React Native: registers nothing.
package com.perrystreetsoftware;

import com.facebook.react.ReactPackage;

public class RNRtmpViewPackage implements ReactPackage {
}
