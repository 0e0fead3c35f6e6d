/*
 * Acts on an asset status according to the lifecycle state read from the owner's registry. In
 * STARTED or later, the status runs through AssetsResultCallback at once. In DESTROYED, a
 * CancelAction on cancelRef runs instead. In any lower state, both are handed in a
 * RunWhenStartedObserver to registry.a. destroyObserver is passed to registry.c before the state
 * is read.
 */
package app.handlers

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import io.belledex.travelboast.AssetOperation
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.RunWhenStartedObserver
import io.belledex.travelboast.StartOperationDestroyObserver
import kotlin.jvm.internal.Ref

class RunWhenStartedCallback(
    val lifecycleOwner: FragmentActivity,
    val destroyObserver: StartOperationDestroyObserver,
    val cancelRef: Ref.ObjectRef<Any?>,
    val controller: AssetOperation,
    val onReady: Function1<*, *>
) : Function1<AssetsManager.Status, Unit> {

    override fun invoke(status: AssetsManager.Status) {
        val registry = lifecycleOwner.a
        registry.c(destroyObserver)

        val onReadyRunner = CancelAction(cancelRef, 0)
        val wrapper = AssetsResultCallback(status, controller, onReady)

        val state = registry.d
        if (state == Lifecycle.State.DESTROYED) {
            onReadyRunner.invoke()
        } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
            wrapper.invoke()
        } else {
            // Defer the result until the activity reaches STARTED
            registry.a(RunWhenStartedObserver(registry, wrapper, onReadyRunner))
        }
    }
}
