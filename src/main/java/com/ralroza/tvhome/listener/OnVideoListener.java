/*
 * Two callbacks, each given the index of the item acted on.
 */
package com.ralroza.tvhome.listener;

public interface OnVideoListener {
    public void onItemClick(int index);
    public void onMultiFull(int index);
}
