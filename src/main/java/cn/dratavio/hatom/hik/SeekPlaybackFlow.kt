/*
 * Formats the seek target as a timestamp with milliseconds and passes it to the Hatom player's
 * seekPlayback. The colon goes at index 26 because the 23-character date-time is followed by the
 * zone, so 10:00:00.000+0800 becomes 10:00:00.000+08:00.
 */
package cn.dratavio.hatom.hik

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal suspend fun HikVideoView.seekPlaybackFlow(
  offsetTime: Calendar
) {
  // Turns the zone offset +hhmm into +hh:mm
  val queryTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
    .format(offsetTime.time)
    .run { StringBuilder(this).insert(26, ":").toString() }

  hatomPlayer.seekPlayback(queryTime)
}
