/*
 * Kind 0 positions a hint TextView on a MapActivity with an offset of -10 dp converted to pixels.
 * Any other kind stores the FloatBox's bottom as the MediaEditActivity's screenBottom and then
 * repositions its hint.
 */
package app.callbacks

import android.widget.TextView
import base.BaseActivity
import app.mediaedit.FloatBox
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.mediaeditor.MediaEditActivity

class TutorialHintOrFrameHandler(
    val target: BaseActivity,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(view: Any?) {
        when (kind) {
            0 -> {
                val activity = target as MapActivity
                val viewText = view as TextView
                MapLayoutHelper.positionHintView(activity, viewText, MapLayoutHelper.dpToPx(-10, activity))
            }
            else -> {
                val activity = target as MediaEditActivity
                val viewFrame = view as FloatBox
                activity.screenBottom = viewFrame.bottom
                activity.positionHint()
            }
        }
    }
}
