/*
 * Shows the routes held by a RouteEditorContract archive as rows in a RecyclerView, with a swipe
 * helper for deleting or acting on rows. Construction registers the adapter as the archive's
 * listener; archive callbacks are logged and posted to the main looper, and detaching unregisters
 * it. Binding reads each route by position and sets its title, date, activation state, status icon
 * and preview image, and asks the RouteCache once per route name for its file. Selection changes
 * rebind only the affected rows with a "selection" payload, and the three-argument bind then only
 * toggles activation.
 */
package io.belledex.travelboast

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import app.callbacks.DeferredRemoveAction
import app.callbacks.ItemActionHandler
import app.callbacks.RecyclerClickListener
import app.callbacks.RouteCountRunnable
import app.callbacks.RouteRemoveInvoker
import app.callbacks.ScrollRunnable
import app.callbacks.UploadErrorClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.imageview.ShapeableImageView
import app.databinding.ProfileCardBinding
import listeners.RouteListener
import app.callenor.ClearEvent
import app.callenor.DeviceAndWebState
import app.callenor.DownloadingState
import app.callenor.PendingDownloadState
import app.callenor.PendingUploadState
import app.callenor.RetryEvent
import app.callenor.UploadErrorState
import app.callenor.WebState
import java.text.DateFormat
import kotlin.math.abs
import kotlin.math.roundToInt

class RouteListAdapter(
  val context: Context,
  val archive: RouteEditorContract,
  private val fileCache: RouteCache
) :
  RecyclerView.Adapter<RouteListAdapter.RouteViewHolder>(),
  ItemActionHandler, RouteEditorContract.Listener {

  /**
   * Set only while attached; while it is null, onItemAction skips the animator handling and posts
   * nothing.
   */
  private var recyclerView: RecyclerView? = null
  var emptyView: View? = null
  var listener: RouteListener? = null
  /**
   * Compared with each route's routeName during binding to decide which row is drawn as activated.
   */
  private var selectedName: String? = null

  /**
   * getItemCount returns this cached value rather than asking the archive, so it has to match the
   * archive before any notify call reaches the RecyclerView.
   */
  @JvmField var routeCount = 0
  /** Told when the archive reloads (the list fragment ends its refresh). */
  var helper: (() -> Any)? = null

  /**
   * Route names already passed to fileCache.requestFile, so each name is requested at most once
   * for the life of this adapter; guarded by lock.
   */
  private val requestedPaths = mutableSetOf<String>()
  private val lock = Any()

  // Keeps the empty view in sync with the number of routes
  private val observer = object : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
      updateEmptyView()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
      updateEmptyView()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
      updateEmptyView()
    }
  }

  /**
   * Creating the adapter already replaces the archive's listener, before any RecyclerView is
   * attached.
   */
  init {
    archive.setRoute(this)
    routeCount = archive.getCount()
  }

  override fun onPointAdded(index: Int) {
    Log.d("RouteRecycler", "Route created at $index")
    // Posting defers the work to the main looper, so RecyclerView notifications run on the UI
    // thread whichever thread the archive calls back on.
    postToMain(RouteCountRunnable(this, index))
  }

  override fun onPointRemoved(index: Int) {
    Log.d("RouteRecycler", "Route deleted at $index")
    postToMain(RouteRemoveInvoker(this, index))
  }

  @SuppressLint("NotifyDataSetChanged")
  override fun onCleared() {
    Log.d("RouteRecycler", "Archive reloaded")
    // Only runs helper on the main thread; this method makes no notify call itself.
    postToMain { helper?.invoke() }
  }

  override fun onPointSelected(index: Int) {
    Log.d("RouteRecycler", "Route changed at $index")
    postToMain(DeferredRemoveAction(this, index))
  }

  /**
   * Turns change animations on just for this notifyItemChanged, keeping the previous setting (true
   * when there is no SimpleItemAnimator), and posts a ScrollRunnable with both so it runs after
   * the current frame's work.
   */
  override fun onItemAction(position: Int) {
    val animator = recyclerView?.itemAnimator as? SimpleItemAnimator
    val oldAnimator = animator?.supportsChangeAnimations ?: true
    animator?.let { it.supportsChangeAnimations = true }
    this.notifyItemChanged(position)
    recyclerView?.post(ScrollRunnable(animator, oldAnimator))
  }

  override fun getItemCount(): Int = routeCount

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    this.recyclerView = recyclerView
    this.registerAdapterDataObserver(observer)
    this.updateEmptyView()
  }

  /**
   * If the archive throws for this position, the method returns and the holder keeps whatever it
   * showed before.
   */
  override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
    val route = try {
      this.archive.getPointAt(position)
    } catch (ex: Exception) {
      return
    }
    holder.item = route
    val name: String = route.routeData.name
    // Example: name "Loop" with routeType "Bike" gives "Loop (Bike)"; an empty routeType gives
    // just "Loop".
    val title = when (route.routeData.routeType.length) {
      0 ->  name
      else -> "$name (${route.routeData.routeType})"
    }
    holder.binding.titleB.text = title
    holder.binding.titleA.text = dateFormat.format(route.routeData.createdAt)

    // Set on every full bind because recycled holders keep the activation of the row they showed
    // before.
    holder.itemView.isActivated = route.routeName == selectedName

    val binding = holder.binding
    val imageView = binding.imageView
    val progressBar = binding.progress
    // Checks run top to bottom and the first match wins; each branch sets visibility and click
    // listener explicitly because holders are recycled between states.
    when (route.routeGeometry) {
      is PendingDownloadState, is UploadErrorState -> {
        progressBar.visibility = GONE
        imageView.visibility = VISIBLE
        imageView.setImageResource(R.drawable.ic_baseline_warning_24)
        imageView.setOnClickListener(UploadErrorClickListener(this, route))
      }
      is DownloadingState -> {
        progressBar.visibility = VISIBLE
        imageView.visibility = VISIBLE
        imageView.setImageResource(R.drawable.ic_baseline_cloud_download_24)
        imageView.setOnClickListener(null)
      }
      is PendingUploadState, is RetryEvent -> {
        progressBar.visibility = VISIBLE
        imageView.visibility = VISIBLE
        imageView.setImageResource(R.drawable.ic_baseline_cloud_upload_24)
        imageView.setOnClickListener(null)
      }
      is WebState -> {
        progressBar.visibility = GONE
        imageView.visibility = VISIBLE
        imageView.setImageResource(R.drawable.ic_outline_cloud_24)
        imageView.setOnClickListener(null)
      }
      else -> {
        progressBar.visibility = GONE
        imageView.visibility = GONE
        imageView.clearAnimation()
        imageView.setOnClickListener(null)
      }
    }

    // A derived NORMAL typeface undoes the italic style that a previous non-DeviceAndWebState bind
    // may have left on this recycled view.
    if (route.routeGeometry is DeviceAndWebState) {
      binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_400))
      val typeface = binding.titleB.typeface
      binding.titleB.typeface = Typeface.create(typeface, Typeface.NORMAL)
    } else {
      binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_400))
      val typeface = binding.titleB.typeface
      binding.titleB.setTypeface(typeface, Typeface.ITALIC)
    }

    // Only these two geometry states load a preview; a non-null route.title is used as the path
    // with an existence flag from the cache file, otherwise the cache is looked up by name.
    if (route.routeGeometry is ClearEvent || route.routeGeometry is DeviceAndWebState) {
      // Load image
      val preview = route.title?.let {
        val exists = this.fileCache.fileFor(route.routeName).exists()
        RouteCache.Entry(it, exists)
      } ?: this.fileCache.lookup(route.routeName)

      if (preview.path?.isNotEmpty() == true) {
        val view = binding.avatar
        val previewPath = preview.path

        // check image file on disk
        val options = BitmapFactory.Options()
        // Reads only the image's dimensions without allocating a bitmap; a 640x480 file is
        // center-cropped, while a square 512x512 one is loaded as is.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(previewPath, options)

        var request = Glide
          .with(context)
          .load(previewPath)
        request.signature(ObjectKey(System.currentTimeMillis()))
        if (options.outWidth != options.outHeight) {
          request = request.centerCrop()
        }
        request.into(view)
      } else {
        // Clearing cancels any pending Glide load on this recycled view so a late result cannot
        // replace the placeholder.
        Glide.with(context).clear(binding.avatar)
        binding.avatar.setImageResource(R.color.gray_400)
      }

      // The check and the add happen under one lock so two binds of the same route cannot both
      // request the file.
      synchronized(lock) {
        if (requestedPaths.contains(route.routeName).not()) {
          requestedPaths.add(route.routeName)
          this.fileCache.requestFile(route.routeName)
        }
      }
    } else {
      Glide.with(context).clear(binding.avatar)
      binding.avatar.setImageResource(R.color.gray_400)
    }
  }

  override fun onBindViewHolder(holder: RouteViewHolder, position: Int, payloads: MutableList<Any>) {
    // A full bind runs unless every payload is "selection": an empty list or ["selection", "x"]
    // rebinds fully, while ["selection", "selection"] only toggles activation.
    if (payloads.isEmpty() || payloads.any { it != "selection" }) {
      onBindViewHolder(holder, position)
    } else {
      // item is lateinit, so a holder that was never fully bound throws here and falls back to a
      // full bind.
      val name = try {
        holder.item.routeName
      } catch (e: UninitializedPropertyAccessException) {
        null
      }
      if (name != null) {
        holder.itemView.isActivated = name == this.selectedName
      } else {
        onBindViewHolder(holder, position)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
    // The binding is built by hand from the inflated route_list_item; each child must exist or
    // inflation fails naming its resource, and the root must be a ConstraintLayout for the cast
    // below.
    val view = LayoutInflater.from(parent.context).inflate(R.layout.route_list_item, parent, false)

    // Looks up a required child view, failing with its resource name when it is missing
    fun <T : View> requireChild(id: Int): T =
      ViewBindings.findChildViewById<T>(view, id)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    val debugCloudId = requireChild<TextView>(R.id.debugCloudId)
    val debugFolderName = requireChild<TextView>(R.id.debugFolderName)
    val debugLayout = requireChild<LinearLayout>(R.id.debugLayout)
    val debugRouteState = requireChild<TextView>(R.id.debugRouteState)
    val routeCloudIndicator = requireChild<View>(R.id.routeCloudIndicator)
    val routeDate = requireChild<TextView>(R.id.routeDate)
    val routeName = requireChild<TextView>(R.id.routeName)
    val routePreview = requireChild<ShapeableImageView>(R.id.routePreview)
    val routeProgress = requireChild<ProgressBar>(R.id.routeProgress)
    val routeStatus = requireChild<ImageView>(R.id.routeStatus)
    val statusLayout = requireChild<FrameLayout>(R.id.statusLayout)

    val binding = ProfileCardBinding(
      view as ConstraintLayout,
      debugCloudId,
      debugFolderName,
      debugLayout,
      debugRouteState,
      routeCloudIndicator,
      routeDate,
      routeName,
      routePreview,
      routeProgress,
      routeStatus,
      statusLayout
    )
    return RouteViewHolder(binding)
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    this.recyclerView = null
    this.unregisterAdapterDataObserver(observer)
    // Only clears the archive's listener if it is still this adapter, so a newer adapter that has
    // since registered keeps its callbacks.
    if (archive.getListener() == this) {
      archive.setRoute(null)
    }
  }

  /**
   * Shows emptyView only while routeCount is zero; does nothing until emptyView is set.
   */
  fun updateEmptyView() {
    emptyView?.visibility = if (this.routeCount == 0) VISIBLE else GONE
  }

  /**
   * Only asks the archive to delete; no notify call for the row is made here.
   */
  override fun removeItem(position: Int) {
    this.archive.removePoint(position)
  }

  /**
   * Does nothing when the name is unchanged; otherwise collects the old and new names (nulls
   * dropped), scans every position and sends a "selection" payload to rows whose name matches,
   * skipping positions the archive fails to return. Example: going from "A" to "B" rebinds just
   * the rows named A and B.
   */
  fun setSelectedName(name: String?) {
    if (this.selectedName != name) {
      val previousIds = listOf(this.selectedName, name)
        .filterNotNull().toSet()
      this.selectedName = name
      for (index in 0 until this.routeCount) {
        val routeName: String = try {
          this.archive.getPointAt(index).routeName
        } catch (e: Exception) {
          continue
        }
        if (previousIds.contains(routeName)) {
          this.notifyItemChanged(index, "selection")
        }
      }
    }
  }

  /**
   * item is filled in by onBindViewHolder; the click listener is created once per holder, not on
   * each bind.
   */
  inner class RouteViewHolder(
    val binding: ProfileCardBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    lateinit var item: StoredRoute

    init {
      this.binding.root.setOnClickListener(RecyclerClickListener(this@RouteListAdapter, this, 0))
    }
  }

  /**
   * Constructing this attaches an ItemTouchHelper to the given RecyclerView, so no further call is
   * needed; colors, icons and paints are loaded once here.
   */
  class SwipeActionHelper(
    context: Context,
    recyclerView: RecyclerView,
    adapter: ItemActionHandler
  ) {

    private val deleteColor = context.resources.getColor(android.R.color.holo_red_light)
    private val mailColor = context.resources.getColor(android.R.color.holo_blue_dark)

    private val deleteIcon = context.resources.getDrawable(R.drawable.ic_baseline_delete_forever_24, null)
    private val mailIcon = context.resources.getDrawable(R.drawable.ic_baseline_mail_outline_24, null)

    /**
     * Used both as ItemTouchHelper's swipe threshold and as the point where the background changes
     * color, so the color switches where releasing would complete the swipe.
     */
    private val swipeThreshold = 0.5f

    private val displayMetrics = context.resources.displayMetrics
    private val dpHeight = (displayMetrics.heightPixels / displayMetrics.density).toInt()
    private val id = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      dpHeight.toFloat(),
      displayMetrics
    ).roundToInt()

    private val deletePaint = Paint().apply {
      color = deleteColor
      style = Paint.Style.FILL
    }
    private val mailPaint = Paint().apply {
      color = mailColor
      style = Paint.Style.FILL
    }
    private val neutralPaint = Paint().apply {
      color = Color.GRAY
      style = Paint.Style.FILL
    }

    /** Told the position of a row swiped left (delete) and right (act on it). */
    var swipeListener: ((Int) -> Unit)? = null
    /**
     * Called after adapter.onItemAction on a right swipe.
     */
    var selectionListener: ((Int) -> Unit)? = null

    inner class SwipeCallback(
      private val adapter: ItemActionHandler,
      private val context: Context
    ) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

      override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
      ): Boolean = false

      override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // Only LEFT and RIGHT are enabled, so anything other than LEFT is a right swipe.
        // The helper's listeners, where set, take the swipe (the list fragment asks before
        // deleting and shares on a right swipe).
        if (direction == ItemTouchHelper.LEFT) {
          // invoke returns Unit when swipeListener is set, so the elvis falls back to removeItem
          // only when no listener is set.
          swipeListener?.invoke(position) ?: adapter.removeItem(position)
        } else {
          adapter.onItemAction(position)
          selectionListener?.invoke(position)
        }
      }

      /**
       * The background always spans the full row width. Example with width 1000: |dX| 400 draws
       * gray, dX 600 draws the mail color, dX -600 draws the delete color.
       */
      override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
      ) {
        val itemView = viewHolder.itemView

        val width = itemView.width
        val top = itemView.top
        val bottom = itemView.bottom
        val bounds = Rect(0, top, width, bottom)

        val screenRelativeOffset = abs(dX)

        val deleteIcon = deleteIcon
        val mailIcon = mailIcon

        when {
          screenRelativeOffset < width * swipeThreshold -> {
            // neutral
            canvas.drawRect(bounds, neutralPaint)
          }

          dX > width * swipeThreshold -> {
            // mail
            canvas.drawRect(bounds, mailPaint)
          }

          else -> {
            // remove
            canvas.drawRect(bounds, deletePaint)
          }
        }

        val textMargin = context.resources.getDimension(R.dimen.text_margin).roundToInt()
        val iconMargin = context.resources.getDimension(R.dimen.swipe_action_margin).roundToInt()
        // Icons sit 16dp plus text_margin below the row's top; the mail icon at the left margin
        // and the delete icon at the right margin.
        val shift = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          16f,
          displayMetrics
        ).roundToInt() + textMargin

        if (mailIcon != null) {
          val mailRight = iconMargin + mailIcon.intrinsicWidth
          val mailTop = itemView.top + shift
          val mailBottom = itemView.top + shift + mailIcon.intrinsicHeight
          val mailBounds = Rect(iconMargin, mailTop, mailRight, mailBottom)
          mailIcon.bounds = mailBounds
        }

        if (deleteIcon != null) {
          val deleteRight = width - iconMargin
          val deleteLeft = width - iconMargin - deleteIcon.intrinsicWidth
          val deleteTop = itemView.top + shift
          val deleteBottom = itemView.top + shift + deleteIcon.intrinsicHeight
          val deleteBounds = Rect(deleteLeft, deleteTop, deleteRight, deleteBottom)
          deleteIcon.bounds = deleteBounds
        }

        // A dX of exactly zero counts as leftward, so the delete icon is drawn.
        if (dX > 0) {
          mailIcon?.draw(canvas)
        } else {
          deleteIcon?.draw(canvas)
        }

        // Called after the background and icon so the translated row is drawn over them.
        super.onChildDraw(
          canvas,
          recyclerView,
          viewHolder,
          dX,
          dY,
          actionState,
          isCurrentlyActive
        )
      }

      override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = swipeThreshold
    }

    init {
      // Runs after all property initializers above, so the callback sees initialized paints, icons
      // and threshold; the listeners are read on each swipe, so setting them later still takes
      // effect.
      val itemTouchHelper = ItemTouchHelper(SwipeCallback(adapter, context))
      itemTouchHelper.attachToRecyclerView(recyclerView)
    }
  }

  companion object {

    /**
     * Created once, in the default locale, and shared by all adapters for the row dates.
     */
    val dateFormat = DateFormat.getDateInstance(DateFormat.LONG)

    /**
     * A new main-looper Handler per call; the callback always runs later as a separate message,
     * even when called from the main thread.
     */
    private fun postToMain(callback: () -> Any?) {
      Handler(Looper.getMainLooper()).post { callback() }
    }
  }
}
