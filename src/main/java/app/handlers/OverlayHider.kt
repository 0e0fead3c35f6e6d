/*
 * Runs one of two jobs by kind: ending the loading state of the ad confirmation screen, or handing
 * target to LifecycleManager.a.
 */
package app.handlers

import android.widget.FrameLayout
import app.ui.binding.ConfirmAdBeforeSavingBinding
import com.mapbox.common.LifecycleManager
import io.belledex.travelboast.ConfirmAdBeforeSavingFragment

class OverlayHider(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                var fragment: ConfirmAdBeforeSavingFragment = target as ConfirmAdBeforeSavingFragment
                // loading is cleared even when the binding is gone, so the state resets after the
                // view is destroyed; only the view updates need the binding.
                fragment.loading = false
                if (fragment.binding != null) {
                    fragment.setWatchAdEnabled(true)
                    var binding: ConfirmAdBeforeSavingBinding = fragment.binding
                        ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
                    var header: FrameLayout = binding.headerFrame as FrameLayout
                    // 8 is View.GONE, so the header stops taking space.
                    header.setVisibility(8)
                }
            }
            else -> {
                LifecycleManager.a(target as (Any?) -> Unit)
            }
        }
    }
}
