/*
 * A flow collector that ignores every emitted string, so collecting a seek flow only runs its side
 * effect.
 */
package cn.dratavio.hatom.hik

import kotlinx.coroutines.flow.FlowCollector

internal class SeekPlaybackCollector : FlowCollector<String> {
  override suspend fun emit(value: String) = Unit
}
