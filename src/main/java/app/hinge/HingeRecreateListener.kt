/*
 * Recreates the activity once when the hinge reported on window extensions older than version 9
 * implies a different orientation from the one it started in.
 */
package app.hinge

import androidx.activity.ComponentActivity
import androidx.window.WindowSdkExtensions
import kotlin.jvm.internal.Ref

@Suppress("MemberVisibilityCanBePrivate")
class HingeRecreateListener(
    private val recreatedRef: Ref.BooleanRef,
    private val activity: ComponentActivity,
    private val startedLandscape: Boolean
) : (Hinge) -> Unit {
    override fun invoke(hinge: Hinge) {
        if (WindowSdkExtensions.getInstance().extensionVersion < 9) {
            // The shared ref stops later hinge updates from recreating the activity again.
            if (!recreatedRef.element && activity.isLandscapeHinge(hinge) != startedLandscape) {
                recreatedRef.element = true
                activity.recreate()
            }
        }
    }
}
