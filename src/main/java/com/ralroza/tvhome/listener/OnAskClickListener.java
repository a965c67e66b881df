/*
 * Callback fired when the ask dialog's positive button is tapped.
 */
package com.ralroza.tvhome.listener;

public interface OnAskClickListener {
    public void onSure();
}
