/*
 * Routes clicks from several screens through one listener: kind chooses the action, and target
 * must be the matching type or the cast throws ClassCastException. Kind 0 goes back in a
 * FaqFragment, 1 clears a DescriptionAdapter's photo and crop, 2 opens the terms URL with the
 * adapter's context, 3 calls back on a VideoSavedActivity, and any other value mirrors a
 * MediaEditActivity's image.
 */
package app.faq

import android.view.View
import app.util.openUrlFromResource
import io.belledex.travelboast.DescriptionAdapter
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.R
import io.belledex.travelboast.VideoSavedActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity

class ActionClickListener2(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = target as FaqFragment
                fragment.goBack()
            }
            1 -> {
                val adapter = target as DescriptionAdapter
                adapter.photoUri = null
                adapter.cropRect = null
                adapter.photoScale = 0.0
                adapter.loadPhoto(null, null)
            }
            2 -> {
                val listView = target as ModelListAdapter
                openUrlFromResource(R.string.terms_and_conditions_url, listView.context!!)
            }
            3 -> {
                val activity = target as VideoSavedActivity
                activity.onBackPressed()
            }
            else -> {
                val activity = target as MediaEditActivity

                // Mirror the image and the crop rectangle horizontally.
                var state = activity.currentState()
                // The rect's right edge, measured from 1.0, becomes its new left edge: x 0.1 with
                // width 0.3 gives x 0.6, so 0.1–0.4 becomes 0.6–0.9. A null rect stays null.
                state = state.copy(
                    orientation = state.orientation.copy(flipped = !state.orientation.flipped),
                    cropRect = state.cropRect?.let { it.copy(x = 1.0 - (it.x + it.width)) }
                )
                activity.state = state

                val cropCanvas = activity.binding.cropCanvas
                cropCanvas.animator?.cancel()
                cropCanvas.orientation = state.orientation
                cropCanvas.cropRect = state.cropRect
                cropCanvas.touchStart = null
                cropCanvas.touchStartRect = null
                cropCanvas.refresh()
                activity.updateDoneButton(state)

            }
        }
    }
}
