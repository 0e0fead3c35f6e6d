/*
 * Builds and plays a Media3 player for the selected page of a route preview pager when that page
 * shows a video file, keeping one player at a time. The adapter holds the shared state. Its player
 * and pendingIndex record which page owns the current player, views gives each page's view, and
 * items is the media list, offset by one because page 0 has no item. Selecting another page
 * releases the old player first. A video page then gets a new player with crop effects and a
 * listener that swaps the still image and the indicator, and its index is recorded.
 */
package app.route

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.effect.Crop
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.viewpager.widget.ViewPager
import io.belledex.travelboast.R
import io.belledex.travelboast.mediaeditor.CropTransform
import java.io.File

internal class MediaPageListener(private val adapter: RoutePreviewPagerAdapter) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        with(adapter) {
            // release the player of a page that is no longer selected
            if (pendingIndex != null && pendingIndex != position) {
                player?.stop()
                player?.release()
                player = null
                pendingIndex = null
            }
            if (position > 0) {
                // Page n shows items[n - 1]; for example, page 3 reads items[2].
                val item = items[position - 1]
                val path = item.path
                val media = File(path)

                // Only files named video_*.mp4 get a player; other pages get only the release
                // above.
                if (media.name.startsWith("video_") && media.name.endsWith(".mp4")) {
                    // If the page's view is null, nothing is played and pendingIndex stays as the
                    // release above left it.
                    views[position]?.run {
                        val uri = Uri.fromFile(File(path))

                        val image = findViewById<ImageView>(R.id.routeImage)
                        val indicator = findViewById<ImageView>(R.id.videoIndicator)
                        val playerView = findViewById<PlayerView>(R.id.routePlayerView)

                        // Reselecting the same page skips the release above, so a player still
                        // held is released here before the new one replaces it.
                        player?.release()
                        val newPlayer = ExoPlayer.Builder(adapter.context).build()
                        playerView.player = newPlayer

                        val mediaItem = MediaItem.fromUri(uri)

                        // alpha videos are cropped to the left half of the frame
                        val name = File(path).name
                        val alphaCrop = if (name.startsWith("video_alpha_") && name.endsWith(".mp4")) {
                            Crop(-1.0f, 0.0f, -1.0f, 1.0f)
                        } else null

                        // The rect's y counts from the top while the vertical crop bounds count
                        // from the bottom: y = 0.1 with height = 0.3 gives 0.6 and 0.9 before
                        // toClipSpace.
                        val crop = item.crop
                        val mediaCrop = if (crop != null) {
                            val bounds = listOf(
                                CropTransform.toClipSpace(crop.x),
                                CropTransform.toClipSpace(crop.x + crop.width),
                                CropTransform.toClipSpace(1.0 - crop.y - crop.height),
                                CropTransform.toClipSpace(1.0 - crop.y)
                            )
                            // a full-frame crop needs no effect
                            if (bounds[0] != -1.0f || bounds[1] != 1.0f || bounds[2] != -1.0f || bounds[3] != 1.0f) {
                                Crop(bounds[0], bounds[1], bounds[2], bounds[3])
                            } else null
                        } else null

                        // An alpha crop and a rect crop can both apply; with neither, no effects
                        // are set.
                        val effects = listOfNotNull<Effect>(alphaCrop, mediaCrop)
                        if (effects.isNotEmpty())
                            newPlayer.setVideoEffects(effects)

                        newPlayer.setMediaItem(mediaItem)

                        newPlayer.v0()
                        newPlayer.prepare()
                        newPlayer.z()

                        newPlayer.addListener(
                            RoutePreviewPagerAdapter.PlaybackStateListener(
                                onStart = {
                                    image.visibility = View.GONE
                                },
                                onStop = {
                                    indicator.visibility = View.VISIBLE
                                }
                            )
                        )

                        // Recording the index lets the next selection of a different page release
                        // this player.
                        player = newPlayer
                        pendingIndex = position
                    }
                }
            }
        }
    }
}
