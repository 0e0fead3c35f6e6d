/*
 * Click listener that picks its action by kind: kind 0 forwards a video item click to the
 * adapter's callback, and any other kind opens the video player for a saved video.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import android.view.View
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.VideoSavedActivity
import io.belledex.travelboast.videoplayer.VideoPlayerActivity

class ActionClickListener2(
    val kind: Int,
    val target: Any,
    val payload: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val adapter = target as ModelListAdapter
                val holder  = payload as ModelListAdapter.VideoItemViewHolder
                // Nothing happens when the adapter has no callback set, because of the safe call.
                adapter.onVideoModelClick?.invoke(holder.value, holder.d())
            }
            else -> {
                val activity = target as VideoSavedActivity
                val uri = payload as Uri
                val intent = Intent(activity, VideoPlayerActivity::class.java)
                intent.putExtra("extra_video_uri", uri.toString())
                activity.startActivity(intent)
            }
        }
    }
}
