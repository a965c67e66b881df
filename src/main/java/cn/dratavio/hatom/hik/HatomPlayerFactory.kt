/*
 * Supplies a new DefaultHatomPlayer each time this object is invoked as a function.
 */
package cn.dratavio.hatom.hik

import com.hikvision.hatomplayer.DefaultHatomPlayer

internal object HatomPlayerFactory : () -> DefaultHatomPlayer {
  override fun invoke() = DefaultHatomPlayer()
}
