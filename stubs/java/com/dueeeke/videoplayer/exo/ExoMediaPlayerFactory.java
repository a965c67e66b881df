// Stand-in for DKVideoPlayer's ExoMediaPlayerFactory: ExoPlayer is not served, so it makes android.media.MediaPlayer players.
package com.dueeeke.videoplayer.exo;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Makes the player a VideoView plays with.
 */
public class ExoMediaPlayerFactory {

    public static ExoMediaPlayerFactory create(Context context) {
        return new ExoMediaPlayerFactory();
    }

    public MediaPlayer createPlayer() {
        return new MediaPlayer();
    }
}
