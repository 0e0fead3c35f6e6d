/*
 * Shows the activity's save dialog as a tagged fragment, skipping this once the fragment manager
 * is destroyed; commitAllowingStateLoss lets the add go through even after state has been saved.
 */
package app.handlers

import io.belledex.travelboast.VideoPreviewActivity

class SaveVideoTask(
    private val activity: VideoPreviewActivity
) : Runnable {
    override fun run() {
        val tag = "SaveVideo tag"
        val fragment = this.activity
        val owner = fragment.supportFragmentManager
        val frag2 = fragment
        if (owner.isDestroyed) {
            return
        }
        val transaction = frag2.supportFragmentManager.beginTransaction()
        val dialog = frag2.saveDialog!!
        transaction.add(0, dialog, tag)
        transaction.commitAllowingStateLoss()
    }
}
