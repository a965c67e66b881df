// Stand-in for the async-storage engine plugin of React Native: registers nothing.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
