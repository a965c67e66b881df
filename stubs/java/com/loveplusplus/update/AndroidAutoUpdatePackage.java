// Stand-in for an auto-update engine plugin of React Native: registers nothing.
package com.loveplusplus.update;

import com.facebook.react.ReactPackage;

public class AndroidAutoUpdatePackage implements ReactPackage {
}
