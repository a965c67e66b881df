// Stand-in for the react-native-video-processing engine plugin of React Native: registers nothing.
package com.shahenlibrary;

import com.facebook.react.ReactPackage;

public class RNVideoProcessingPackage implements ReactPackage {
}
