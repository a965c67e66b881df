/*
 * Sends one pan-tilt-zoom command and action to EZOpenSDK for the view's device serial and camera
 * number, passing the speed enum's numeric value.
 */
package cn.dratavio.hatom.hik

import cn.dratavio.hatom.common.EzPtzSpeed
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK

internal suspend fun HikVideoView.ptzControlFlow(
  command: EZConstants.EZPTZCommand,
  action: EZConstants.EZPTZAction,
  speed: EzPtzSpeed
) {
  EZOpenSDK.getInstance().controlPTZ(deviceSerial, cameraNo, command, action, speed.value)
}
