/*
 * A flow collector that discards every string it receives, so collecting only runs the upstream
 * side effects.
 */
package cn.dratavio.hatom.hik

import kotlinx.coroutines.flow.FlowCollector

internal class PtzControlCollector : FlowCollector<String> {
  override suspend fun emit(value: String) = Unit
}
