// Stand-in for the jpush-react-native engine plugin of React Native: registers nothing.
package cn.jiguang.plugins.push;

import com.facebook.react.ReactPackage;

public class JPushPackage implements ReactPackage {
}
