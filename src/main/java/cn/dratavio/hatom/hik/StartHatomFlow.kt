/*
 * Starts playback on the view's Hatom player, which must already be configured before this call.
 */
package cn.dratavio.hatom.hik

internal suspend fun HikVideoView.startHatomFlow() {
  hatomPlayer.start()
}
