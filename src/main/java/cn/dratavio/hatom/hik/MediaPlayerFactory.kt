/*
 * Creates a new Android MediaPlayer on every call, for any caller expecting a no-argument factory.
 */
package cn.dratavio.hatom.hik

import android.media.MediaPlayer

internal object MediaPlayerFactory : () -> MediaPlayer {
  override fun invoke() = MediaPlayer()
}
