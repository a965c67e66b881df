package com.ralroza.tvhome.testing;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The media players the screens make under Robolectric: every source lasts 10 s, so players
 * prepare, play and complete while the main looper runs; each player made is kept.
 */
public final class Players {
    private static final List<ShadowMediaPlayer> PLAYERS = new ArrayList<>();

    private Players() {
    }

    /** Gives every source 10 s and keeps the players made from now on. */
    public static void watch() {
        PLAYERS.clear();
        lasting(10000);
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                PLAYERS.add(shadow);
            }
        });
    }

    /** Gives every source this duration (ms). */
    public static void lasting(final int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(millis, 0);
            }
        });
    }

    /** The URLs given to the players, in the order the players were made. */
    public static List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (ShadowMediaPlayer player : PLAYERS) {
            DataSource source = player.getDataSource();
            urls.add(source == null ? null : (String) ReflectionHelpers.getField(source, "dataSource"));
        }
        return urls;
    }

    /** The URL of the latest player. */
    public static String last() {
        List<String> urls = urls();
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    /** The URL of the latest player while it plays, or "". */
    public static String playing() {
        boolean started = !PLAYERS.isEmpty() && PLAYERS.get(PLAYERS.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
        return started ? last() : "";
    }

    /** The latest player still alive whose URL starts with the text, or null. */
    public static ShadowMediaPlayer alive(String urlStart) {
        List<String> urls = urls();
        for (int i = urls.size() - 1; i >= 0; i--) {
            if (urls.get(i) != null && urls.get(i).startsWith(urlStart)
                    && PLAYERS.get(i).getState() != ShadowMediaPlayer.State.END) {
                return PLAYERS.get(i);
            }
        }
        return null;
    }
}
