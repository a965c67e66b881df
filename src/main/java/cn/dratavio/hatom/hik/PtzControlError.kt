/*
 * Logs a failed PTZ operation and sends an onPtzControl event through the view's eventEmitter
 * under its id. The event carries success set to false and the exception's message.
 */
package cn.dratavio.hatom.hik

import android.util.Log
import cn.dratavio.hatom.common.EventProp
import cn.dratavio.hatom.common.Events
import com.facebook.react.bridge.Arguments

internal suspend fun HikVideoView.ptzControlError(e: Throwable) {
  Log.e("HikVideoView", "controlPtzOblatix: 操作异常", e)

  val event = Arguments.createMap().apply {
    putBoolean(EventProp.success.name, false)
    putString(EventProp.message.name, e.message)
  }

  eventEmitter.receiveEvent(id, Events.onPtzControl.name, event)
}
