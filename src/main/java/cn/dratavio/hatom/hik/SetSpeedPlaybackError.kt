/*
 * Logs a failed playback speed change with its stack trace and reports nothing further.
 */
package cn.dratavio.hatom.hik

import android.util.Log

internal suspend fun setSpeedPlaybackError(e: Throwable) {
  Log.e("HikVideoView", "setSpeedPlaybackHatom: 操作异常", e)
}
