package com.ralroza.tvhome.utils;

import com.videogo.openapi.EZPlayer;

/**
 * Recording of a camera's stream to a file.
 */
public class VideoFileUtil {

    /**
     * Records what the player receives, in the stream's own format, to path.
     */
    public static boolean startRecordOriginVideo(EZPlayer player, String path) {
        return player.startLocalRecordWithFile(path);
    }
}
