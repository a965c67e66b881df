/*
 * Runs the seek inside a flow that emits nothing, and logs any thrown exception instead of
 * propagating it.
 */
package cn.dratavio.hatom.hik

import java.util.Calendar
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal suspend fun HikVideoView.seekPlaybackHatom(offsetTime: Calendar) = flow<String> { seekPlaybackFlow(offsetTime) }
  .catch { e -> seekPlaybackError(e) }
  .collect(SeekPlaybackCollector())
