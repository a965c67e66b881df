// Stand-in for React Native's Promise: the JavaScript promise a native method settles.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);
}
