/*
 * Shows a route's photos and videos full screen in a horizontal pager. onCreate loads the route
 * under the storage lock and builds the media list; when that list is empty the activity finishes,
 * and otherwise it opens the pager at the requested index. Each page first shows a still image
 * through Glide. Page selection and onStart post a RouteMediaScrollRunnable for the current page.
 * The public playVideoAt keeps one ExoPlayer, tracked by player and currentIndex, and
 * releasePlayer tears it down and brings the still image back.
 */
package io.belledex.travelboast.user

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.annotation.OptIn
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.Crop
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import account.ClickHandler
import app.databinding.ItemRouteMediaPageBinding
import app.databinding.RouteMediaViewerBinding
import app.media2.MediaCropTransformation
import app.media2.MediaFrameTransformation
import app.route.RouteMedia as RouteMediaItem
import app.route.listeners.RouteMediaScrollRunnable
import app.route.listeners.RouteStatus
import app.route.listeners.TopBarToggle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import io.belledex.travelboast.TravelBoastApplication
import java.io.File
import media.MediaPaths

class RouteMediaViewerActivity : ComponentActivity() {
    lateinit var binding: RouteMediaViewerBinding
    /**
     * At most one player exists at a time, and currentIndex is the page that owns it, or null when
     * none does.
     */
    private var player: ExoPlayer? = null
    private var currentIndex: Int? = null
    /**
     * The adapter reads this list, so it must be filled before the adapter is set.
     */
    var mediaItems: List<RouteMediaItem> = emptyList()

    private val pageChangeListener =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Posting moves the work to a later main-thread message instead of running it
                // inside the page-change callback.
                binding.mediaPager.post(RouteMediaScrollRunnable(this@RouteMediaViewerActivity, position))
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RouteMediaViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val routeId = intent.getStringExtra(EXTRA_ROUTE_ID)
        mediaItems =
            if (routeId == null) {
                emptyList()
            } else {
                val storage = (application as TravelBoastApplication).routesStorage
                // The lookup and the load share one critical section; an unknown id or a failed
                // load yields null and so an empty list.
                val route = synchronized(storage.lock) { storage.findRoute(routeId)?.loadRoute() }
                if (route == null) {
                    emptyList()
                } else {
                    // Media entries are resolved against the route's storage directory, as the details' grid has them
                    RouteStatus.buildMediaList(storage.getPhotosDirectory(routeId), route.points)
                }
            }
        // Finishing here skips all view setup below, and a route with no media never shows an
        // empty pager.
        if (mediaItems.isEmpty()) {
            finish()
            return
        }

        configureSystemBars()

        // Padding the top bar by the system-bar insets keeps its buttons clear of the bars when
        // they appear; returning the insets unchanged lets other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.topBar) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(top = insets.top, left = insets.left, right = insets.right)
            windowInsets
        }

        binding.moreButton.setOnClickListener(ClickHandler(this, 3))
        binding.backButton.setOnClickListener { finish() }

        binding.mediaPager.adapter = MediaPagerAdapter()
        // A missing extra gives 0, and the index is clamped to the list; for example, 7 with 3
        // items becomes 2, and -4 becomes 0.
        val startIndex =
            intent
                .getIntExtra(EXTRA_START_INDEX, DEFAULT_INDEX)
                .coerceIn(mediaItems.indices)
        // The callback is registered after this jump, so the initial page is not reported through
        // onPageSelected; onStart posts the runnable for it instead.
        binding.mediaPager.setCurrentItem(startIndex, false)
        binding.mediaPager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::binding.isInitialized) {
            binding.mediaPager.unregisterOnPageChangeCallback(pageChangeListener)
        }
    }

    override fun onStart() {
        super.onStart()
        // The bars are hidden again on every start, since they can reappear while the activity is
        // in the background.
        configureSystemBars()
        // The guard matters when onCreate finished early with an empty list.
        if (mediaItems.isNotEmpty()) {
            binding.mediaPager.post(RouteMediaScrollRunnable(this, binding.mediaPager.currentItem))
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping always drops the player; onStart re-posts the runnable for the current page.
        releasePlayer()
    }

    /**
     * ViewPager2's first child is its internal RecyclerView, and DEFAULT_INDEX doubles as that
     * child index. The result is null when the page is not currently attached.
     */
    private fun findPageHolder(index: Int): PageViewHolder? =
        (binding.mediaPager.getChildAt(DEFAULT_INDEX) as? RecyclerView)
            ?.findViewHolderForAdapterPosition(index) as? PageViewHolder

    private inner class MediaPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = mediaItems.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder =
            PageViewHolder(ItemRouteMediaPageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            val ph = holder as PageViewHolder
            val item = mediaItems[position]
            val file = File(item.path)
            // A page counts as video only by its file name, "video_" prefix plus ".mp4" suffix;
            // playVideoAt uses the same test.
            val isVideo = file.name.startsWith("video_") && file.name.endsWith(".mp4")

            // Holders are reused, so any player and video view left from an earlier page is
            // detached and hidden first.
            ph.binding.videoView.player = null
            ph.binding.videoView.visibility = View.GONE
            // The top bar follows the player controls; every state other than VISIBLE maps to
            // INVISIBLE, so the bar keeps its layout space.
            ph.binding.videoView.setControllerVisibilityListener(
                PlayerView.ControllerVisibilityListener { visibility ->
                    val vis = if (visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE
                    binding.topBar.visibility = vis
                },
            )

            ph.binding.progress.visibility = View.VISIBLE
            ph.binding.photoView.apply {
                visibility = View.VISIBLE
                // On video pages the image is only a poster that the video covers, so zoom is
                // turned off.
                isZoomEnabled = !isVideo
                onSingleTap = TopBarToggle(isVideo, this@RouteMediaViewerActivity)
            }
            // The frame transformation is added before the crop, so the crop applies to the
            // already transformed bitmap.
            val transforms = mutableListOf<Transformation<Bitmap>>()
            if (MediaPaths.needsTransformation(item.path)) transforms.add(MediaFrameTransformation())
            item.crop?.let { transforms.add(MediaCropTransformation(it)) }
            // FIT_CENTER with a 2048 by 2048 override keeps the aspect ratio, so a 4000 by 3000
            // image decodes to about 2048 by 1536.
            com.bumptech.glide.Glide
                .with(this@RouteMediaViewerActivity)
                .asDrawable()
                .load(item.path)
                .downsample(DownsampleStrategy.FIT_CENTER)
                .override(2048, 2048)
                .listener(MediaPageLoadListener(ph.binding, isVideo))
                .also { request ->
                    if (transforms.isNotEmpty()) {
                        // The transform call is made only when the list is non-empty; several
                        // transformations are applied in list order.
                        request.transform(*transforms.toTypedArray())
                    }
                }.into(ph.binding.photoView)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            val ph = holder as PageViewHolder
            // The shared player is released only when it is attached to this holder's view, so
            // recycling another page leaves it playing.
            if (ph.binding.videoView.player != null) releasePlayer()
            // Clearing cancels any pending load into this view before the holder is reused.
            Glide
                .with(this@RouteMediaViewerActivity)
                .clear(ph.binding.photoView)
        }
    }

    private class PageViewHolder(
        val binding: ItemRouteMediaPageBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    @OptIn(UnstableApi::class)
    fun playVideoAt(index: Int) {
        /**
         * Selecting the page that already plays does not restart it.
         */
        if (currentIndex == index) return

        releasePlayer()

        /**
         * The old player is released before these checks, so choosing a photo page or an
         * out-of-range index stops any video.
         */
        val path = mediaItems.getOrNull(index)?.path ?: return
        val file = File(path)
        if (!file.name.startsWith("video_") || !file.name.endsWith(".mp4")) return

        /**
         * When the page is not attached, no player is created and currentIndex stays null.
         */
        val pageHolder = findPageHolder(index) ?: return

        val exo = ExoPlayer.Builder(this).build()

        val cropEffect =
            if (File(path).name.let { it.startsWith("video_alpha_") && it.endsWith(".mp4") }) {
                // In NDC, x from -1 to 0 is the left half, so this keeps the left half of the
                // frame at full height.
                Crop(-1f, 0f, -1f, 1f)
            } else {
                null
            }

        /**
         * Crop y counts from the top while NDC y counts from the bottom. For example, top=0.1 and
         * bottom=0.4 give bottom 0.6 and top 0.9 before toNdc.
         */
        val scaleEffect =
            mediaItems[index].crop?.let { crop ->
                val (ndcLeftC, ndcRightC, ndcBottomC, ndcTopC) =
                    listOf(
                        io.belledex.travelboast.mediaeditor.ExportUseCase
                            .toNdc(crop.left),
                        io.belledex.travelboast.mediaeditor.ExportUseCase
                            .toNdc(crop.right),
                        io.belledex.travelboast.mediaeditor.ExportUseCase
                            .toNdc(1.0 - crop.bottom),
                        io.belledex.travelboast.mediaeditor.ExportUseCase
                            .toNdc(1.0 - crop.top),
                    )
                // A crop that maps to the full-frame bounds adds no effect.
                if (ndcLeftC != -1f || ndcRightC != 1f || ndcBottomC != -1f || ndcTopC != 1f) {
                    Crop(ndcLeftC, ndcRightC, ndcBottomC, ndcTopC)
                } else {
                    null
                }
            }

        /**
         * Effects run in list order: the alpha crop first, then the user's crop.
         */
        val effects = listOfNotNull(cropEffect, scaleEffect)
        if (effects.isNotEmpty()) {
            exo.setVideoEffects(effects)
        }

        exo.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
        exo.prepare()

        val playerView = pageHolder.binding.videoView
        val firstFrameListener =
            object : Player.Listener {
                // The poster and spinner are hidden only once a frame is actually on screen, so no
                // blank view shows while the video loads.
                override fun onRenderedFirstFrame() {
                    pageHolder.binding.photoView.visibility = View.INVISIBLE
                    pageHolder.binding.progress.visibility = View.GONE
                }
            }
        exo.addListener(firstFrameListener)

        playerView.visibility = View.VISIBLE
        playerView.player = exo
        playerView.keepScreenOn = true
        exo.play()

        /**
         * State is recorded only after setup has succeeded, so an early return above leaves no
         * player recorded.
         */
        player = exo
        currentIndex = index
    }

    private fun releasePlayer() {
        // The index is captured before it is cleared, so the page that owned the player can have
        // its still image restored.
        val index = currentIndex
        player?.release()
        player = null
        currentIndex = null
        index?.let {
            // If that page has been recycled or detached, only the player is released.
            findPageHolder(it)?.let { holder ->
                holder.binding.videoView.player = null
                holder.binding.videoView.visibility = View.GONE
                holder.binding.photoView.visibility = View.VISIBLE
            }
        }
    }

    private fun configureSystemBars() {
        // The content is drawn edge to edge with the bars hidden; a swipe shows them only for a
        // short time.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    companion object {
        /**
         * These are the intent extra keys that callers use to pick the route and the first page.
         */
        const val EXTRA_ROUTE_ID = "io.belledex.travelboast.EXTRA_ROUTE_ID"
        const val EXTRA_START_INDEX = "io.belledex.travelboast.EXTRA_START_INDEX"
        const val DEFAULT_INDEX = 0
    }
}
