/*
 * Feeds a RecyclerView grid with a route's details: a header row at position 0, an optional map
 * row, a media-count row and one cell per media item. getItemViewType, getItemCount and
 * getMediaIndex share one position layout driven by hasHeader and items, so all three must change
 * together. onCreateViewHolder inflates each row and builds its binding by hand. onBindViewHolder
 * fills each row from hasHeaderItem, mapBitmap or items and sends taps to the three callback
 * properties, and onViewRecycled cancels image loads. spanSizeLookup and SpacingDecoration assume
 * a three-column grid where only media cells take a single column.
 */
package app.route.listeners

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewbinding.ViewBindings
import app.databinding.InputValidator
import app.databinding.RouteHeaderBinding
import app.databinding.RouteMediaHeaderBinding
import app.databinding.RouteMediaItemBinding
import media.MediaPaths
import app.media2.MediaFrameTransformation
import app.media2.MediaCropTransformation
import app.route.RouteMedia
import app.route.listeners.RouteStatus.PrimaryAction as RouteActionType
import app.route.listeners.RouteStatus.RouteStorageState
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import io.belledex.travelboast.R
import java.io.File

/**
 * The RequestManager loads media thumbnails and the Context supplies header icons and dimensions.
 * None of the mutable properties has a setter that refreshes rows, so new values show only after
 * rows are rebound.
 */
class RouteMediaAdapter(private val context: Context, private val requestManager: RequestManager) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Media shown as cells, in order. A non-empty list also adds the media-count row; an empty one
     * drops it.
     */
    var items: List<RouteMedia> = emptyList()

    /**
     * Model for the position-0 row: title, date, storage status, primary action and whether upload
     * is allowed.
     */
    var hasHeaderItem: Header? = null

    /**
     * Read only when the map row is bound. Null shows the progress view and clears the image.
     */
    var mapBitmap: Bitmap? = null

    /**
     * Media cells take one span and every other row takes three, which fills a row in the
     * three-column grid that SpacingDecoration also assumes.
     */
    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return when (getItemViewType(position)) {
                VT_MEDIA -> 1
                else -> 3
            }
        }
    }

    // When set, a map row is shown right after the header row
    var hasHeader: Boolean = false

    /**
     * Example with hasHeader true: 0 is the header, 1 the map, 2 the media header, and media start
     * at 3. With hasHeader false, the media header moves to 1 and media start at 2. Position 1 or
     * 2 is the media header only while items is non-empty, since getItemCount leaves that row out
     * otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> VT_HEADER
            hasHeader && position == 1 -> VT_MAP
            position == if (hasHeader) 2 else 1 -> VT_MEDIA_HEADER
            else -> VT_MEDIA
        }
    }

    override fun getItemCount(): Int {
        // Counts the header row, plus the map row when hasHeader, plus the media header and one
        // row per item only when items is non-empty. Example: hasHeader true and 4 items give 1 +
        // 1 + 5 = 7; with no items the count is 2.
        return (if (hasHeader) 1 else 0) + 1 + if (items.isNotEmpty()) items.size + 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VT_HEADER -> {
                val view = layoutInflater.inflate(R.layout.item_route_details_header, parent, false)
                // missingId always names the view looked up last, so a failed lookup reports that
                // ID. Views are checked in a fixed order, and dateStatusRow is required even
                // though the binding does not receive it.
                var missingId = R.id.dateStatusRow
                if (ViewBindings.findChildViewById<Flow>(view, R.id.dateStatusRow) != null) {
                    missingId = R.id.moreActionsButton
                    val moreActionsButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.moreActionsButton)
                    if (moreActionsButton != null) {
                        missingId = R.id.primaryButton
                        val primaryButton = ViewBindings.findChildViewById<Button>(view, R.id.primaryButton)
                        if (primaryButton != null) {
                            missingId = R.id.progress
                            val progress = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress)
                            if (progress != null) {
                                missingId = R.id.routeDate
                                val routeDate = ViewBindings.findChildViewById<TextView>(view, R.id.routeDate)
                                if (routeDate != null) {
                                    missingId = R.id.routeStatus
                                    val routeStatus = ViewBindings.findChildViewById<TextView>(view, R.id.routeStatus)
                                    if (routeStatus != null) {
                                        missingId = R.id.routeTitle
                                        val routeTitle = ViewBindings.findChildViewById<TextView>(view, R.id.routeTitle)
                                        if (routeTitle != null) {
                                            val binding = RouteHeaderBinding(
                                                view as ConstraintLayout,
                                                moreActionsButton,
                                                primaryButton,
                                                progress,
                                                routeDate,
                                                routeStatus,
                                                routeTitle
                                            )
                                            return HeaderViewHolder(binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when one of the lookups above returned null, since every success
                // path returns before this.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            VT_MAP -> {
                val view = layoutInflater.inflate(R.layout.item_route_details_map, parent, false)
                var missingId = R.id.mapImage
                val mapImage = ViewBindings.findChildViewById<ImageView>(view, R.id.mapImage)
                if (mapImage != null) {
                    missingId = R.id.mapProgress
                    val mapProgress = ViewBindings.findChildViewById<ProgressBar>(view, R.id.mapProgress)
                    if (mapProgress != null) {
                        val binding = InputValidator(
                            view as FrameLayout,
                            mapImage,
                            mapProgress
                        )
                        return MapViewHolder(binding)
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            VT_MEDIA_HEADER -> {
                val view = layoutInflater.inflate(R.layout.item_route_details_media_header, parent, false)
                // Unlike the other branches, this one throws at the failed lookup and yields the
                // holder as the value of the when instead of returning.
                val mediaCount = ViewBindings.findChildViewById<TextView>(view, R.id.mediaCount)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.mediaCount)
                    )
                val binding = RouteMediaHeaderBinding(1, mediaCount, view as LinearLayout)
                MediaHeaderViewHolder(binding)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.item_route_details_media, parent, false)
                // Same lookup chain as the header: mediaImage, then videoIndicator, each required.
                var missingId = R.id.mediaImage
                val mediaImage = ViewBindings.findChildViewById<ImageView>(view, R.id.mediaImage)
                if (mediaImage != null) {
                    missingId = R.id.videoIndicator
                    val videoIndicator = ViewBindings.findChildViewById<ImageView>(view, R.id.videoIndicator)
                    if (videoIndicator != null) {
                        val binding = RouteMediaItemBinding(
                            view as ConstraintLayout,
                            mediaImage,
                            videoIndicator
                        )
                        return MediaViewHolder(binding)
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    /** The header's button, with the header's action. */
    var clickListener: ((RouteActionType) -> Unit)? = null
    /** The header's more-actions button, with its view and whether the route may be uploaded. */
    var actionListener: ((View, Boolean) -> Unit)? = null
    /** A tapped media cell, with its index in items (SubscriptionStateHandler's viewer kind). */
    var imageLoader: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                holder.binding.let { h ->
                    val headerItem = hasHeaderItem ?: return
                    val action = headerItem.action
                    val moreActionsButton = h.moreActionsButton
                    val primaryButton = h.primaryButton
                    h.routeTitle.text = headerItem.name
                    h.routeDate.text = headerItem.date

                    val status = headerItem.status
                    h.routeStatus.visibility = View.VISIBLE
                    // Both error states share one alert title. A null status falls to the else
                    // branch and throws, so status must be set whenever the header is bound.
                    val text = when (status) {
                        RouteStorageState.ON_DEVICE -> {
                            R.string.route_status_on_device
                        }
                        RouteStorageState.UPLOADING -> {
                            R.string.route_status_uploading
                        }
                        RouteStorageState.UPLOAD_ERROR -> {
                            R.string.cloud_sync_error_alert_title
                        }
                        RouteStorageState.IN_CLOUD -> {
                            R.string.route_status_in_cloud
                        }
                        RouteStorageState.CLOUD_ONLY -> {
                            R.string.route_status_cloud_only
                        }
                        RouteStorageState.DOWNLOADING -> {
                            R.string.route_status_downloading
                        }
                        RouteStorageState.DOWNLOAD_ERROR -> {
                            R.string.cloud_sync_error_alert_title
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    h.routeStatus.setText(text)
                    val iconSize =
                        context.resources.getDimensionPixelSize(R.dimen.route_status_icon_size)
                    // Icons follow the same states: a warning for both errors, and the plain cloud
                    // for both IN_CLOUD and CLOUD_ONLY.
                    val drawableRes = when (status) {
                        RouteStorageState.UPLOAD_ERROR -> {
                            R.drawable.ic_baseline_warning_24
                        }
                        RouteStorageState.ON_DEVICE -> {
                            R.drawable.ic_outline_cloud_off_24
                        }
                        RouteStorageState.IN_CLOUD -> {
                            R.drawable.ic_outline_cloud_24
                        }
                        RouteStorageState.UPLOADING -> {
                            R.drawable.ic_baseline_cloud_upload_24
                        }
                        RouteStorageState.CLOUD_ONLY -> {
                            R.drawable.ic_outline_cloud_24
                        }
                        RouteStorageState.DOWNLOADING -> {
                            R.drawable.ic_baseline_cloud_download_24
                        }
                        RouteStorageState.DOWNLOAD_ERROR -> {
                            R.drawable.ic_baseline_warning_24
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // mutate gives this row its own drawable state before setBounds. The explicit
                    // bounds are needed because setCompoundDrawablesRelative draws with the bounds
                    // already set rather than the intrinsic size.
                    val drawable =
                        AppCompatResources.getDrawable(context, drawableRes)?.mutate()
                    drawable?.setBounds(0, 0, iconSize, iconSize)
                    h.routeStatus.setCompoundDrawablesRelative(drawable, null, null, null)

                    // Only LOAD and DOWNLOAD get a visible, labelled primary button; NONE and
                    // IN_PROGRESS hide it.
                    val primaryButtonRes: Int? = when (action) {
                        RouteActionType.LOAD -> {
                            R.string.load_route_action_title
                        }
                        RouteActionType.DOWNLOAD -> {
                            R.string.sync_route_alert_sync_button
                        }
                        RouteActionType.NONE -> {
                            null
                        }
                        RouteActionType.IN_PROGRESS -> {
                            null
                        }
                    }
                    primaryButton.visibility = if (primaryButtonRes != null) View.VISIBLE else View.GONE

                    if (primaryButtonRes != null) primaryButton.setText(primaryButtonRes)
                    // The listener sends the action captured at this bind, so a later change to
                    // hasHeaderItem reaches taps only after a rebind.
                    primaryButton.setOnClickListener { view -> clickListener?.invoke(headerItem.action) }

                    // For IN_PROGRESS, the progress bar shows in place of the hidden primary
                    // button.
                    h.progress.visibility = if (action == RouteActionType.IN_PROGRESS) View.VISIBLE else View.GONE

                    // INVISIBLE rather than GONE keeps the button's space in the layout when there
                    // is no action.
                    moreActionsButton.visibility =
                        if (action == RouteActionType.NONE) View.INVISIBLE else View.VISIBLE
                    moreActionsButton.setOnClickListener { view ->
                        actionListener?.invoke(view, headerItem.canUpload)
                    }
                }
            }
            is MapViewHolder -> {
                holder.binding.let { h ->
                    val requiredError = h.requiredError as ProgressBar
                    val defaultError = h.defaultError as ImageView

                    val mapBitmap = mapBitmap
                    // The progress view shows while no bitmap is set. Clearing the image in that
                    // case keeps a recycled row from showing an earlier map.
                    requiredError.visibility = if (mapBitmap != null) View.GONE else View.VISIBLE
                    if (mapBitmap != null) {
                        defaultError.setImageBitmap(mapBitmap)
                    } else {
                        defaultError.setImageDrawable(null)
                    }
                }
            }
            is MediaHeaderViewHolder -> {
                holder.binding.let { h ->
                    (h.mediaCount as TextView).text = items.size.toString()
                }
            }
            is MediaViewHolder -> {
                holder.binding.let { h ->
                    val itemIndex = getMediaIndex(position) ?: return
                    val item = items[itemIndex]
                    val path = item.path
                    // The frame transformation comes first when MediaPaths asks for it, then the
                    // crop when the item has one. Nulls drop out, so the list holds zero to two
                    // entries, applied in this order.
                    val collection = listOfNotNull<Transformation<Bitmap>>(
                        if (MediaPaths.needsTransformation(path)) MediaFrameTransformation() else null,
                        item.crop?.let { crop -> MediaCropTransformation(crop) }
                    )
                    var requestBuilder = requestManager.`as`(Drawable::class.java).load(path)
                        .placeholder(null as Drawable?)
                    // transform is called only with at least one transformation, so untransformed
                    // media keeps the builder exactly as loaded.
                    if (collection.isNotEmpty()) {
                        val transforms = collection.toTypedArray()
                        requestBuilder = requestBuilder.transform(*transforms)
                    }
                    requestBuilder.into(h.mediaImage)
                    val videoIndicator = h.videoIndicator
                    val file = File(path)
                    // Videos are recognised by file name alone: video_7.mp4 shows the indicator,
                    // while video_7.mov and clip.mp4 do not.
                    val isVideo = file.name.startsWith("video_") && file.name.endsWith(".mp4")
                    videoIndicator.visibility =
                        if (isVideo) View.VISIBLE else View.GONE
                    holder.binding.root.setOnClickListener { view ->
                        getMediaIndex(holder.bindingAdapterPosition)?.let { imageLoader?.invoke(it) }
                    }
                }
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        when (holder) {
            is MediaViewHolder -> {
                // Cancels the pending Glide load, so a late result cannot land in a view that is
                // now bound to another item.
                requestManager.clear(holder.binding.mediaImage)
            }
        }
    }

    fun getMediaIndex(position: Int): Int? {
        // Subtracts the header row, the map row when hasHeader, and the media header row. Example
        // with hasHeader true: position 3 gives 3 - 2 - 1 = 0, and position 2 gives -1, which
        // returns null.
        val index = position - (1 + if (hasHeader) 1 else 0) - 1
        if (index < 0 || index >= items.size) return null
        return index
    }

    /**
     * Holders only keep the binding; all filling happens in onBindViewHolder.
     */
    class HeaderViewHolder(val binding: RouteHeaderBinding) : ViewHolder(binding.root)

    class MapViewHolder(val binding: InputValidator) :
        ViewHolder(binding.root as FrameLayout)

    class MediaHeaderViewHolder(val binding: RouteMediaHeaderBinding) :
        ViewHolder(binding.root as LinearLayout)

    class MediaViewHolder(val binding: RouteMediaItemBinding) :
        ViewHolder(binding.root)

    /**
     * Adds spacing around the single-span media cells of a three-column grid; full-width rows get
     * no offsets.
     */
    class SpacingDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutParams = view.layoutParams
            // Views not laid out by GridLayoutManager keep zero offsets.
            val spanParams = when (layoutParams) {
                is GridLayoutManager.LayoutParams -> {
                    layoutParams
                }
                else -> {
                    return
                }
            }
            if (spanParams.spanSize != 1) return
            val columnCount = 3
            val column = spanParams.spanIndex
            val horizontalSpacing = horizontalSpacing
            val verticalSpacing = verticalSpacing
            // The summed spacing is split so that each cell's left plus right equals imageWidth,
            // and left shrinks by (imageWidth - verticalSpacing) per column. Example with both
            // spacings 8: 32 / 3 = 10, and the three columns get left/right of 8/2, 6/4 and 4/6.
            // Each inner gap is then 2 + 6 = 8 and 4 + 4 = 8.
            val totalHorizontalSpacing = horizontalSpacing * (columnCount - 1) + 2 * verticalSpacing
            val imageWidth = totalHorizontalSpacing / columnCount
            outRect.left = horizontalSpacing + (verticalSpacing - imageWidth) * column
            outRect.right = imageWidth - outRect.left
            // Vertically, only a bottom gap is set; the top stays zero.
            outRect.bottom = verticalSpacing
        }
    }

    /**
     * Model for the header row. status must be non-null when the row is bound, and canUpload is
     * passed unchanged to actionListener.
     */
    data class Header(
        val name: String,
        val date: String?,
        val status: RouteStorageState?,
        val action: RouteActionType,
        val canUpload: Boolean
    )

    /**
     * View type IDs returned by getItemViewType. onCreateViewHolder treats any value other than 0,
     * 1 and 2 as a media cell.
     */
    companion object {
        const val VT_HEADER = 0
        const val VT_MEDIA = 3
        const val VT_MAP = 1
        const val VT_MEDIA_HEADER = 2
    }
}
