/*
 * Logs a failed playback seek with its stack trace and reports nothing further.
 */
package cn.dratavio.hatom.hik

import android.util.Log

internal suspend fun seekPlaybackError(e: Throwable) {
  Log.e("HikVideoView", "seekPlaybackHatom: 操作异常", e)
}
