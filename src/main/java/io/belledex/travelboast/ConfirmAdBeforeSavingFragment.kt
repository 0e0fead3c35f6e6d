/*
 * Shows a full-screen frameless dialog offering to watch an ad or view subscriptions, forwarding
 * each choice to listener. Because loading is set at construction, the view starts with the
 * watch-ad button disabled and the progress layout shown until setWatchAdEnabled(true) is called.
 */
package io.belledex.travelboast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import io.belledex.travelboast.databinding.FragmentConfirmAdBeforeSavingVideoBinding

class ConfirmAdBeforeSavingFragment : DialogFragment() {
    lateinit var binding: FragmentConfirmAdBeforeSavingVideoBinding
    private var loading: Boolean = false
    init {
        setStyle(STYLE_NO_FRAME, R.style.Theme_TravelBoast_GenericPopupDialog)
        // Nothing in this class clears loading, so the first view always starts in the loading
        // state.
        loading = true
    }

    var listener: VideoPreviewActivity.SaveOptionsListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_confirm_ad_before_saving_video, container, false).also { binding =
            FragmentConfirmAdBeforeSavingVideoBinding.bind(it) }
        binding.watchAdProgressLayout.clipToOutline = true

        setWatchAdEnabled(!loading)

        binding.watchAdProgressLayout.isVisible = if (loading) true else false
        return view

    }
    override fun onResume() {
        super.onResume()
        // Sized on every resume to fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Click listeners are reassigned on each resume, replacing the previous ones.
        binding.upButton.setOnClickListener { view ->
            dismiss()
        }

        binding.outerFrameLayout.clipToOutline = true

        binding.watchAdButton.setOnClickListener { view ->
            listener?.onWatchAdSelected()
        }

        binding.checkOutSubscriptionsButton.setOnClickListener { view ->
            listener?.onSubscriptionSelected()
        }

    }

    /**
     * Uses binding, so calling it before onCreateView throws UninitializedPropertyAccessException
     * from the lateinit property.
     */
    fun setWatchAdEnabled(enabled: Boolean) {
        binding.watchAdButton.isEnabled = enabled
        if (enabled) {
            val ripple = R.drawable.subscribe_button_ripple
            binding.watchAdButton.setBackgroundResource(ripple)
        } else {
            binding.watchAdButton.setBackgroundResource(R.drawable.subscribe_button_disabled_bg)
        }
    }
}
