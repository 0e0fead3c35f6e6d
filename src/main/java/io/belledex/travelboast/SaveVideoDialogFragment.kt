/*
 * Shows a frameless, bottom-anchored dialog that reports the progress and outcome of a video save,
 * and passes presses of its single action button to a CancelSavingTask callback. Assigning the
 * state property drives every view change: it swaps the title, the button text, and which of the
 * progress, hint and error views are shown. That setter touches the view binding, so a state
 * restored in onCreate waits in pendingState until onStart. Progress is cached in a field, so a
 * value set before inflation still appears.
 */
package io.belledex.travelboast

import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type.displayCutout
import androidx.core.view.WindowInsetsCompat.Type.statusBars
import androidx.fragment.app.DialogFragment
import app.databinding.VideoSavingDialogBinding

/**
 * A fragment representing a dialog to display saving video status.
 */
class SaveVideoDialogFragment : DialogFragment() {
    /**
     * The last percentage passed to setProgress. onCreateView reads it so that a value reported
     * before the binding existed is still displayed.
     */
    private var progress: Int = 0
    var renderCallback: CancelSavingTask? = null

    // Current render state; setting it updates the dialog views
    var state = RenderState.IN_PROGRESS
        set(value) {
            field = value
            // An error title is built by filling the title's format string with errorMessage as it
            // is at the moment of assignment. A later change to errorMessage appears only when
            // state is assigned again.
            if (!value.isError) {
                binding.videoIsBeingSavedTitle.setText(value.titleResId)
            } else {
                binding.videoIsBeingSavedTitle.text =
                    getString(value.titleResId).format(errorMessage)
            }
            binding.progressIndicator.visibility = value.progressBarVisibility
            binding.progressPercentage.visibility = value.progressBarVisibility
            binding.savingVideoHint.visibility = value.savingVideoHintVisibility
            binding.errorImageView.visibility = value.errorLayoutVisibility
            binding.errorTitle.visibility = value.errorLayoutVisibility
            binding.actionButton.setText(value.buttonTextResId)
        }
    var errorMessage = ""

    /**
     * Runs at construction, before onCreateDialog, so the frameless style and the dialog theme are
     * in place when the dialog is built.
     */
    init {
        setStyle(STYLE_NO_FRAME, R.style.Theme_TravelBoast_ColorDialog)
    }

    /**
     * Holds the state restored from a saved bundle until onStart can apply it through the state
     * setter. It is null when nothing was restored.
     */
    private var pendingState: RenderState? = null

    private lateinit var binding: VideoSavingDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the fragment was recreated; the restored state is shown on start.
        savedInstanceState?.let { state ->
            val mode = state.getInt(MODE)
            // Maps saved ids back to states. Id 1 restores SUCCESS, and id 2 restores
            // ERROR_RECORDER with its saved message. Id 0 comes from a save that was in progress,
            // or from a bundle without MODE, because getInt then returns 0. It is shown as
            // ERROR_RECORDER with a fixed message.
            when (mode) {
                RenderState.SUCCESS.id -> {
                    pendingState = RenderState.SUCCESS
                }

                RenderState.ERROR_RECORDER.id -> { // Recorder failed
                    pendingState = RenderState.ERROR_RECORDER
                    errorMessage = state.getString(ERROR, "")
                }

                else -> {
                    pendingState = RenderState.ERROR_RECORDER
                    errorMessage = "Activity unloaded."
                }
            }
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_save_video_dialog, container, false)
        binding = VideoSavingDialogBinding.bind(rootView)
        // Seeds the views with the cached percentage. %2d pads to a width of two, so 5 shows as "
        // 5%" and 100 as "100%".
        binding.progressIndicator.progress = progress
        binding.progressPercentage.text =
            String.format("%2d%%", progress)

        // The system bars' and cutout's insets become the root's padding.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or displayCutout()).let { v.setPadding(it.left, it.top, it.right, it.bottom) }
            // Consuming the insets stops them from being dispatched further, so child views do not
            // pad again.
            WindowInsetsCompat.CONSUMED
        }
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the state id and the error text survive recreation. The progress percentage is not
        // saved, so it restarts at 0.
        outState.putInt(MODE, state.id)
        outState.putString(ERROR, errorMessage)
    }

    override fun onStart() {
        super.onStart()

        dialog?.apply {
            // From API 30 the window is drawn edge to edge into the cutout, and its height comes
            // from the activity's window metrics. Older releases use the activity's visible
            // display frame instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window?.let { w ->
                    WindowCompat.setDecorFitsSystemWindows(w, false)
                    val attrib: WindowManager.LayoutParams = w.attributes

                    attrib.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS

                    attrib.gravity = Gravity.BOTTOM
                    w.attributes = attrib

                    val activity = requireActivity()
                    val metrics = activity.windowManager.currentWindowMetrics
                    val maxHeight = metrics.bounds
                    val systemWindowInsets = ViewCompat.getRootWindowInsets(
                        activity.window.decorView
                    )
                    val sysWinBarInsets =
                        systemWindowInsets?.getInsets(statusBars() or displayCutout())
                    // The height is the activity window's full height minus the status-bar or
                    // cutout top inset, and at least 1 is always subtracted. Bounds of 2400 with a
                    // top inset of 80 give 2320, while a missing or zero inset gives 2399.
                    val top = sysWinBarInsets?.top ?: 0
                    w.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        maxHeight.height() - (top.takeIf { it >= 1 } ?: 1)
                    )
                }
            } else {
                window?.let { w ->
                    val activity = requireActivity()
                    val rect = Rect()
                    activity.window.decorView.getWindowVisibleDisplayFrame(rect)
                    w.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        rect.height()
                    )
                }
            }
            // Back presses and outside taps do not dismiss the dialog, which leaves the closing to
            // the action button. Clearing the dim flag keeps the content behind the dialog
            // undimmed.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // This is applied here, after the view exists, so the setter can reach binding: the restored
        // state, else the one in force (IN_PROGRESS at first), shows from the start.
        state = pendingState ?: state
        pendingState = null

        val textColorStateList = ColorStateList.valueOf(
            ContextCompat.getColor(
                requireContext(),
                R.color.progress_color
            )
        )

        binding.progressIndicator.setProgressTintList(
            textColorStateList
        )

        // While the state is IN_PROGRESS, the button only asks the callback to cancel, and the
        // dialog stays open until a new state arrives. In SUCCESS or ERROR_RECORDER, the button
        // reports onTerminal and then dismisses the dialog.
        binding.actionButton.setOnClickListener {
            if (state == RenderState.IN_PROGRESS) {
                renderCallback?.let {
                    it.onCancel()
                }
            } else {
                renderCallback?.let {
                    it.onTerminal()
                }
                dismissAllowingStateLoss()
                dismiss()
            }
        }
    }

    /**
     * Show progress.
     */
    fun setProgress(progress: Int) {
        // Can be called at any time. The value is always cached, and the views are updated only
        // once the binding has been initialised.
        this.progress = progress
        if (this::binding.isInitialized) {
            binding.progressIndicator.progress = progress
            binding.progressPercentage.text =
                String.format("%2d%%", progress)
        }
    }

    /**
     * Each constant carries the view configuration for its state. The id is the value written in
     * onSaveInstanceState and matched in onCreate, so ids must stay distinct and stable. SUCCESS
     * hides the progress bar with INVISIBLE, which keeps its space, while ERROR_RECORDER uses
     * GONE.
     */
    enum class RenderState(
        val id: Int,
        val titleResId: Int,
        val progressBarVisibility: Int,
        val savingVideoHintVisibility: Int,
        val errorLayoutVisibility: Int,
        val buttonTextResId: Int,
        val isError: Boolean
    ) {
        IN_PROGRESS(0, R.string.video_rendering_in_progress, View.VISIBLE, View.VISIBLE, View.GONE, R.string.video_rendering_cancel, false),
        SUCCESS(1, R.string.video_rendering_success, View.INVISIBLE, View.VISIBLE, View.GONE, R.string.video_rendering_ok, false),
        ERROR_RECORDER(2, R.string.video_rendering_error_recorder, View.GONE, View.GONE, View.VISIBLE, R.string.video_rendering_ok, true),
    }

    companion object {
        private const val MODE = "MODE"
        private const val ERROR = "ERROR"
    }
}
