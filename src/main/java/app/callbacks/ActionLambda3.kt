/*
 * Dispatches on an action code with a captured receiver. Code 0 rebuilds a ChangeMapActivity's
 * items into its adapter. Code 1 records a picked avatar media key for the selected point in both
 * the activity and its point fragment, then queues a matching scene action. Any other code cancels
 * the captured bp.e_2 once a non-null value arrives.
 */
package app.callbacks

import app.map.LevelScene
import app.media2.MediaKind
import app.media2.MediaPicker
import io.belledex.travelboast.ChangeMapActivity
import io.belledex.travelboast.PointSettingActivity
import io.belledex.travelboast.PurchaseQueryManager

class ActionLambda3(private val activity: Any?, private val action: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (action) {

            0 -> {
                val list = ChangeMapActivity.buildItems(activity as ChangeMapActivity)
                activity.adapter.w(list)
            }

            1 -> {

                val activity = activity as PointSettingActivity
                val result = value as MediaPicker.PickResult
                activity.mediaPicker.complete(MediaPicker.PickerMode.AVATAR_MEDIA)
                val mediaSaver = b9.d_2.g(result.media)
                // A null key becomes an empty string, so the key slots always receive a non-null
                // value.
                val userKey = if (mediaSaver == null) "" else mediaSaver
                // With no fragment or no selection, slot 0 is written.
                activity.mediaKeys[activity.pointFragment()?.selectedIndex ?: 0] = userKey
                val pointFragment = activity.pointFragment()

                if (pointFragment != null) {
                    val positionInThread = activity.pointFragment()?.selectedIndex ?: 0
                    // The flag is true whenever no purchases are cached, and it is both stored on
                    // the fragment and passed into the pending scene action.
                    val mediaSource = !PurchaseQueryManager.hasCachedPurchases()
                    pointFragment.mediaKeys[positionInThread] = userKey
                    pointFragment.subscriptionRequired = mediaSource
                    val localPointScene = pointFragment.scene
                    if (localPointScene != null) {
                        localPointScene.actions.a(LevelScene.PendingAction(positionInThread, null, userKey, false, mediaSource, false))
                    }
                }

                // Runs only after the keys and the pending scene action have been recorded.
                activity.handleMediaResult(result, MediaKind.AVATAR)
            }
            else -> {
                val deferred = activity as bp.e_2
                // A null value leaves the captured object running.
                if (value != null) {
                    deferred.cancel()
                }
            }

        }
    }
}
