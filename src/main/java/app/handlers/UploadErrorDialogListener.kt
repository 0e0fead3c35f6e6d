/*
 * On click, shows an alert that explains a route's sync failure. The base message depends on
 * whether the sync state is an uploading or a downloading error. Some result codes add a more
 * specific hint after a blank line.
 */
package app.handlers

import android.view.View
import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteAdapter
import io.belledex.travelboast.SavedRoute
import callenor.DownloadingErrorState
import routestate.RoutePState.StateResultCode
import callenor.UploadingErrorState

class UploadErrorDialogListener(
	val holder: RouteAdapter,
	val state: SavedRoute
) : View.OnClickListener {
	override fun onClick(view: View?) {
		// Any state that is neither error type gives a null message, which leaves the alert with
		// no message text.
		val errorString = state.syncState.let {
			when (it) {
				is UploadingErrorState -> {
					var routeErrorString = holder.context.getString(R.string.uploading_route_error_alert_message)
					// Uploading errors add hints for the service intent, general API, forbidden
					// and payload-too-large codes; other codes keep the base message.
					routeErrorString = when (it.error.code) {
						StateResultCode.SERVICE_INTENT_ERROR -> routeErrorString + "\n\n" +
								holder.context.getString(R.string.network_error_service_intent_error)
						StateResultCode.GENERAL_API_ERROR -> routeErrorString + "\n\n" +
								holder.context.getString(R.string.network_error_general_api_error)
						StateResultCode.FORBIDDEN -> routeErrorString + "\n\n" +
								holder.context.getString(R.string.network_error_subscription_might_expired)
						StateResultCode.PAYLOAD_TOO_LARGE -> routeErrorString + "\n\n" +
								holder.context.getString(R.string.network_error_cloud_space_limit_might_reached)
						else -> {
							routeErrorString
						}
					}
					routeErrorString
				}
				is DownloadingErrorState -> {
					var routeErrorString = holder.context.resources.getString(R.string.downloading_route_error_alert_message)
					// Downloading errors add hints only for the service intent and disk write
					// codes.
					routeErrorString = when (it.error.code) {
						StateResultCode.SERVICE_INTENT_ERROR -> routeErrorString + "\n\n" +
								holder.context.getString(R.string.network_error_service_intent_error)
						StateResultCode.WRITE_DISK_ERROR -> routeErrorString + "\n\n" +
								holder.context.getString(R.string.network_error_write_disk_error)
						else -> routeErrorString
					}
					routeErrorString
				}
				else -> {
					null
				}
			}
		}
		AlertDialog.Builder(holder.context, R.style.MyDialog).apply {
			setTitle(R.string.cloud_sync_error_alert_title)
			setPositiveButton(android.R.string.ok, NoOpDismissListener())
			setMessage(errorString)
		}.show()
	}
}
