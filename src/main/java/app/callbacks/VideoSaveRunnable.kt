/*
 * Kind 0 adds the activity's save-video fragment without a container view, as long as the fragment
 * manager is not destroyed; any other kind asks a TaskQueue to process its next task.
 */
package app.callbacks

import io.belledex.travelboast.VideoPreviewActivity
import tasks.TaskQueue

class VideoSaveRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as VideoPreviewActivity
                val manager = activity.supportFragmentManager
                if (!manager.isDestroyed) {
                    val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                    // The !! throws if saveVideoFragment is null; commitAllowingStateLoss lets the
                    // commit run even after the activity has saved its state.
                    val saveVideoFragment = activity.saveVideoFragment!!
                    fragmentTransaction.add(0, saveVideoFragment, "SaveVideo tag")
                    fragmentTransaction.commitAllowingStateLoss()
                }
            }
            else -> (target as TaskQueue).processNext()
        }
    }
}
