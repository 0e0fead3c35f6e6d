package app.callenor

/**
 * The route sync states under the names that the saved-route files (StoredRoute, RouteInfo, the
 * list and the details) use; the states are callenor's (app.callenor's own copies stay out).
 */
typealias RouteState = callenor.RouteState
typealias ClearEvent = callenor.DeviceCalleNor
typealias DeviceState = callenor.DeviceCalleNor
typealias RetryEvent = callenor.UploadingToWebState
typealias UploadingState = callenor.UploadingToWebState
typealias PendingUploadState = callenor.UploadingFilesToWebState
typealias UploadErrorState = callenor.UploadingErrorState
typealias WebState = callenor.WebState
typealias DownloadingState = callenor.DownloadingFromWebState
typealias PendingDownloadState = callenor.DownloadingErrorState
typealias DownloadErrorState = callenor.DownloadingErrorState
typealias DeviceAndWebState = callenor.DeviceAndWebState
typealias DeadState = callenor.DeadState
typealias DeletedDeviceState = callenor.DeletedDeviceState
typealias NetworkType = callenor.NetworkType
