/*
 * Reports the zero-based position of the episode tapped in a list.
 */
package com.ralroza.tvhome.listener;

public interface OnSeriesListener {
    public void onSelect(int index);
}
