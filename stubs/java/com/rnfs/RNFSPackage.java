// Stand-in for the react-native-fs engine plugin of React Native: registers nothing.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
