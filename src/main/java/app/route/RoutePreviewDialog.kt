package app.route

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.route2.Route
import clicks.FragmentClickListener
import app.handlers.ApiKeyStore
import app.handlers.MapCommandRunner
import app.handlers.MapStartupAction
import app.handlers.MultiActionClickListener
import app.handlers.RouteOptionsProvider
import app.handlers.StartupActionHandler
import databinding.RoutePreviewBinding
import dialogs.RetryAction
import graphics.GdxColors
import io.belledex.travelboast.R
import io.belledex.travelboast.RoutesStorage
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.user.RoutePreviewAdapter
import launch.GpxLauncherAction
import app.level.RouteConstants
import render.RoutePreviewRenderer
import simplify.PathSimplifier
import point.settings.ActionRunner
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlin.concurrent.thread

/**
 * Dialog previewing a route's media and details.
 */
class RoutePreviewDialog : DialogFragment() {
    private lateinit var binding: RoutePreviewBinding
    private lateinit var routesStorage: RoutesStorage

    /**
     * Held while onDestroyView releases the adapter's player and interrupts the loader thread.
     */
    private val loadLock = Any()

    private val pageChangeListener =
        object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Page 0 holds no media, so media actions are hidden there.
                binding.mediaActionsButton.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
        }

    private var adapter: RoutePreviewPagerAdapter? = null
    private var loadThread: Thread? = null

    var routeId: String? = null
    var route: Route? = null
    var routeName: String? = null
    var timestamp: Long? = null
    var file: File? = null

    var onCancelCallback: (() -> Unit)? = null
    var onRetryCallback: DeleteRouteAction? = null
    var onRouteChangedListener: UpdateRouteAction? = null
    var onRouteRemovedCallback: RemoveRouteItemAction? = null
    var onDismissCallback: (() -> Unit)? = null

    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_TravelBoast_GenericPopupDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getBoolean("ARG_TABLET")
        // Route data and callbacks are plain fields that are not saved in the bundle, so a
        // recreated instance is dismissed and never shown.
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RoutePreviewBinding.inflate(inflater, container, false)

        val infoAdapter = RoutePreviewAdapter(requireContext())
        binding.infoViewPager.adapter = infoAdapter
        val viewPager = binding.infoViewPager

        infoAdapter.apply {
            onCancelCallback = StartupActionHandler(1, this, viewPager)

            onLoadGpxIntentAction = MapStartupAction(viewPager, 1)

            onProgressAction = InfoPagerAction(viewPager)

            onRouteChangedListener = RouteChangedAction(0, this@RoutePreviewDialog, this)

            onRouteParams =
                RouteOptionsProvider(this@RoutePreviewDialog, 3)

            onCancelAction = MapCommandRunner(this@RoutePreviewDialog, 1)

            onLoadGpxLauncherAction =
                GpxLauncherAction(this@RoutePreviewDialog, 1)

            onRetryAction = RetryAction(this@RoutePreviewDialog, 2)

            onSaveAfterLoadAction = ActionRunner(1, this@RoutePreviewDialog)
        }
        // The pager opens on page 1, and swiping is turned off, so pages change only through the
        // adapter actions.
        viewPager.offscreenPageLimit = 2
        viewPager.setCurrentItem(1, false)
        viewPager.isUserInputEnabled = false

        binding.root.setOnClickListener(MultiActionClickListener(this, 3))

        binding.upButton.setOnClickListener(
            FragmentClickListener(this, 1))

        val app = requireActivity().application as TravelBoastApplication
        routesStorage = app.routesStorage

        val id = routeId
        val saved = if (id != null) routesStorage.findRoute(id) else null

        // An explicitly set route takes priority over the stored one.
        val route = this.route ?: saved?.toJsonRouteName()

        infoAdapter.apply {
            // A stored route fills the header from its metadata. Otherwise the header uses
            // routeName and timestamp, missing values become empty strings, and the save actions
            // are disabled.
            if (saved != null) {
                with(saved.metadata) {
                    onSaveLabelAction = name
                    onSaveCommentAction = DateFormat.getDateTimeInstance().format(date)
                    infoState = saved.cloudState.toInfoState()
                }
            } else {
                hasLoadSaveAction = false

                onSaveLabelAction = routeName.orEmpty()
                onSaveCommentAction = timestamp?.let { DateFormat.getDateTimeInstance().format(Date(it)) }.orEmpty()
                hasSaveAction = false
            }
        }

        // Media is listed only when the route is both stored and resolved. Each mediaPath keeps
        // only its file name and is placed in the route's media directory, so /a/b/photo.jpg
        // becomes <mediaDirectory>/photo.jpg. Points with a null or empty path are skipped.
        val items = if (saved != null && route != null) {
            val routeFiles =
                routesStorage.mediaDirectory(saved.id)

            (route.routePoints ?: emptyList()).filter { !it.mediaPath.isNullOrEmpty() }.map {
                RouteMedia(
                    path = File(routeFiles, File(it.mediaPath).name).absolutePath,
                    crop = it.mediaCrop
                )
            }
        } else emptyList()

        // ViewPager for route images
        val pager = binding.imageViewPager
        val indicator = binding.dotsIndicator

        val mediaAdapter = RoutePreviewPagerAdapter(requireContext(), items).also {
            adapter = it

            pager.adapter = it
        }
        pager.addOnPageChangeListener(MediaPageListener(mediaAdapter))
        indicator.attachTo(pager)
        pager.addOnPageChangeListener(pageChangeListener)

        binding.mediaActionsButton.setOnClickListener(
            MediaActionsClickListener(this))

        if (requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.top.setOnApplyWindowInsetsListener(
                TopInsetsListener(this))
            binding.bottom.setOnApplyWindowInsetsListener(
                BottomInsetsListener(this))
        } else {
            binding.root.setBackgroundColor(getResources().getColor(R.color.gray_out_background))
        }

        val previewFile = file
        // A file takes priority over a route. With neither, no loader runs.
        if (previewFile != null) {
            loadThread = thread(block = LegacyPreviewLoader(previewFile, this))
        } else if (route != null) {
            // The renderer's settings are global, so they are set before the loader thread starts.
            RoutePreviewRenderer.context = requireContext()
            RoutePreviewRenderer.apiKey = ApiKeyStore.key()
            loadThread = thread(block = CloudPreviewLoader(route, this, saved))
        }

        // With fewer than two pages there is nothing to page through, so the dots are hidden.
        if (mediaAdapter.count < 2) {
            indicator.visibility = View.GONE
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.imageViewPager.removeOnPageChangeListener(pageChangeListener)
        // The player is stopped, released and cleared, and a loader that is still running is
        // interrupted.
        synchronized(loadLock) {
            adapter?.run {
                player?.stop()
                player?.release()

                player = null
                pendingIndex = null
            }
            adapter = null
            loadThread?.apply {
                if (isAlive) {
                    interrupt()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            // A STYLE_NO_FRAME window would otherwise size itself to its content.
            window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismissCallback?.invoke()
    }

    fun createMapConfig(
        route: Route,
        fileName: String
    ): RoutePreviewRenderer.Config {
        val points = route.routePoints

        // Without an explicitly set route, a "gpx" file name limits markers to the start and end.
        // Otherwise, the marker mode follows the point count.
        return if (this.route == null) {
            val fromFile = fileName == "gpx"
            // Fewer than 100 points counts as small: 99 gives true, and 100 gives false.
            val optimizedMap = points.size < 100
            val routeColor = GdxColors.toAndroidColor(RouteConstants.pathColor)
            val drawMarkers =
                if (fromFile) RoutePreviewRenderer.MarkerMode.DRAW_START_END else RoutePreviewRenderer.MarkerMode.DRAW_ALL

            RoutePreviewRenderer.Config(512, optimizedMap, routeColor, drawMarkers)

        } else {
            val optimization = if (points.size < 100) {
                PathSimplifier.Options(true, PathSimplifier.Markers.ALL)
            } else {
                PathSimplifier.Options(false, PathSimplifier.Markers.START_END)
            }
            val routeColor =
                GdxColors.toAndroidColor(RouteConstants.pathColor)
            val drawMarkers = when (optimization.markers) {
                PathSimplifier.Markers.ALL -> RoutePreviewRenderer.MarkerMode.DRAW_ALL

                PathSimplifier.Markers.START_END -> RoutePreviewRenderer.MarkerMode.DRAW_START_END
            }
            RoutePreviewRenderer.Config(
                512,
                optimization.optimized,
                routeColor,
                drawMarkers
            )
        }
    }

}
