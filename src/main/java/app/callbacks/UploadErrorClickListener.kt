/*
 * On click, shows an error dialog for a stored route's sync failure. An upload error and a pending
 * download each get their own base message. A recognised error code adds an explanatory paragraph
 * after a blank line. The dialog has a title and an OK button.
 */
package app.callbacks

import android.view.View

class UploadErrorClickListener(val adapter: io.belledex.travelboast.RouteListAdapter, val item: io.belledex.travelboast.StoredRoute): android.view.View.OnClickListener {
    override fun onClick(view: View) {
        val state = item.routeGeometry
        val ctx = adapter.context
        var message: String? = null
        // Upload errors add detail for FORBIDDEN, PAYLOAD_TOO_LARGE, GENERAL_API_ERROR and
        // SERVICE_INTENT_ERROR; any other code leaves only the base message.
        if (state is app.callenor.UploadErrorState) {
            message = ctx.getString(io.belledex.travelboast.R.string.uploading_route_error_alert_message)
            when (state.error.code) {
                callenor.RouteState.StateResultCode.FORBIDDEN -> {
                    message = message + "\n\n" + ctx.getString(io.belledex.travelboast.R.string.network_error_subscription_might_expired)
                }
                callenor.RouteState.StateResultCode.PAYLOAD_TOO_LARGE -> {
                    message = message + "\n\n" + ctx.getString(io.belledex.travelboast.R.string.network_error_cloud_space_limit_might_reached)
                }
                callenor.RouteState.StateResultCode.GENERAL_API_ERROR -> {
                    message = message + "\n\n" + ctx.getString(io.belledex.travelboast.R.string.network_error_general_api_error)
                }
                callenor.RouteState.StateResultCode.SERVICE_INTENT_ERROR -> {
                    message = message + "\n\n" + ctx.getString(io.belledex.travelboast.R.string.network_error_service_intent_error)
                }
                else -> {}
            }
        } else if (state is app.callenor.PendingDownloadState) {
            // Download failures add detail only for SERVICE_INTENT_ERROR and WRITE_DISK_ERROR. For
            // example, a disk write failure shows the download base text, a blank line, then the
            // disk-write explanation.
            message = ctx.getResources().getString(io.belledex.travelboast.R.string.downloading_route_error_alert_message)
            when (state.error.code) {
                callenor.RouteState.StateResultCode.SERVICE_INTENT_ERROR -> {
                    message = message + "\n\n" + ctx.getString(io.belledex.travelboast.R.string.network_error_service_intent_error)
                }
                callenor.RouteState.StateResultCode.WRITE_DISK_ERROR -> {
                    message = message + "\n\n" + ctx.getString(io.belledex.travelboast.R.string.network_error_write_disk_error)
                }
                else -> {}
            }
        }
        // The dialog is shown in every case. When the state is neither kind, message is still null
        // when passed to setMessage, so only the title and OK button appear.
        val builder = androidx.appcompat.app.AlertDialog.Builder(ctx, io.belledex.travelboast.R.style.MyDialog)
        builder.setTitle(io.belledex.travelboast.R.string.cloud_sync_error_alert_title)
        builder.setPositiveButton(android.R.string.ok, ModeDismissClickListener(1)).setMessage(message).show()
    }
}
