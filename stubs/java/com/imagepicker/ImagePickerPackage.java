// Stand-in for the react-native-image-picker engine plugin of React Native: registers nothing.
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
