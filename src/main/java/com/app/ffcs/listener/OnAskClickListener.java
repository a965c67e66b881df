/*
 * Callback interface whose single method reports that the user confirmed.
 */
package com.app.ffcs.listener;

public interface OnAskClickListener {

    void onSure();
}
