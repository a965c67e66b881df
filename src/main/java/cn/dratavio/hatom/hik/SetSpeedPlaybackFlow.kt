/*
 * Applies the given PlaybackSpeed to the view's Hatom player, returning once the player call
 * returns.
 */
package cn.dratavio.hatom.hik

import com.hikvision.hatomplayer.core.PlaybackSpeed

internal suspend fun HikVideoView.setSpeedPlaybackFlow(
  speed: PlaybackSpeed
) {
  hatomPlayer.setPlaybackSpeed(speed)
}
