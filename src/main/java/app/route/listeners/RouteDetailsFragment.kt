/*
 * Shows one route, chosen by the ARG_ROUTE_ID argument, as a three-column grid: a header row with
 * name, date, storage state and a primary action, then a map preview and media once the route is
 * on the device. refreshActions rebuilds the header from the route store's sync state each time it
 * runs, and while the fragment is started the archive listener posts it to the main thread on
 * every change. Actions look the route up by id when they run, never by a saved index. The map is
 * rendered on RouteImageRenderer's single-thread executor, and onDestroyView cancels that task and
 * any pending posts.
 */
package app.route.listeners

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentRouteDetailsBinding
import app.route.listeners.RouteStatus.PrimaryAction
import app.route.listeners.RouteStatus.RouteStorageState
import app.subscription.SubscriptionStateHandler
import app.callenor.DeviceAndWebState
import app.callenor.DeviceState
import app.callenor.DownloadErrorState
import app.callenor.DownloadingState
import app.callenor.NetworkType
import app.callenor.PendingUploadState
import app.callenor.UploadErrorState
import app.callenor.UploadingState
import app.callenor.WebState
import callenor.NetworkTypeDetector
import model.Route
import com.bumptech.glide.Glide
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorContract
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.user.RouteIndexFinder
import io.belledex.travelboast.user.RouteListFragment
import java.text.DateFormat
import java.util.concurrent.Future

class RouteDetailsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; its root and its recyclerView are the
     * same RecyclerView.
     */
    var binding: FragmentRouteDetailsBinding? = null
    lateinit var actions: RouteIndexFinder
    lateinit var routeArchive: RouteEditorContract
    lateinit var adapter: RouteMediaAdapter
    /**
     * The route whose media list has been built; while it is set refreshActions skips reloading,
     * and clearing it in onDestroyView makes a new view load again.
     */
    var loadedRoute: Route? = null
    /**
     * The map render in flight, cancelled before another is queued and when the view goes away.
     */
    var imageTask: Future<*>? = null
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_route_details, container, false)
            ?: throw NullPointerException("rootView")
        val rv = view as RecyclerView
        binding = FragmentRouteDetailsBinding(rv, rv)
        return rv
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops refreshActions calls the archive listener posted that have not run yet, so none
        // reach a destroyed view.
        mainHandler.removeCallbacksAndMessages(null)
        imageTask?.cancel(true)
        imageTask = null
        (binding!!.recyclerView as RecyclerView).adapter = null
        binding = null
        loadedRoute = null
    }

    override fun onStart() {
        super.onStart()
        // The archive is watched only while started; the refresh right after picks up changes made
        // while stopped.
        routeArchive.addListener(archiveListener)
        refreshActions()
    }

    override fun onStop() {
        super.onStop()
        routeArchive.removeListener(archiveListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actions = RouteIndexFinder(requireActivity())
        routeArchive = (requireActivity().application as TravelBoastApplication).routeArchive
        adapter = RouteMediaAdapter(
            requireContext(),
            Glide.with(this),
        )
        adapter.clickListener = ::onPrimaryAction
        adapter.actionListener = ::showMoreActions
        // A tapped photo or video opens the viewer there.
        adapter.imageLoader = SubscriptionStateHandler(1, this)
        val list = binding!!.recyclerView as RecyclerView
        // Three columns; the adapter's span lookup decides how many each row takes.
        val layoutManager = GridLayoutManager(requireContext(), 3)
        layoutManager.spanSizeLookup = adapter.spanSizeLookup
        list.layoutManager = layoutManager
        list.addItemDecoration(
            RouteMediaAdapter.SpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.route_details_media_edge),
                resources.getDimensionPixelSize(R.dimen.route_details_media_spacing),
            )
        )
        list.adapter = adapter
        // Read before the insets listener is set, so these are the layout's own paddings.
        val savedPaddingTop = list.paddingTop
        val savedPaddingBottom = list.paddingBottom
        val padStatusBar = requireArguments().getBoolean("ARG_PAD_STATUS_BAR")
        ViewCompat.setOnApplyWindowInsetsListener(
            list,
            InsetsPaddingListener(
                savedPaddingTop,
                savedPaddingBottom,
                padStatusBar,
            ),
        )
        refreshActions()
    }

    /**
     * Throws if the argument is missing.
     */
    fun getRouteId(): String = requireArguments().getString("ARG_ROUTE_ID")!!

    private fun onPrimaryAction(action: PrimaryAction) {
        when (action) {
            PrimaryAction.LOAD -> {
                val routeId = getRouteId()
                val context = actions.activity
                val editor = actions.preferences
                val archive = actions.routeArchive
                // Resolved at tap time because the archive may have changed; a missing route or a
                // failed load leaves everything as it is.
                val idx = actions.findRouteIndex(routeId)
                if (idx != null) {
                    val entry = archive.getPointAt(idx)
                    val route = entry.loadRoute() ?: return
                    editor.saveRoute(route)
                    editor.saveFormat(entry.routeData.routeType)
                    // The route and its type are saved and the entry selected before MapActivity
                    // starts with the load extra; CLEAR_TOP closes any activities above an
                    // existing MapActivity instead of stacking a new one.
                    archive.selectPoint(idx)
                    val intent = Intent(context, MapActivity::class.java)
                    intent.putExtra("io.belledex.travelboast.EXTRA_LOAD_ROUTE", true)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(intent)
                    (activity as? MediaCallback)?.onRetry()
                }
            }

            PrimaryAction.DOWNLOAD -> {
                val host = actions.activity
                val routeId = getRouteId()
                // On Wi-Fi the download starts at once through setCount; if the route has vanished
                // nothing happens, and no dialog is shown either way.
                if (NetworkTypeDetector(host).getNetworkType() == NetworkType.WIFI) {
                    val idx = actions.findRouteIndex(routeId)
                    if (idx != null) {
                        Toast.makeText(host, R.string.route_downloading_has_been_started, Toast.LENGTH_LONG)
                            .show()
                        actions.routeArchive.setCount(idx)
                    }
                    return
                }
                // Off Wi-Fi the user confirms the download first
                RouteListFragment.RouteDialogs.createDialog(
                    host,
                    RouteListFragment.DialogType.SYNC,
                    DownloadClickListener(actions, routeId),
                    null,
                    null,
                ).show()
            }

            // Nothing to do while a download runs or when the state offers no action.
            PrimaryAction.IN_PROGRESS, PrimaryAction.NONE -> {}
        }
    }

    private fun showMoreActions(anchor: View, canUpload: Boolean) {
        val popupCtx = requireContext()
        val popup = PopupMenu(popupCtx, anchor)
        popup.menuInflater.inflate(R.menu.menu_route_preview_actions, popup.menu)
        // Upload is offered only when the sync state reports it can upload.
        popup.menu.findItem(R.id.action_upload_route).isVisible = canUpload
        // Upload (com.mapbox.common.location.e_2, an R8 name) asks the route's state to upload it
        // again; delete asks first, as the list does.
        popup.setOnMenuItemClickListener { item ->
            val index = actions.findRouteIndex(getRouteId())
            // The index is found when the item is picked, and the retry runs while holding the
            // store's lock, as other store reads here do.
            if (item.itemId == R.id.action_upload_route && index != null) {
                synchronized(actions.routeStore.lock) { routeArchive.getPointAt(index).routeGeometry.onRetry() }
            }
            if (item.itemId == R.id.action_delete_route && index != null) {
                // The confirmation looks the index up again when accepted, so a list that changed
                // while the dialog was open loses the right entry, or none.
                RouteListFragment.RouteDialogs.createDialog(
                    popupCtx, RouteListFragment.DialogType.DELETE, { _, _ -> actions.findRouteIndex(getRouteId())?.let { routeArchive.removePoint(it) } }, null, null,
                ).show()
            }
            // Only these two items count as handled.
            item.itemId == R.id.action_delete_route || item.itemId == R.id.action_upload_route
        }
        popup.show()
    }

    fun refreshActions() {
        // Posted refreshes and onStart can arrive when no view exists.
        if (binding == null) return
        val routeId = getRouteId()
        val routeWithStatus = synchronized(actions.routeStore.lock) {
            actions.routeStore.findRoute(routeId)
        }
        // Maps each sync state class to the header's storage label; for example, a
        // PendingUploadState shows as UPLOADING.
        val status = when (routeWithStatus?.routeGeometry) {
            is DeviceAndWebState -> RouteStorageState.IN_CLOUD
            is DeviceState -> RouteStorageState.ON_DEVICE
            is PendingUploadState, is UploadingState -> RouteStorageState.UPLOADING
            is UploadErrorState -> RouteStorageState.UPLOAD_ERROR
            is WebState -> RouteStorageState.CLOUD_ONLY
            is DownloadingState -> RouteStorageState.DOWNLOADING
            is DownloadErrorState -> RouteStorageState.DOWNLOAD_ERROR
            else -> null
        }
        // A route gone from the store or in an unmapped state ends here, after telling the host
        // activity if it implements MediaCallback.
        if (routeWithStatus == null || status == null) {
            (activity as? MediaCallback)?.onReset()
            return
        }
        val syncState = routeWithStatus.routeGeometry
        // Local routes load, cloud-only routes and failed downloads offer a download, a running
        // download shows progress, and anything else gets no action; a WebState route, for
        // example, shows CLOUD_ONLY with DOWNLOAD.
        val primaryAction = when {
            syncState.isLocal() -> PrimaryAction.LOAD
            syncState is WebState || syncState is DownloadErrorState -> PrimaryAction.DOWNLOAD
            syncState is DownloadingState -> PrimaryAction.IN_PROGRESS
            else -> PrimaryAction.NONE
        }
        val header = RouteMediaAdapter.Header(
            routeWithStatus.routeData.name,
            DateFormat.getDateInstance(DateFormat.LONG).format(routeWithStatus.routeData.createdAt),
            status,
            primaryAction,
            syncState.canUpload(),
        )
        // Only the header row depends on the sync state
        if (adapter.hasHeaderItem != header) {
            // Reached only when the new header differs from the stored one, so archive events that
            // change nothing don't rebind row 0.
            adapter.hasHeaderItem = header
            adapter.notifyItemChanged(0)
        }

        // Map and media are loaded once, when the route is on the device
        if (loadedRoute != null || !syncState.isLocal()) return
        // A failed load returns before loadedRoute is set, so the next refresh tries again.
        val route = routeWithStatus.loadRoute() ?: return
        val points = route.points
        loadedRoute = route
        val mediaFile = actions.routeStore.getPhotosDirectory(routeWithStatus.routeName)
        val hasPoints = points.isNotEmpty()
        val media = RouteStatus.buildMediaList(mediaFile, points)
        // A route with no points gets no map header and no render.
        adapter.hasHeader = hasPoints
        adapter.mapBitmap = null
        adapter.items = media
        adapter.notifyDataSetChanged()
        if (hasPoints) {
            val routeType = routeWithStatus.routeData.routeType
            val context = requireActivity()
            // Uses the list's width once laid out, else the screen width, clamped to 512–1024
            // pixels: a 1440-pixel list renders at 1024, and an unmeasured list on a 480-pixel
            // screen at 512.
            val renderWidth = ((binding!!.recyclerView as RecyclerView).width
                .takeIf { it > 0 } ?: resources.displayMetrics.widthPixels)
                .coerceIn(512, 1024)
            // A render still queued or running for an earlier call is cancelled before the new one
            // is submitted.
            imageTask?.cancel(true)
            imageTask = RouteImageRenderer.executor.submit(
                BitmapLoadRunnable(context, route, routeType, renderWidth, this)
            )
        }
    }

    /**
     * Every archive change, whatever it touched, re-runs refreshActions through the main-thread
     * handler, so the refresh runs on the main thread whichever thread the archive calls from.
     */
    val archiveListener = object : RouteEditorContract.Listener {
        override fun onPointAdded(index: Int) {
            mainHandler.post { refreshActions() }
        }

        override fun onPointRemoved(index: Int) {
            mainHandler.post { refreshActions() }
        }

        override fun onCleared() {
            mainHandler.post { refreshActions() }
        }

        override fun onPointSelected(index: Int) {
            mainHandler.post { refreshActions() }
        }
    }
}
