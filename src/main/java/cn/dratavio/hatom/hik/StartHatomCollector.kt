/*
 * A flow collector that discards every emitted string, so collecting only runs the upstream start
 * call.
 */
package cn.dratavio.hatom.hik

import kotlinx.coroutines.flow.FlowCollector

internal class StartHatomCollector : FlowCollector<String> {
  override suspend fun emit(value: String) = Unit
}
