// Stand-in for the rn-fetch-blob engine plugin of React Native: registers nothing.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
