/*
 * Runs the screen where a saved route is previewed as an animated video, tuned, and then exported.
 * onCreate loads the last route from preferences, derives the allowed duration range from the
 * track layout, wires the buttons and seek bars, attaches the preview fragment and asks for
 * storage permissions. Each control writes the process-wide Settings object and then pushes values
 * to the fragment's presenter through postRunnable, so the presenter is changed only on its render
 * thread, while presenter callbacks come back to the UI thread through runOnUiThread. Exporting
 * goes through onExportClicked and startSaving, which disable the controls, refresh the
 * rewarded-ad state and run the save on a single-thread executor that a cancel task can interrupt.
 */
package io.belledex.travelboast

import app.handlers.AdManager
import app.handlers.ZCallbackHolder
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import databinding.ActivityVideoPreviewBinding
import app.capture.VideoPreviewFragment as PreviewFragment
import app.component.StatefulComponent as VideoRenderer
import app.level.ActionLinkPart as BorderStyle
import app.level.DistanceUnit as LengthStyle
import app.level.FrameStyle
import app.map.AspectRatio as RatioStyle
import app.map.MapStyle
import app.route2.ElevationProfile as RoutePath
import app.route2.Route as RouteData
import app.route2.TrackLayout
import app.ui.setDrawableByName
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch
import math.Ratio
import java.text.ParseException as RouteParseException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.math.roundToInt

class VideoPreviewActivity : AppCompatActivity(), AndroidFragmentApplication.Callbacks, VideoRenderer.Listener {

    /**
     * Each mode's assetsPath is a drawable name passed to setDrawableByName, so the button image
     * shows the current mode. The click handlers in onCreate cycle through the values in
     * declaration order.
     */
    enum class SpeedMode(val assetsPath: String) {
        X1("video_preview2_speed_btn_01_off"),
        X2("video_preview2_speed_btn_02_on"),
        X3("video_preview2_speed_btn_03_on")
    }

    enum class BorderMode(val assetsPath: String) {
        DISABLED("video_preview2_border_btn_01_off"),
        ENABLED_BOTTOM("video_preview2_border_btn_01_on_01"),
        ENABLED_LEFT("video_preview2_border_btn_01_on_02"),
        ENABLED_TOP("video_preview2_border_btn_01_on_03")
    }

    enum class FrameMode(val assetsPath: String) {
        UNDECORATED("video_preview2_frame_btn_01_off"),
        FULLSCREEN("video_preview2_frame_btn_01_on_04");

        companion object {
        }
    }

    /**
     * dimensionRatio is the ConstraintLayout ratio string that applyRatio sets on the video frame.
     * For example, R916 makes the frame 9 wide to 16 high.
     */
    enum class RatioMode(val assetsPath: String, val dimensionRatio: String) {
        R11("video_preview2_169_btn_01_off", "1:1"),
        R169("video_preview2_169_btn_01_on", "16:9"),
        R916("video_preview2_916_btn_01_on", "9:16")
    }

    enum class LengthUnit(val assetsPath: String) {
        DISABLED("video_preview2_length_btn_01_off"),
        KILOMETRES("video_preview2_length_btn_01_on_km"),
        MILES("video_preview2_length_btn_01_on_ml"),
        NAUTICAL_MILES("video_preview2_length_btn_01_on_nml")
    }

    /**
     * Kept as an object so the choices outlive the activity: a later instance starts from them
     * through the fields below, and followSettings and updateDurationLabel read them directly.
     */
    object Settings {
        /**
         * X1 is already 1.25 times. The factor divides the street time in updateDurationLabel, so
         * X3 halves it, e.g. 20 s becomes 10 s.
         */
        fun getSpeedMultiplier(): Float {
            return when (speedMode) {
                SpeedMode.X1 -> 1.25f
                SpeedMode.X2 -> 1.5f
                SpeedMode.X3 -> 2f
            }
        }

        /**
         * DISABLED still maps to bottom, so the anchor always has a value; followSettings hides
         * the label through showLabel instead.
         */
        fun getBorderStyle(): BorderStyle {
            return when (borderMode) {
                BorderMode.ENABLED_TOP -> BorderStyle.top
                BorderMode.ENABLED_LEFT -> BorderStyle.left
                BorderMode.ENABLED_BOTTOM -> BorderStyle.bottom
                else -> BorderStyle.bottom
            }
        }

        fun getRatioStyle(): RatioStyle {
            return when (ratioMode) {
                RatioMode.R11 -> RatioStyle.square
                RatioMode.R169 -> RatioStyle.horizontal_169
                RatioMode.R916 -> RatioStyle.vertical_169
            }
        }

        fun getLengthStyle(): LengthStyle {
            return when (lengthUnit) {
                LengthUnit.DISABLED -> LengthStyle.none
                LengthUnit.KILOMETRES -> LengthStyle.kilometres
                LengthUnit.MILES -> LengthStyle.miles
                LengthUnit.NAUTICAL_MILES -> LengthStyle.nautical_miles
            }
        }

        var speedMode = SpeedMode.X1
        var borderMode = BorderMode.DISABLED
        var frameMode = FrameMode.UNDECORATED
        var ratioMode = RatioMode.R11
        var lengthUnit = LengthUnit.DISABLED
        /**
         * Unscaled street time from the length seek bar. onCreate resets it to minSeconds when it
         * falls outside the range computed for the current route.
         */
        var savedDurationSeconds = 15.0

        /**
         * Raw value from the speed seek bar, between 0.1 and 1.5 for progress 0 to 100.
         */
        var speedValue = 0.5

        /**
         * Holds the map style key chosen in ChangeMapActivity. An empty value means it is not yet
         * loaded, and onCreate fills it from StreetSource.
         */
        var streetNames = ""
    }

    /**
     * Copied from Settings when the activity is created, so a new instance starts with the modes
     * last chosen. The click handlers write both copies.
     */
    var speedMode = Settings.speedMode
    var borderMode = Settings.borderMode
    var frameMode = Settings.frameMode
    var ratioMode = Settings.ratioMode
    var lengthMode = Settings.lengthUnit

    /**
     * A saturation-0 color matrix draws the controls in grey while they are disabled, and passing
     * null clears the filter. The export button is not in these lists because updateSaveButton
     * handles it.
     */
    fun setControlsEnabled(enabled: Boolean) {
        val color = if (enabled) null else ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        for (image in listOf(binding.videoSpeedButton, binding.borderButton, binding.frameButton, binding.videoRatioButton, binding.lengthButton, binding.undoButton)) {
            image.isEnabled = enabled
            image.colorFilter = color
        }
        for (seekbar in listOf(binding.speedSeekBar, binding.lengthSeekBar)) {
            seekbar.isEnabled = enabled
            seekbar.progressDrawable.colorFilter = color
            seekbar.thumb.colorFilter = color
        }
    }

    /**
     * Listener callbacks can arrive off the main thread, so each one moves its work onto the UI
     * thread before touching views or finishing.
     */
    override fun onDurationChanged(duration: Double) {
        runOnUiThread {
            updateDurationLabel(duration.toInt())
        }
    }

    override fun onVideoSaved() {
        runOnUiThread {
            updateSaveButton()
        }
    }

    override fun exit() {
        runOnUiThread {
            finish()
        }
    }

    /** What the ad confirmation asks of the activity. */
    interface AdListener {
        fun onWatchAd()
        fun onCheckOutSubscriptions()
    }

    /**
     * These three flags together gate the export button through updateSaveButton, and each change
     * to them is followed by a call to it.
     */
    var previewReady = false
    @set:JvmName("putControlsEnabled")
    var controlsEnabled = true
    var adPending = false

    /**
     * The binding check covers calls that arrive before onCreate has inflated the layout, such as
     * an ad loading callback. Example: with controls enabled and the preview ready, the button is
     * on when an ad is pending or isSubscribed is false, and off while isSubscribed is true and no
     * ad has loaded yet.
     */
    fun updateSaveButton() {
        if (::binding.isInitialized) {
            binding.exportButton.isEnabled = controlsEnabled && (adPending || !isSubscribed()) && previewReady
        }
    }

    var hasReadPermission = false
    var hasWritePermission = false

    var cancelSavingTask: CancelSavingTask? = null
    @JvmField var saveDialog: SaveVideoDialogFragment? = null

    /**
     * Looked up each time from the fragment manager, so it is null until the fragment transaction
     * made in onCreate has been executed.
     */
    val libgdxFragment: PreviewFragment?
        get() = supportFragmentManager.findFragmentById(R.id.videoFrame) as? PreviewFragment

    lateinit var preferencesStorage: PreferencesStorage

    fun isSubscribed() = AdsManager.isAdAllowed(this)

    /**
     * Retries every 100 ms until the fragment is attached, then runs refresh on its render thread
     * through postRunnable.
     */
    fun refreshPreviewFragment() {
        libgdxFragment?.apply {
            postRunnable {
                refresh(this@VideoPreviewActivity)
            }
        } ?: run {
            Handler(Looper.getMainLooper()).postDelayed({ refreshPreviewFragment() }, 100L)
        }
    }

    /**
     * When isSubscribed is false, saving starts at once with reward 0. Otherwise a ConfirmAdDialog
     * offers an ad or subscriptions, showing a loading state while no rewarded ad is pending.
     */
    fun onExportClicked() {
        if (!isSubscribed()) {
            startSaving(reward = 0)
            return
        }

        ConfirmAdDialog().apply {
            adLoading = !adPending
            adListener = object : AdListener {
                override fun onCheckOutSubscriptions() {
                    SubscribeDialogFragment().apply {
                        show(supportFragmentManager, "Subscribe tag")
                    }
                }

                override fun onWatchAd() {
                    // Checked again because the state may have changed while the dialog was open.
                    if (!isSubscribed()) {
                        startSaving(reward = 0)
                        return
                    }

                    // The ad reports its reward through this callback, and only a non-null reward
                    // starts a save with reward 1.
                    val rewardCallback = ZCallbackHolder { reward -> if (reward != null) startSaving(reward = 1) }
                    // Take the preloaded ad so that it is shown only once
                    val ad = synchronized(AdManager.rewardLock) {
                        val current = AdManager.rewardedAd
                        AdManager.rewardedAd = null
                        current
                    }
                    // With no preloaded ad, the save runs anyway with reward 0 and a new ad is
                    // requested, which sets adPending again once it loads.
                    if (ad == null) {
                        this@VideoPreviewActivity.lifecycleScope.launch {
                            startSaving(reward = 0)
                        }
                        adPending = false
                        updateSaveButton()
                        AdManager.requestRewardedAd(this@VideoPreviewActivity) {
                            adPending = true
                            updateSaveButton()
                        }
                    } else {
                        // AdManager keeps the reward callback and the shared fullscreen callbacks,
                        // so the result is routed back to rewardCallback once the ad has been
                        // shown.
                        AdManager.rewardCallback = rewardCallback
                        ad.fullScreenContentCallback = AdManager.rewardedCallbacks
                        ad.show(this@VideoPreviewActivity) { AdManager.pendingAd = it }
                    }
                }
            }
        }.show(supportFragmentManager, "ConfirmAd tag")
    }

    /**
     * Controls are disabled before the task is queued so nothing can change the settings while the
     * presenter renders; the cancel action reverses this.
     */
    fun startSaving(reward: Int) {
        setControlsEnabled(false)
        controlsEnabled = false
        updateSaveButton()
        cancelSavingTask = CancelSavingTask().apply {
            // Cancelling interrupts the future and also sets the presenter's cancel flag under its
            // lock, since the save running on the executor thread reads that flag. Then the
            // controls and button come back, and the dialog is dismissed without state-loss
            // checks.
            onCancel = {
                saveTask?.cancel(true)
                val lock: Any = libgdxFragment!!.videoPresenter!!.cancelSavingVideoLock
                synchronized(lock) {
                    libgdxFragment!!.videoPresenter!!.cancelSavingVideo = true
                }
                setControlsEnabled(true)
                controlsEnabled = true
                updateSaveButton()
                saveDialog?.dismissAllowingStateLoss()
            }
        }
        // The dialog gets the cancel task as its renderCallback. saveDialog is kept so that
        // onCancel can dismiss it.
        saveDialog = SaveVideoDialogFragment().apply { renderCallback = cancelSavingTask }

        // Each save uses up the pending ad state, so it is cleared and a fresh rewarded ad is
        // requested.
        adPending = false
        updateSaveButton()
        AdManager.requestRewardedAd(this) {
            adPending = true
            updateSaveButton()
        }

        // The single-thread executor keeps saves off the UI thread and runs them one after
        // another. The future is kept so the save can be cancelled.
        saveTask = executor.submit(Runnable {
            libgdxFragment?.videoPresenter?.saveVideo(reward)
        })
    }

    /**
     * Shut down in onDestroy: a save already running may still finish, but no new one is accepted.
     */
    val executor = Executors.newSingleThreadExecutor()
    var saveTask: Future<*>? = null

    /**
     * The preview follows what the speed, border, frame and length buttons and the map style set:
     * its presenter gets them on the render thread, as VideoPreviewFragment gives them when it
     * starts.
     */
    fun followSettings() {
        // Values are read here on the UI thread and captured, so the runnable posted below changes
        // presenter settings only on the render thread. Without a presenter, nothing is sent.
        val presenter = libgdxFragment?.videoPresenter ?: return
        val speed = Settings.getSpeedMultiplier()
        val lengthStyle = Settings.getLengthStyle()
        val showLabel = Settings.borderMode != BorderMode.DISABLED
        val anchor = Settings.getBorderStyle()
        val frameStyle = if (Settings.frameMode == FrameMode.FULLSCREEN) FrameStyle.fullscreen else FrameStyle.undecorated
        val mapStyle = Settings.streetNames
        libgdxFragment?.postRunnable {
            presenter.settings.label = mapStyle
            // The background color is looked up from the style key each time, which keeps it
            // matched to the label.
            presenter.settings.backgroundColor = MapStyle.find(mapStyle).backgroundColor
            presenter.setSpeedMultiplier(speed)
            presenter.settings.borderStyle = lengthStyle
            presenter.settings.showLabel = showLabel
            presenter.settings.anchor = anchor
            presenter.settings.frameStyle = frameStyle
        }
    }

    /**
     * The ratio is changed by cloning the current constraints, editing only the video frame's
     * dimension ratio and applying the set back. The resulting layout change fires the listener
     * registered in onCreate, which passes the ratio style to the presenter.
     */
    fun applyRatio(ratioMode: RatioMode) {
        val constraintLayout = binding.root
        ConstraintSet().apply {
            clone(constraintLayout)
            getConstraint(binding.videoFrame.id).layout.dimensionRatio = ratioMode.dimensionRatio
            applyTo(constraintLayout)
        }
    }

    fun setProgressValue(progress: Float) {
        if (::binding.isInitialized) {
            binding.progressShadow.progress = progress
        }
    }

    /**
     * onCreate replaces minSeconds and maxSeconds with values derived from the route's track
     * layout. instance points at the newest activity.
     */
    companion object {
        var minSeconds = 5f
        var maxSeconds = 60f
        var instance: VideoPreviewActivity? = null

        /** ChangeMapActivity's answer: the map style picked (`mapStyle`, `mapStyleLabel`). */
        const val RESULT_MAP_CHANGE = RESULT_FIRST_USER
    }

    var route: RouteData? = null
    var photoSeconds = 0.0

    lateinit var binding: ActivityVideoPreviewBinding

    /**
     * Returns the unscaled street time, which is stored and sent to the presenter, while the label
     * shows the full video time. Example: 3 photos give photoSeconds 6.3, so videoSeconds is 11.8;
     * a street time of 20 s at speed X1 (1.25) gives 16 s, and the label shows 27 after toInt.
     */
    fun updateDurationLabel(progress: Int): Double {
        val videoSeconds = photoSeconds + 5.5
        val streetSeconds = Ratio.compute(
            maxSeconds,
            minSeconds,
            progress * 0.01f,
            minSeconds
        ).toDouble()
        val durationSeconds = streetSeconds / Settings.getSpeedMultiplier()
        // Java's formatter has no %i, so the placeholder in the string resource is turned into %d
        // before formatting.
        val format = getString(R.string.duration_seconds_display).replace(
            "%i",
            "%d"
        )
        binding.durationText.text = String.format(format, (videoSeconds + durationSeconds).toInt())

        return streetSeconds
    }

    /**
     * Coming back from a purchase flow may change the subscription state, so the export button is
     * recomputed.
     */
    val purchaseLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        updateSaveButton()
    }

    /**
     * Opened by the map style control (ClickDispatcher kind 1). The style picked becomes the
     * video's (kept as VIDEO_PARAMETER_MAP_STYLE for later starts) and the preview follows it.
     */
    val changeMapLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // Other result codes, or a result without data, leave the style as it was. A missing
        // mapStyle extra throws.
        if (result.resultCode == RESULT_MAP_CHANGE && data != null) {
            Settings.streetNames = data.getStringExtra("mapStyle")!!
            preferencesStorage.preferences.edit().putString("VIDEO_PARAMETER_MAP_STYLE", Settings.streetNames).apply()
            binding.mapStyleButton.text = data.getStringExtra("mapStyleLabel")
            followSettings()
        }
    }

    override public fun onResume() {
        super.onResume()
        ActivityTracker.setCurrent(null)
    }

    /**
     * The instance check keeps a newer activity's reference when that activity's onCreate ran
     * before this one was destroyed.
     */
    override public fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
        if (instance === this) instance = null
    }

    /**
     * Order matters here: the route and the duration range must be set before the seek bar
     * progress is computed. The permissions launcher is registered here, before the activity is
     * started, as the activity result API requires.
     */
    override public fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        binding = ActivityVideoPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        preferencesStorage = PreferencesStorage(this)

        // Reuses the fragment that the fragment manager restored after recreation, or else builds
        // a new one.
        val previewFragment: PreviewFragment = libgdxFragment ?: PreviewFragment()
        val json =
            PreferencesStorage(this).preferences.getString("LAST_ROUTE", null)
        // A missing or unparseable LAST_ROUTE leaves route null, and the check below then ends
        // onCreate with an exception.
        route = if (json != null) try {
            RouteData().apply { parse(json) }
        } catch (e: RouteParseException) {
            null
        } else null

        // When the flag is set, labels are kept only on the first point
        val routeFilter = object {
            fun filter(data: Any?, enabled: Boolean) {
                if (enabled) {
                    var first = true
                    for (point in (data as RouteData).points) {
                        if (first) {
                            first = false
                            continue
                        }
                        point.description.description = ""
                    }
                }
            }
        }
        // A remote config flag decides whether the labels of every point after the first are
        // cleared.
        routeFilter.filter(route, FirebaseRemoteConfig.getInstance().getBoolean(getString(R.string.streets_path)))

        val currentRoute = route
        currentRoute?.let { previewFragment.routeStore = it }
        if (currentRoute == null) {
            throw RuntimeException("No route data")
        }

        // Each point with an image adds 2.1 s of photo time to the duration label, e.g. 4 photos
        // add 8.4 s.
        photoSeconds = currentRoute.points.fold(0.0) { acc, p -> acc + if (p.description.imageFilename.isNotEmpty()) 2.1 else 0.0 }

        // Shortest duration after which the route rendering stops changing noticeably
        val path = RoutePath(currentRoute)
        // Starting from the scale at 5 s, the loop looks for the first second from 6 to 60 where
        // the scale exceeds that start by more than 0.1, and takes the second before it. Example:
        // if that first happens at 9 s, minSeconds is 8 and maxSeconds is 60. If no second
        // qualifies, max keeps the 5-second scale value.
        var max = TrackLayout.computeTotalScale(path, 5.0).toFloat()
        for (seconds in 6..60) {
            val now = TrackLayout.computeTotalScale(path, seconds.toDouble()).toFloat()
            val delta = now - max
            if (delta > 0.1) {
                max = (seconds - 1).toFloat()
                break
            }
        }
        minSeconds = max
        // A range starting at 30 s or later gets a 90 s ceiling. coerceAtLeast keeps at least one
        // second between the bounds, so the seek bar mapping below never divides by zero.
        maxSeconds = (if (max < 30.0) 60f else 90f).coerceAtLeast(1 + max)
        if (Settings.streetNames.isEmpty()) {
            Settings.streetNames = StreetSource.load(this, "STREETS")
        }

        if (Settings.savedDurationSeconds < minSeconds || Settings.savedDurationSeconds > maxSeconds) {
            Settings.savedDurationSeconds = minSeconds.toDouble()
        }

        binding.apply {
            backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            undoButton.setOnClickListener {
                finish()
            }
            mapStyleButton.text = MapStyle.find(Settings.streetNames).name
            mapStyleButton.setOnClickListener {
                changeMapLauncher.launch(Intent(this@VideoPreviewActivity, ChangeMapActivity::class.java), null)
            }
            videoFrame.clipToOutline = true
            progressLayout.clipToOutline = true
            durationText.text = "-"
            lengthText.text = "-"
            videoSpeedButton.apply {
                setDrawableByName(speedMode.assetsPath)
                setOnClickListener {
                    // The next mode wraps to the first after the last, e.g. X3 (ordinal 2) goes to
                    // (2 + 1) % 3 = 0, which is X1. The label is refreshed because the speed
                    // factor divides the street time.
                    speedMode = SpeedMode.values()[(speedMode.ordinal + 1) % SpeedMode.values().size]
                    Settings.speedMode = speedMode
                    setDrawableByName(speedMode.assetsPath)
                    updateDurationLabel(lengthSeekBar.progress)
                    followSettings()
                }
            }
            borderButton.apply {
                setDrawableByName(borderMode.assetsPath)
                setOnClickListener {
                    borderMode = BorderMode.values()[(borderMode.ordinal + 1) % BorderMode.values().size]
                    Settings.borderMode = borderMode
                    setDrawableByName(borderMode.assetsPath)
                    followSettings()
                }
            }
            frameButton.apply {
                setDrawableByName(frameMode.assetsPath)
                setOnClickListener {
                    frameMode = FrameMode.values()[(frameMode.ordinal + 1) % FrameMode.values().size]
                    Settings.frameMode = frameMode
                    setDrawableByName(frameMode.assetsPath)
                    followSettings()
                }
            }
            videoRatioButton.apply {
                setDrawableByName(ratioMode.assetsPath)
                setOnClickListener {
                    ratioMode = RatioMode.values()[(ratioMode.ordinal + 1) % RatioMode.values().size]
                    Settings.ratioMode = ratioMode
                    setDrawableByName(ratioMode.assetsPath)
                    // Ratio changes go through the layout instead of followSettings; see
                    // applyRatio.
                    applyRatio(ratioMode)
                }
            }
            lengthButton.apply {
                setDrawableByName(lengthMode.assetsPath)
                setOnClickListener {
                    lengthMode = LengthUnit.values()[(lengthMode.ordinal + 1) % LengthUnit.values().size]
                    Settings.lengthUnit = lengthMode
                    setDrawableByName(lengthMode.assetsPath)
                    followSettings()
                }
            }
            // Any layout change of the frame, including those from applyRatio, sends the current
            // ratio style to the presenter on its render thread.
            videoFrame.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                val ratioStyle = Settings.getRatioStyle()
                val presenter = libgdxFragment?.videoPresenter
                if (presenter != null) {
                    libgdxFragment?.postRunnable {
                        presenter.setRatioStyle(ratioStyle)
                    }
                }
            }
        }

        binding.speedSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Maps progress linearly to 0.1 + 1.4 × progress / 100, e.g. progress 50 gives
                // 0.80. The value is shown in lengthText and sent to the presenter.
                val value = (1.4f * (progress * 0.01f) + 0.1f).toDouble()
                binding.lengthText.text = String.format("%.2f", value)
                Settings.speedValue = value
                val presenter = libgdxFragment?.videoPresenter
                if (presenter != null) {
                    libgdxFragment?.postRunnable {
                        presenter.setSpeedValue(value)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        binding.lengthSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // While the user drags, only the label changes. The duration is stored and sent to the
            // presenter once the touch ends, so the presenter gets one value per drag.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateDurationLabel(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress
                val duration = updateDurationLabel(progress)
                Settings.savedDurationSeconds = duration
                val presenter = libgdxFragment?.videoPresenter
                if (presenter != null) {
                    libgdxFragment?.postRunnable {
                        presenter.setDurationSeconds(duration)
                    }
                }
            }
        })

        binding.exportButton.setOnClickListener {
            onExportClicked()
        }

        // The fragment commit runs later, so on a first start libgdxFragment stays null for the
        // rest of onCreate, and the presenter speed below reaches only a restored fragment.
        if (libgdxFragment == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.videoFrame, previewFragment, null)
                commit()
            }
        }

        previewFragment.previewActivity = this
        previewFragment.videoPresenter?.listener = this

        val speed = Settings.getSpeedMultiplier()
        val presenter = libgdxFragment?.videoPresenter
        if (presenter != null) {
            libgdxFragment?.postRunnable {
                presenter.setSpeedMultiplier(speed)
            }
        }

        binding.apply {
            exportButton.isEnabled = false

            setProgressValue(0F)
            applyRatio(ratioMode)
            // This inverts the speed mapping: the default 0.5 gives (0.5 − 0.1) / 1.4 × 100 ≈
            // 28.6, which rounds to 29.
            speedSeekBar.progress = ((Settings.speedValue - 0.1f) / 1.4f / 0.01).roundToInt()
            // Places the thumb at the saved time's share of the range, e.g. 34 s in a range of
            // 8–60 gives 50.
            lengthSeekBar.progress = ((Settings.savedDurationSeconds - minSeconds) / (maxSeconds - minSeconds) / 0.01).roundToInt()
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        adPending = false
        updateSaveButton()
        AdManager.requestRewardedAd(this) {
            adPending = true
            updateSaveButton()
        }
        // Results are ORed in, so a permission already known as granted stays true when the
        // request leaves it out.
        permissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            hasWritePermission = hasWritePermission || results[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true
            hasReadPermission = hasReadPermission || results[Manifest.permission.READ_EXTERNAL_STORAGE] == true
        }

        // These locals shadow the fields and are copied into them below.
        val hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        // Writing to shared storage needs no permission from Android 10 on
        val isAndroidQOrLater = Build.VERSION.SDK_INT >= 29
        this.hasReadPermission = hasReadPermission
        // From API 29 on, write access is counted as held, so only read access can be requested
        // there.
        this.hasWritePermission = hasWritePermission || isAndroidQOrLater

        var list = mutableListOf<String>()

        if (!this.hasWritePermission) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (!this.hasReadPermission) {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        // Only the missing permissions are asked for, and nothing is launched when both are held.
        if (list.isNotEmpty()) {
            permissionsLauncher.launch(list.toTypedArray())
        }

        // Controls start disabled, and the first refresh is posted after 300 ms;
        // refreshPreviewFragment itself keeps retrying until the fragment exists.
        setControlsEnabled(false)

        Handler(Looper.getMainLooper()).postDelayed({
            refreshPreviewFragment()
        }, 300L)
    }
    lateinit var permissionsLauncher: ActivityResultLauncher<Array<String>>

}
