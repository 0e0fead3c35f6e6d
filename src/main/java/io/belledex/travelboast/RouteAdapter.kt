/*
 * Shows the routes held in a PointCollection as a RecyclerView list, where each row reflects the
 * route's sync state and creation date and shows a preview image found through RouteCache and
 * loaded with Glide. The adapter registers itself as the collection's listener when it is created.
 * Each collection callback posts an action object to the main looper. The row count lives in its
 * own count field rather than being read from the collection on every call. While attached, an
 * AdapterDataObserver toggles the empty view. SwipeActions attaches an ItemTouchHelper: a left
 * swipe removes a point from the collection, a right swipe rebinds the row, and a coloured
 * background and icon are painted under the moving row.
 */
package io.belledex.travelboast

import app.faq.SwipeActionHandler
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.handlers.AssetsDownloadCallback
import app.handlers.AuthDialogAction
import app.handlers.DecrementRouteCountAction
import app.handlers.DeferredFlagRunnable
import app.handlers.FloorSelectClickListener
import app.handlers.IncrementRouteCountAction
import app.handlers.ItemActionListener
import app.handlers.RemoveRouteAction
import app.handlers.RouteDownloadAction
import app.handlers.UploadErrorDialogListener
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import java.text.DateFormat
import kotlin.math.roundToInt
import callenor.DeviceAndWebState
import callenor.DeviceCalleNor
import callenor.DownloadingErrorState
import callenor.DownloadingFromWebState
import callenor.UploadingErrorState
import callenor.UploadingFilesToWebState
import callenor.UploadingToWebState
import callenor.WebState
import app.route.SwitchAction
import app.ui.binding.ProfileHeaderBinding

class RouteAdapter(
    private val context: Context,
    private val archive: PointCollection,
    private val storage: RouteCache
) : RecyclerView.Adapter<RouteAdapter.RouteHolder>(), ItemActionListener, PointCollection.Listener {
    var recyclerView: RecyclerView? = null
    var emptyView: View? = null

    var host: RouteDownloadAction? = null
    var cloudSync: SwitchAction? = null

    /**
     * Row count reported by getItemCount and tested by updateEmptyView; it starts from the
     * collection's count and is a public var, so it must be kept in step with the collection or
     * binds will ask for indexes it no longer has.
     */
    var count = 0
    /**
     * Guards pendingDownloads, since binds and any other caller of the set may run on different
     * threads.
     */
    private val lock = Any()
    /**
     * Directory names whose preview has already been requested; being a set, a route is recorded
     * once however often it is rebound.
     */
    private val pendingDownloads = LinkedHashSet<String>()

    /**
     * Only inserts, removals and full changes are observed, so plain item changes never re-test
     * the empty view.
     */
    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    init {
        // The adapter becomes the collection's listener from construction, not from attachment, so
        // callbacks can arrive before any RecyclerView exists.
        archive.setListener(this)
        count = archive.getCount()
    }

    override fun onPointMoved(position: Int) {
        Log.d("RouteRecycler", "Route created at $position")
        // Collection callbacks are forwarded through postOnMain, so the count and notify calls
        // inside the posted actions run on the main thread whatever thread the collection calls
        // from.
        postOnMain(IncrementRouteCountAction(this, position))
    }

    override fun onPointInserted(position: Int) {
        Log.d("RouteRecycler", "Route deleted at $position")
        postOnMain(DecrementRouteCountAction(this, position))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCleared() {
        Log.d("RouteRecycler", "Archive reloaded")
        postOnMain(AuthDialogAction(this, 0))
    }

    override fun onPointRemoved(position: Int) {
        Log.d("RouteRecycler", "Route changed at $position")
        postOnMain(RemoveRouteAction(this, position))
    }

    // Rebinds the item with change animations switched on, then restores the previous setting
    override fun refreshItem(position: Int) {
        val anim = recyclerView?.itemAnimator as? SimpleItemAnimator
        val previous = anim?.supportsChangeAnimations ?: true
        anim?.supportsChangeAnimations = true

        notifyItemChanged(position)

        // Posting defers the restore to a later main-thread message, after the change notified
        // just above has been queued.
        recyclerView?.post(DeferredFlagRunnable(anim, previous))
    }

    override fun getItemCount(): Int = count

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        recyclerView = rv
        // Registered here and unregistered on detach, so the empty view is only updated while the
        // list is on screen.
        registerAdapterDataObserver(observer)
        updateEmptyView()
    }

    /**
     * If the collection throws for this index, the holder keeps whatever it showed before and its
     * route field is not updated.
     */
    override fun onBindViewHolder(holder: RouteHolder, index: Int) {
        val route: Route?
        try {
            route = archive.getRoute(index)
        } catch (e: Exception) {
            return
        }

        val metadata = route!!.metadata
        var name = metadata.name
        // A name "Coast" with route type "loop" is shown as "Coast (loop)"; an empty type leaves
        // the name unchanged.
        if (metadata.routeType.isNotEmpty()) {
            name += " (${route.metadata.routeType})"
        }

        holder.binding.subtitleText.text = name
        holder.binding.nameText.text = DATE_FORMAT.format(route.metadata.createdAt)
        holder.route = route

        val progress = holder.binding.progress
        val badge = holder.binding.badge

        // The badge and progress indicator follow the sync state: error states show a clickable
        // warning, download and upload states show progress with a cloud icon, a settled web state
        // shows only the cloud, and any other state hides both.
        when (route.routeGeometry) {
            is DownloadingErrorState, is UploadingErrorState -> {
                progress.visibility = View.GONE
                badge.visibility = View.VISIBLE
                badge.setImageResource(R.drawable.ic_baseline_warning_24)
                badge.setOnClickListener(UploadErrorDialogListener(this, route))
            }

            is DownloadingFromWebState -> {
                progress.visibility = View.VISIBLE
                badge.visibility = View.VISIBLE
                badge.setImageResource(R.drawable.ic_baseline_cloud_download_24)
                badge.setOnClickListener(null)
            }

            is UploadingToWebState, is UploadingFilesToWebState -> {
                progress.visibility = View.VISIBLE
                badge.visibility = View.VISIBLE
                badge.setImageResource(R.drawable.ic_baseline_cloud_upload_24)
                badge.setOnClickListener(null)
            }

            is WebState -> {
                progress.visibility = View.GONE
                badge.visibility = View.VISIBLE
                badge.setImageResource(R.drawable.ic_outline_cloud_24)
                badge.setOnClickListener(null)
            }

            else -> {
                progress.visibility = View.GONE
                badge.visibility = View.GONE

                badge.clearAnimation()
                badge.setOnClickListener(null)
            }
        }

        // Only DeviceAndWebState rows get the blue divider and a normal typeface; every other
        // state gets a gray divider and italics.
        when (route.routeGeometry) {
            is DeviceAndWebState -> {
                holder.binding.divider.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.light_blue_400)
                )
                holder.binding.subtitleText.setTypeface(
                    Typeface.create(
                        holder.binding.subtitleText.typeface,
                        Typeface.NORMAL
                    )
                )
            }

            else -> {
                holder.binding.divider.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.gray_400)
                )
                holder.binding.subtitleText.setTypeface(
                    holder.binding.subtitleText.typeface,
                    Typeface.ITALIC
                )
            }
        }

        // Previews are looked up only for these two states; every other row has any pending Glide
        // load cleared and a flat gray placeholder.
        if (route.routeGeometry is DeviceCalleNor || route.routeGeometry is DeviceAndWebState) {
            var uri: String? = route.description
            // A route description is used as the image path as it stands, paired with whether the
            // cached preview file exists; without one, the cache is asked to find a preview.
            val cacheEntry = if (uri == null) {
                storage.findPreview(route.directoryName)
            } else {
                RouteCache.CacheEntry(
                    uri,
                    storage.previewFile(route.directoryName).exists()
                )
            }

            uri = cacheEntry.value
            if (!uri.isNullOrEmpty()) {
                val preview = holder.binding.avatar
                // With inJustDecodeBounds the decode reads only the image size, filling outWidth
                // and outHeight without allocating a bitmap.
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }

                BitmapFactory.decodeFile(uri, options)
                var request = Glide.with(context)
                    .`as`(Drawable::class.java)
                    .load(uri)
                // A signature of the current time makes each bind a new cache key, so Glide
                // reloads the file even when its path has not changed.
                request = request.signature(ObjectKey(System.currentTimeMillis()))

                // A square image, for example 256 by 256, is loaded as it is; any other shape,
                // such as 400 by 300, is center-cropped to fit the avatar.
                if (options.outWidth != options.outHeight) {
                    request = request.centerCrop()
                }

                request.l()
                    .into(preview)
            } else {
                Glide.with(context).clear(holder.binding.avatar)
                holder.binding.avatar.setImageResource(R.color.gray_400)
            }

            // Request the preview only once per route while it is pending: a missing one is made,
            // an existing one is redrawn, since a cached file may be stale
            synchronized(lock) {
                if (pendingDownloads.contains(route.directoryName)) {
                    return
                }
                pendingDownloads.add(route.directoryName)
                storage.requestPreview(route.directoryName)
            }
        } else {
            Glide.with(context).clear(holder.binding.avatar)
            holder.binding.avatar.setImageResource(R.color.gray_400)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): RouteHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.route_list_item, parent, false)
        val binding = ProfileHeaderBinding.bind(view)
        return RouteHolder(binding)
    }

    override fun onDetachedFromRecyclerView(rv: RecyclerView) {
        super.onDetachedFromRecyclerView(rv)
        recyclerView = null
        unregisterAdapterDataObserver(observer)
        // The listener is cleared only if it is still this adapter, so a newer adapter that
        // replaced it stays registered.
        if (archive.getListener() == this) archive.setListener(null)
    }

    override fun removeItem(pos: Int) {
        archive.removePointAt(pos)
    }

    fun updateEmptyView() {
        emptyView?.visibility = if (count == 0) View.VISIBLE else View.GONE
    }

    /**
     * Each holder gets one click listener when it is created; the listener receives this holder,
     * whose route field is reassigned on every bind.
     */
    inner class RouteHolder(val binding: ProfileHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        var route: Route? = null

        init {
            binding.root.setOnClickListener(
                FloorSelectClickListener(
                    0,
                    this@RouteAdapter,
                    this
                )
            )
        }
    }

    class SwipeActions(
        c: Context,
        rv: RecyclerView,
        adapter: ItemActionListener
    ) {
        private val deletePaint: Paint
        private val archivePaint: Paint
        private val neutralPaint: Paint

        private val deleteIcon: Drawable?
        private val mailIcon: Drawable?

        val swipeThreshold = 0.5f
        val metrics = c.resources.displayMetrics

        var actionHandler: SwipeActionHandler? = null
        var swipeAdapter: AssetsDownloadCallback? = null

        init {
            val color1 = c.resources.getColor(android.R.color.holo_red_light)
            val color2 = c.resources.getColor(android.R.color.holo_blue_dark)

            deleteIcon = c.resources.getDrawable(R.drawable.ic_baseline_delete_forever_24, null)
            mailIcon = c.resources.getDrawable(R.drawable.ic_baseline_mail_outline_24, null)

            val screenHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (metrics.heightPixels / metrics.density).toInt().toFloat(),
                metrics
            ).roundToInt()

            deletePaint = Paint().apply {
                color = color1
                style = Paint.Style.FILL
            }

            archivePaint = Paint().apply {
                color = color2
                style = Paint.Style.FILL
            }

            neutralPaint = Paint().apply {
                color = Color.GRAY
                style = Paint.Style.FILL
            }

            val callback = SwipeCallback(adapter, c)

            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(rv)
        }

        inner class SwipeCallback(
            private val adapter: ItemActionListener,
            private val context: Context
        ) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

            override fun getSwipeThreshold(v: RecyclerView.ViewHolder): Float = swipeThreshold

            override fun onMove(
                rv: RecyclerView,
                vh: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
                // A left swipe removes the point from the collection through removeItem; any other
                // direction calls refreshItem, whose notifyItemChanged lets the swiped row be
                // drawn again in place.
                val position = vh.adapterPosition
                if (direction == ItemTouchHelper.LEFT) {
                    adapter.removeItem(position)
                } else {
                    adapter.refreshItem(position)
                }
            }

            override fun onChildDraw(
                canvas: Canvas,
                rv: RecyclerView,
                vh: RecyclerView.ViewHolder,
                dx: Float,
                dy: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                val view = vh.itemView
                val measuredWidth = view.width
                val measuredHeight = view.top
                val childView = view.bottom
                val decorationEnd = measuredHeight

                // The rectangle spans the full width of the row, from its top edge to its bottom
                // edge.
                val background = Rect(0, decorationEnd, measuredWidth, childView)

                val navIconSize = Math.abs(dx)
                val deleteIconTemp = deleteIcon
                val mailIconTemp = mailIcon

                val swipeThresholdConverted = measuredWidth * swipeThreshold

                // Neutral until the threshold is passed, then colored by swipe direction
                if (navIconSize < swipeThresholdConverted) {
                    canvas.drawRect(background, neutralPaint)
                }
                else if (dx > swipeThresholdConverted) {
                    canvas.drawRect(background, archivePaint)
                }
                else {
                    canvas.drawRect(background, deletePaint)
                }

                val margin = context.resources.getDimension(R.dimen.text_margin).roundToInt()
                val mailMargin = context.resources.getDimension(R.dimen.swipe_action_margin).roundToInt()
                // Both icons sit 16dp plus the text margin below the row's top, each at its own
                // intrinsic size.
                val iconTopOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, metrics).roundToInt() + margin

                if (mailIconTemp != null) {
                    val mailLayoutTop = view.top + iconTopOffset
                    // The mail icon is placed at the left edge, inset by the swipe action margin.
                    val mailRight = mailIconTemp.intrinsicWidth + mailMargin
                    val mailBottom = mailIconTemp.intrinsicHeight + view.top + iconTopOffset
                    mailIconTemp.setBounds(
                        mailMargin,
                        mailLayoutTop,
                        mailRight,
                        mailBottom
                    )
                }

                if (deleteIconTemp != null) {
                    // The delete icon's right edge is inset by the same margin from the row's
                    // right edge.
                    val deleteRight = measuredWidth - mailMargin
                    val deleteLeft = deleteRight - deleteIconTemp.intrinsicWidth
                    val deleteTop = view.top + iconTopOffset
                    val deleteBottom = deleteIconTemp.intrinsicHeight + view.top + iconTopOffset
                    deleteIconTemp.setBounds(
                        deleteLeft,
                        deleteTop,
                        deleteRight,
                        deleteBottom
                    )
                }

                // Only the icon on the uncovered side is drawn; at dx of exactly zero this is the
                // delete icon.
                if (dx > 0) {
                    mailIconTemp?.draw(canvas)
                } else {
                    deleteIconTemp?.draw(canvas)
                }

                // The base call moves the row by dx after the background and icon have been
                // painted.
                super.onChildDraw(canvas, rv, vh, dx, dy, actionState, isCurrentlyActive)
            }
        }
    }

    companion object {
        /**
         * One long-style date format is shared by every bind.
         */
        val DATE_FORMAT: DateFormat = DateFormat.getDateInstance(DateFormat.LONG)

        fun postOnMain(action: () -> Unit) {
            // Each call creates a Handler on the main looper, so the action runs on the main
            // thread, after any work already queued there.
            Handler(Looper.getMainLooper()).post { action() }
        }
    }
}
