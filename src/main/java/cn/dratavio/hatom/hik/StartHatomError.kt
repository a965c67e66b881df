/*
 * Logs a failed playback start with its stack trace and reports nothing further.
 */
package cn.dratavio.hatom.hik

import android.util.Log

internal suspend fun startHatomError(e: Throwable) {
  Log.e("HikVideoView", "startHatom: 播放异常", e)
}
