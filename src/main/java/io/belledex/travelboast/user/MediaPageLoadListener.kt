package io.belledex.travelboast.user

import android.graphics.drawable.Drawable
import android.view.View
import app.databinding.ItemRouteMediaPageBinding
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hides a media page's progress once its picture is in, or failed; a video's page keeps it until
 * the player draws its first frame. Glide puts the picture in the view itself.
 */
class MediaPageLoadListener(private val binding: ItemRouteMediaPageBinding, private val isVideo: Boolean) :
    RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        binding.progress.visibility = View.GONE
        return false
    }

    override fun onResourceReady(
        resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean,
    ): Boolean {
        if (!isVideo) binding.progress.visibility = View.GONE
        return false
    }
}
