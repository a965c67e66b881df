/*
 * A flow collector that ignores every emitted string, so collecting only triggers the upstream
 * speed change.
 */
package cn.dratavio.hatom.hik

import kotlinx.coroutines.flow.FlowCollector

internal class SetSpeedPlaybackCollector : FlowCollector<String> {
  override suspend fun emit(value: String) = Unit
}
