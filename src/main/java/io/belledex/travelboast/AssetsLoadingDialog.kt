/*
 * Shows a non-cancelable, full-width dialog while asset archives load, and can switch it to an
 * error view. Each LoadingState entry sets the title, message, button label and progress bar, and
 * setState applies it. A state set before the views exist waits in pendingState until onStart
 * applies it. The current state's id is saved under "MODE" and read back in onCreate. On start the
 * dialog finds which archives from the "ARCHIVES" argument are not yet available and passes them
 * to AssetsManager, or closes itself if none are left. setProgress turns byte counts into progress
 * bar steps.
 */
package io.belledex.travelboast

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import callbacks.AssetsLoadingListener
import databinding.AssetsLoadingDialogBinding

class AssetsLoadingDialog : DialogFragment() {

    /**
     * Each entry fixes what setState shows. The id is the value saved and restored when the dialog
     * is recreated, so ids must stay distinct for onCreate to map them back.
     */
    enum class LoadingState(
        private val id: Int,
        private val titleResId: Int,
        private val messageResId: Int,
        private val progressBarVisibility: Int,
        private val buttonTextResId: Int,
        private val messageVisibility: Int = View.VISIBLE,
        private val isError: Boolean = false
    ) {
        IN_PROGRESS(
            id = 0,
            titleResId = R.string.assets_loading_title,
            messageResId = R.string.assets_loading_message,
            progressBarVisibility = View.VISIBLE,
            buttonTextResId = R.string.assets_loading_cancel
        ),
        ERROR(
            id = 2,
            titleResId = R.string.assets_loading_error,
            messageResId = R.string.assets_loading_error_message,
            progressBarVisibility = View.INVISIBLE,
            buttonTextResId = android.R.string.ok,
            isError = true
        );

        fun getId(): Int = id
        fun getTitleResId(): Int = titleResId
        fun getMessageResId(): Int = messageResId
        fun getProgressBarVisibility(): Int = progressBarVisibility
        fun getMessageVisibility(): Int = messageVisibility
        fun getButtonTextResId(): Int = buttonTextResId
    }

    private lateinit var binding: AssetsLoadingDialogBinding
    var listener: AssetsLoadingListener? = null
    /**
     * Holds a state given before onCreateView built the binding, or one restored from saved state.
     * onStart applies it once and then clears it.
     */
    private var pendingState: LoadingState? = null
    /**
     * While true, onStart starts no archive load.
     */
    var assetsLoadRequested = false
    /**
     * The current state. The action button reads it at click time and onSaveInstanceState saves
     * its id.
     */
    private var state: LoadingState = LoadingState.IN_PROGRESS

    /**
     * Runs at construction, so the style is in place before the dialog is created.
     */
    init { setStyle(2, R.style.Theme_TravelBoast_ColorDialog) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Maps the id written by onSaveInstanceState back to an entry. An unknown id falls
            // back to ERROR.
            pendingState = when (savedInstanceState.getInt("MODE")) {
                LoadingState.IN_PROGRESS.getId() -> LoadingState.IN_PROGRESS
                LoadingState.ERROR.getId() -> LoadingState.ERROR
                else -> LoadingState.ERROR
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_assets_loading_dialog, container, false)
        // Bind the layout's views; the first one that is missing is reported
        var missingId = R.id.actionButton
        val actionButton = ViewBindings.findChildViewById<Button>(view, R.id.actionButton)
        if (actionButton != null) {
            missingId = R.id.dialogMessage
            val dialogMessage = ViewBindings.findChildViewById<TextView>(view, R.id.dialogMessage)
            if (dialogMessage != null) {
                missingId = R.id.dialogTitle
                val dialogTitle = ViewBindings.findChildViewById<TextView>(view, R.id.dialogTitle)
                if (dialogTitle != null) {
                    missingId = R.id.outerFrameLayout
                    val outerFrameLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.outerFrameLayout)
                    if (outerFrameLayout != null) {
                        missingId = R.id.progressBar
                        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
                        if (progressBar != null) {
                            // The root view is cast to ConstraintLayout, so a layout with another
                            // root type throws ClassCastException here.
                            binding = AssetsLoadingDialogBinding(
                                view as ConstraintLayout,
                                actionButton,
                                dialogMessage,
                                dialogTitle,
                                outerFrameLayout,
                                progressBar
                            )
                            return binding.root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key that onCreate reads back.
        outState.putInt("MODE", state.getId())
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Full width, with height sized to content. Back presses and outside touches do not
            // close the dialog.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // Applies a state that arrived before the views existed. The binding is set by now, so
        // setState updates the views instead of deferring again.
        pendingState?.let {
            setState(it)
            pendingState = null
        }

        val progressColor = ContextCompat.getColor(requireContext(), R.color.progress_color)
        binding.progressBar.progressTintList = ColorStateList.valueOf(progressColor)
        binding.outerFrameLayout.clipToOutline = true

        // Branches on the state at click time. In IN_PROGRESS the button calls dismiss, and in
        // ERROR it calls dismissAllowingStateLoss.
        binding.actionButton.setOnClickListener {
            when (state) {
                LoadingState.IN_PROGRESS -> dismiss()
                LoadingState.ERROR -> dismissAllowingStateLoss()
            }
        }

        // onStart runs each time the dialog becomes visible. This check stops a new load when one
        // was already requested or when the dialog shows an error.
        if (assetsLoadRequested || state == LoadingState.ERROR) return

        // With no activity attached, nothing is loaded. Example: ARCHIVES [a, b, a] with a already
        // available gives {b}. A missing argument gives an empty set, and the dialog then closes
        // at once.
        activity?.let { activity ->
            // Only the archives that are not available yet need loading
            val names = (arguments?.getStringArrayList("ARCHIVES")?.toSet() ?: emptySet())
                .filterNot { AssetsManager.assetsLoader.isAvailable(it) }
                .toSet()

            if (names.isEmpty()) {
                dismissAllowingStateLoss()
            } else {
                AssetsManager.loadArchives(activity, this, names, null, null)
            }
        }
    }

    /** The download's progress, bytes read of the total; nothing shows before the views exist. */
    fun setProgress(bytesRead: Long, bytesTotal: Long) {
        // A total of zero or less is ignored, which rules out division by zero. Multiplying by max
        // before dividing, in Long, keeps precision: 512 of 2048 bytes with max 100 gives 51200 /
        // 2048 = 25.
        if (::binding.isInitialized && bytesTotal > 0) {
            binding.progressBar.progress = (bytesRead * binding.progressBar.max / bytesTotal).toInt()
        }
    }

    fun setState(value: LoadingState) {
        // The state is stored even when the views are not ready, so a save before onCreateView
        // still records it.
        this.state = value

        // Before onCreateView, the view update is deferred to onStart through pendingState.
        if (!::binding.isInitialized) {
            pendingState = value
            return
        }

        val dialog = binding
        val statusTextView = dialog.dialogMessage
        dialog.dialogTitle.setText(value.getTitleResId())
        statusTextView.setText(value.getMessageResId())
        dialog.progressBar.visibility = value.getProgressBarVisibility()
        statusTextView.visibility = value.getMessageVisibility()
        dialog.actionButton.setText(value.getButtonTextResId())
    }
}
