package com.ralroza.tvhome.testing;

import org.robolectric.shadows.ShadowLog;

/**
 * What JavaScript received: the React Native stand-in logs each emitted event under one tag.
 */
public final class JsEvents {

    private JsEvents() {
    }

    /** Whether an emitted event's log line (e.g. `emit react_event {...}`) contains the text. */
    public static boolean received(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
