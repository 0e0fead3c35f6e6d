/*
 * A non-cancellable dialog reports GPX import progress and then a final error outcome. DialogState
 * bundles each state's id, strings, progress-bar visibility and button label. setState renders the
 * state at once if the views exist, or parks it in pendingState, which onStart applies. Across
 * recreation, the state id is saved under "MODE" and restored into pendingState in onCreate. The
 * action button is handled by StopProgressClickListener.
 */
package io.belledex.travelboast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.callbacks.StopProgressClickListener
import databinding.FragmentImportGpxDialogBinding

class ImportGpxDialog : DialogFragment() {

    private lateinit var binding: FragmentImportGpxDialogBinding
    /** Stops the import (the thread that reads the file, interrupted). */
    var viewModel: (() -> Unit)? = null

    /**
     * Exposed as a plain field rather than through accessors.
     */
    @JvmField
    var state: DialogState = DialogState.IN_PROGRESS
    /**
     * Holds a state that arrived before the views were bound; onStart applies it and then clears
     * it.
     */
    private var pendingState: DialogState? = null

    init {
        // Set in init so the frameless style is in place before the dialog window is built.
        setStyle(STYLE_NO_FRAME, R.style.Theme_TravelBoast_ColorDialog)
        state = DialogState.IN_PROGRESS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { state ->
            // Applied in onStart, once the views exist
            pendingState = when (state.getInt("MODE")) {
                2 -> DialogState.ERROR
                3 -> DialogState.ERROR_UNFINISHED_TUTORIAL
                else -> DialogState.ERROR
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_import_gpx_dialog, container, false)
        binding = FragmentImportGpxDialogBinding.bind(view)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("MODE", state.getId())
    }

    override fun onStart() {
        super.onStart()
        // The window is full-width and sized to its content. It cannot be dismissed by back press
        // or by an outside touch.
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        // Applied once here, after the views exist, so a state set earlier finally shows.
        pendingState?.let {
            setState(it)
            pendingState = null
        }
        val color = ContextCompat.getColor(requireContext(), R.color.progress_color)
        binding.progressBar.progressTintList = ColorStateList.valueOf(color)
        binding.outerFrameLayout.clipToOutline = true
        // The listener is set again on every onStart.
        binding.actionButton.setOnClickListener(StopProgressClickListener(this))
    }

    fun setState(state: DialogState) {
        this.state = state
        // Before onCreateView the binding is unset, so the state is kept for onStart instead of
        // touching views.
        if (!this::binding.isInitialized) {
            pendingState = state
            return
        }
        val dialogState = state
        val messageView = binding.dialogMessage
        binding.dialogTitle.setText(dialogState.getTitleResId())
        messageView.setText(dialogState.getMessageResId())
        binding.progressBar.visibility = dialogState.getProgressBarVisibility()
        messageView.visibility = dialogState.getMessageVisibility()
        binding.actionButton.setText(dialogState.getButtonTextResId())
    }

    /**
     * Each constant fixes the whole look of the dialog. The id is what gets saved and restored,
     * and each constant's id is distinct.
     */
    enum class DialogState(
        private val id: Int,
        private val titleResId: Int,
        private val messageResId: Int,
        private val progressBarVisibility: Int,
        private val buttonTextResId: Int,
        private val isError: Boolean
    ) {
        /**
         * The only state with a visible progress bar, and it offers a cancel label.
         */
        IN_PROGRESS(
            0,
            R.string.gpx_import_in_progress_title,
            R.string.gpx_import_in_progress_message,
            View.VISIBLE,
            R.string.video_rendering_cancel,
            false
        ),
        /**
         * The error states hide the progress bar with INVISIBLE, which keeps its layout space, and
         * offer an OK label.
         */
        ERROR(
            2,
            R.string.gpx_import_error,
            R.string.gpx_import_error_message,
            View.INVISIBLE,
            R.string.video_rendering_ok,
            true
        ),
        ERROR_UNFINISHED_TUTORIAL(
            3,
            R.string.gpx_import_title,
            R.string.gpx_tutorial_unfinished_message,
            View.INVISIBLE,
            R.string.video_rendering_ok,
            true
        );

        fun getId(): Int = id
        fun getTitleResId(): Int = titleResId
        fun getMessageResId(): Int = messageResId
        fun getProgressBarVisibility(): Int = progressBarVisibility
        fun getButtonTextResId(): Int = buttonTextResId
        /**
         * Every state shows the message.
         */
        fun getMessageVisibility(): Int = View.VISIBLE
    }
}
