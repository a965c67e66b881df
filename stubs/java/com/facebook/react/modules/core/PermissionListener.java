// Stand-in for React Native's PermissionListener: gets the answer to a permission request.
package com.facebook.react.modules.core;

public interface PermissionListener {
    /** Returns true when the request is handled and the listener can be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
