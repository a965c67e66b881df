// Stand-in for DKVideoPlayer's OnVideoViewStateChangeListener.
package com.dueeeke.videoplayer.listener;

/**
 * Told of every player state (normal, full screen) and play state change of a VideoView.
 */
public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
