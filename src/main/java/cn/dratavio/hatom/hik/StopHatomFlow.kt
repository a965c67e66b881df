/*
 * Stops playback on the view's Hatom player directly, without catching any exception the player
 * throws.
 */
package cn.dratavio.hatom.hik

internal suspend fun HikVideoView.stopHatomFlow() {
  hatomPlayer.stop()
}
