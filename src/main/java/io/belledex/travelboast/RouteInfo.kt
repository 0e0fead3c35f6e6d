/*
 * Stores and restores a route's cloud id and sync state as JSON, mapping each `RouteState`
 * subclass to a fixed string tag. `encode` reads the state from `StoredRoute.routeGeometry`, while
 * `decode` builds a `RouteInfo`. Some states share a tag, so a round trip changes them:
 * PendingUploadState and UploadErrorState decode as RetryEvent, and PendingDownloadState decodes
 * as DownloadingState.
 */
package io.belledex.travelboast

import app.callenor.ClearEvent
import app.callenor.DeadState
import app.callenor.DeletedDeviceState
import app.callenor.DeviceAndWebState
import app.callenor.DownloadingState
import app.callenor.PendingDownloadState
import app.callenor.PendingUploadState
import app.callenor.RetryEvent
import app.callenor.RouteState
import app.callenor.UploadErrorState
import app.callenor.WebState
import json.JsonMap
import java.io.File

data class RouteInfo(
    val cloudId: String,
    val state: RouteState,
) {

    object Codec {
        fun decode(s: String): RouteInfo {
            val json = JsonMap(s)
            val cloudId = json.getString("cloudId")

            // A tag outside this list throws IllegalArgumentException instead of falling back to a
            // default.
            val state = when (json.getString("state")) {
                "DEVICE" -> ClearEvent()
                "WEB" -> WebState()
                "DEVICE_AND_WEB" -> DeviceAndWebState()
                "DEAD" -> DeadState()
                "UPLOADING_TO_WEB" -> RetryEvent()
                "DOWNLOADING_FROM_WEB" -> DownloadingState()
                "DELETED_DEVICE" -> DeletedDeviceState()
                else -> throw IllegalArgumentException("cannot decode route state")
            }

            return RouteInfo(cloudId, state)

        }

        fun encode(route: StoredRoute): String {
            val json = JsonMap()
            // `put` takes the value first and the key second.
            json.put(route.cloudId, "cloudId")

            // A state subclass not matched here throws, so a new state needs a tag both here and
            // in `decode`.
            val v = when (route.routeGeometry) {
                is ClearEvent -> "DEVICE"
                is WebState -> "WEB"
                is DeviceAndWebState -> "DEVICE_AND_WEB"
                is DeadState -> "DEAD"
                is RetryEvent, is PendingUploadState, is UploadErrorState -> "UPLOADING_TO_WEB"
                is DownloadingState, is PendingDownloadState -> "DOWNLOADING_FROM_WEB"
                is DeletedDeviceState -> "DELETED_DEVICE"
                else -> throw IllegalArgumentException("cannot encode route state")
            }
            json.put(v, "state")

            return json.toJson(2)
        }

        fun writeTo(route: StoredRoute, file: File) {
            // `File.outputStream` replaces the file's contents. The writer is flushed and closed
            // inside `use`, and `use` then closes the stream again when the block ends.
            file.outputStream().use { out ->
                out.bufferedWriter().apply {
                    write(encode(route))
                    flush()
                    close()
                }
            }
        }
    }
}
