package com.ralroza.tvhome.testing;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Robolectric's MediaPlayer given a 10 s video for every source, so players prepare, play and
 * complete as the main looper's clock runs; and what the last player made plays.
 */
public final class Players {
    private static ShadowMediaPlayer sLast;

    private Players() {
    }

    public static void install() {
        sLast = null;
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                sLast = shadow;
            }
        });
    }

    /** The URL the last made player is playing, or "" while it is not playing. */
    public static String playing() throws ReflectiveOperationException {
        if (sLast == null || sLast.getState() != ShadowMediaPlayer.State.STARTED) {
            return "";
        }
        Field url = DataSource.class.getDeclaredField("dataSource");
        url.setAccessible(true);
        return (String) url.get(sLast.getDataSource());
    }
}
