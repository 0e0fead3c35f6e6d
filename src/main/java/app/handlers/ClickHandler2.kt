/*
 * Handles two click actions by kind: forwarding a tapped second-type list item to the adapter's
 * listener, or playing a saved video in the player screen.
 */
package app.handlers

import android.content.Intent
import android.net.Uri
import android.view.View
import io.belledex.travelboast.ItemListAdapter
import io.belledex.travelboast.VideoSavedActivity
import io.belledex.travelboast.videoplayer.VideoPlayerActivity

class ClickHandler2(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                var adapter: ItemListAdapter = first as ItemListAdapter
                var holder: ItemListAdapter.SecondItemHolder = second as ItemListAdapter.SecondItemHolder
                // The listener is read at click time, so one set after binding still applies; with
                // none set the click is ignored.
                var listener = adapter.onSecondItemClick
                if (listener != null) {
                    var item: ItemListAdapter.SecondItem = holder.value
                        ?: throw UninitializedPropertyAccessException("lateinit property value has not been initialized")
                    listener.invoke(item, holder.d())
                }
            }
            else -> {
                var activity: VideoSavedActivity = first as VideoSavedActivity
                var savedUri: Uri = second as Uri
                var intent: Intent = Intent(activity, VideoPlayerActivity::class.java)
                // The player receives the URI as a string under extra_video_uri.
                intent.putExtra("extra_video_uri", savedUri.toString())
                activity.startActivity(intent)
            }
        }
    }
}
