/*
 * Three callbacks, one per picture-quality option in the rate dialog.
 */
package com.ralroza.tvhome.listener;

public interface OnRateClickListener {
    public void OnRateFirstClick();

    public void onRateSecClcik();

    public void onRateThirdClcik();
}
